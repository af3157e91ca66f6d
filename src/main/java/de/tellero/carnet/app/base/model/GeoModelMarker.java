package de.tellero.carnet.app.base.model;

import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.main.search.model.GeoModel;

/**
 * wraps marker and geoModel to have a strong relationship
 */

public final class GeoModelMarker {

    /**
     * Fields are public and mutable; the owner removes the marker through this pair.
     */
    public GeoModel geoModel;
    public Marker marker;

    public GeoModelMarker(GeoModel geoModel, Marker marker) {
        this.geoModel = geoModel;
        this.marker = marker;
    }

}
