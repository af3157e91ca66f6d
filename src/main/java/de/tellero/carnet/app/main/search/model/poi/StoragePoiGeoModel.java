/*
 * Exposes a stored Poi as a geo model whose type the caller chooses; name reads and writes go to
 * the Poi's custom name through the inherited model field.
 */
package de.tellero.carnet.app.main.search.model.poi;

import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.main.search.model.GeoModel;

import java.io.Serializable;

public class StoragePoiGeoModel extends BaseStorageGeoModel<Poi> implements Serializable {
    private Marker mapMarker;

    public StoragePoiGeoModel(Poi poi, GeoModel.GeoModelType geoModelType) {
        super(geoModelType, poi);
    }

    @Override
    public String getName() {
        return model.getCustomName();
    }

    @Override
    public void setName(String name) {
        model.setCustomName(name);
    }

    @Override
    public Marker getMapMarker() {
        return mapMarker;
    }

    @Override
    public void setMarker(Marker marker) {
        mapMarker = marker;
    }

    /**
     * Distance is not tracked: always zero, and setDistance ignores its argument.
     */
    @Override
    public double getDistance() {
        return 0;
    }

    @Override
    public void setDistance(double distance) {}
}
