/*
 * Exposes a stored Tour as a FAVORITE_TOUR geo model, with names read from and written to the
 * tour's custom name through the inherited model field.
 */
package de.tellero.carnet.app.main.search.model.poi;

import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.GeoModel;

public class StorageTourGeoModel extends BaseStorageGeoModel<Tour> {
    private Marker mapMarker;

    public StorageTourGeoModel(Tour tour) {
        super(GeoModel.GeoModelType.FAVORITE_TOUR, tour);
    }

    /**
     * Builds a Tour from the route object first via Tour.fromRouteMapObject, so both constructors
     * end with a Tour model of the same type.
     */
    public StorageTourGeoModel(RouteMapObject routeMapObject) {
        super(GeoModel.GeoModelType.FAVORITE_TOUR, Tour.fromRouteMapObject(routeMapObject));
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
     * Always zero; setDistance discards its value.
     */
    @Override
    public double getDistance() {
        return 0;
    }

    @Override
    public void setDistance(double distance) {}
}
