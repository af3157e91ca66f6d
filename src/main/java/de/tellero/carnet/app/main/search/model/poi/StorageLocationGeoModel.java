/*
 * Wraps a stored Location as a FAVORITE_WRAPPED_LOCATION geo model, with its address taken from
 * location.toAddress() when built and an optional display name kept alongside.
 */
package de.tellero.carnet.app.main.search.model.poi;

import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.account.storage.model.app.Location;
import de.tellero.carnet.app.main.search.model.BaseGeoModel;
import de.tellero.carnet.app.main.search.model.GeoModel;

public class StorageLocationGeoModel extends BaseGeoModel {
    private Location location;
    private Marker marker;
    private String name;

    /**
     * Leaves name null, so getName returns null unless the location has a POI name or setName is
     * called.
     */
    public StorageLocationGeoModel(Location location){
        super(GeoModel.GeoModelType.FAVORITE_WRAPPED_LOCATION, location.toAddress());
        this.location = location;
    }

    public StorageLocationGeoModel(String name, Location location){
        super(GeoModel.GeoModelType.FAVORITE_WRAPPED_LOCATION, location.toAddress());
        this.name = name;
        this.location = location;
    }

    @Override
    public String getName() {
        // A non-null POI name wins over the local name, so setName has no visible effect while the
        // location carries one.
        if(location.getPoiName() != null){
            return location.getPoiName();
        }
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Marker getMapMarker() {
        return marker;
    }

    @Override
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Always zero; setDistance below discards its argument.
     */
    @Override
    public double getDistance() {
        return 0;
    }

    @Override
    public void setDistance(double distance) {}

    public Location getLocation() {
        return location;
    }
}
