/*
 * Sets the shared contract for a whole route and for a single leg. It covers endpoints, travel
 * type, calculated length and time, and clearing route data. getType tells callers which kind they
 * hold.
 */
package de.tellero.carnet.app.main.route;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;

public interface RouteModel {

    boolean isValidForRouteCalculation();

    StopoverWrapperGeoModel getDestination();

    TravelType getTravelType();

    void setTravelType(TravelType travelType);

    void setTravelTypeChangedByUser();

    LatLng getDestinationLatLng();

    LatLng getOriginLatLng();

    Type getType();

    int getLengthInMeters();

    int getTravelTimeInMinutes();

    boolean hasCalculatedRoute();

    void clearRoute();

    /**
     * ROUTE is the whole-route object's type. LEG_TO_LPP marks a leg that ends at the last parking
     * position.
     */
    enum Type {
        LEG,
        LEG_TO_LPP,
        ROUTE,
    }
}
