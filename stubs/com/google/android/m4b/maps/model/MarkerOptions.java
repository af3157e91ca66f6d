// Stand-in for the m4b maps API's MarkerOptions (com.google.android.m4b.maps, not served): settings of a new marker.
package com.google.android.m4b.maps.model;

public final class MarkerOptions {

    private LatLng position;

    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
