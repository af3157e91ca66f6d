// Stand-in for the m4b maps API's PointOfInterest (com.google.android.m4b.maps, not served): a place tapped on the map.
package com.google.android.m4b.maps.model;

public final class PointOfInterest {

    public final LatLng latLng;

    public final String placeId;

    public final String name;

    public PointOfInterest(LatLng latLng, String placeId, String name) {
        this.latLng = latLng;
        this.placeId = placeId;
        this.name = name;
    }
}
