/*
 * Presents a saved Destination as a DESTINATION geo model, with the address taken once from
 * destination.toAddress() at construction.
 */
package de.tellero.carnet.app.main.search.model.poi;

import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.main.search.model.BaseGeoModel;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.vehicle.poi.model.Destination;

public class DestinationGeoModel extends BaseGeoModel {
    private Destination destination;
    private Marker mapMarker;

    public DestinationGeoModel(Destination destination) {
        super(GeoModel.GeoModelType.DESTINATION, destination.toAddress());
        this.destination = destination;
    }

    @Override
    public String getName() {
        return destination.getNameOrAddress();
    }

    /**
     * Renames the wrapped Destination object itself, so any other reference to it sees the change;
     * the address given to the base class stays as built.
     */
    @Override
    public void setName(String name) {
        destination.setDestinationName(name);
    }

    @Override
    public Marker getMapMarker() {
        return mapMarker;
    }

    @Override
    public void setMarker(Marker marker) {
        mapMarker = marker;
    }

    public Destination getDestination() {
        return destination;
    }

    /**
     * Fixed at zero, and setDistance ignores its value, so these models never differ by distance.
     */
    @Override
    public double getDistance() {
        return 0;
    }

    @Override
    public void setDistance(double distance) {}
}
