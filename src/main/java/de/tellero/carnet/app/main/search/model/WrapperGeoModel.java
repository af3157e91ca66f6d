/*
 * Represents a named map point on top of BaseGeoModel, built from a bare coordinate or an existing
 * address. It keeps its own name, marker and distance. setLatLng moves the address coordinate and
 * the marker together.
 */
package de.tellero.carnet.app.main.search.model;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;

public class WrapperGeoModel extends BaseGeoModel {

    private String name;
    private Marker markerOnMap;
    /**
     * Stays 0.0 until setDistance is called.
     */
    private double distance;

    public WrapperGeoModel(GeoModelType type, String name, LatLng latlng) {
        // Wraps the coordinate in a new Address that holds only the LatLng.
        super(type, Address.newBuilder().withLatlng(latlng).build());
        this.name = name;
    }

    public WrapperGeoModel(GeoModelType type, String name, IAddress address) {
        super(type, address);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setLatLng(LatLng currentDragLatLng) {
        // Writes into the address object held by the base class. With the IAddress constructor,
        // that is the caller's object, which is changed in place.
        this.address.setLatLng(currentDragLatLng);

        // A marker is only present after setMarker. Without one, just the address moves, and the
        // map catches up when a marker is attached.
        if (markerOnMap != null) {
            markerOnMap.setPosition(currentDragLatLng);
        }
    }

    @Override
    public Marker getMapMarker() {
        return markerOnMap;
    }

    @Override
    public void setMarker(Marker markerOnMap) {
        this.markerOnMap = markerOnMap;
    }

    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public double getDistance() {
        return distance;
    }
}
