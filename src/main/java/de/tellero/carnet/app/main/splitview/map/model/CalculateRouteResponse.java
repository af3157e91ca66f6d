/*
 * Holds a route calculation result read from JSON by Gson: the routes, a status and an invalid
 * flag. The aggregate getters walk the routes in list order to join their waypoints, sum distance
 * and travel time, and merge their bounds into one box, each handling a null route list.
 */
package de.tellero.carnet.app.main.splitview.map.model;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the standard response when calling the CalculateRoute Call.
 * This call returns a set of routes with waypoints for each route.
 */
public class CalculateRouteResponse {

    @SerializedName("routes")
    private List<Route> routes;

    @SerializedName("status")
    private Status status;

    private boolean isInvalid = false;

    public List<Route> getRoutes() {
        return routes;
    }

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public void setInvalid(boolean invalid) {
        isInvalid = invalid;
    }

    /**
     * Joins each route's waypoints in route order, skipping routes without any; with no routes the
     * result is a new empty list, not null.
     */
    public List<LatLng> getWaypoints(){
        if (routes == null){
            return new ArrayList<>();
        }
        List<LatLng> waypoints = new ArrayList<>();
        for (Route route : routes){
            if (route.getWaypoints() != null) {
                waypoints.addAll(route.getWaypoints());
            }
        }
        return waypoints;
    }

    /**
     * Adds up route distances: legs of 1200 m and 800 m give 2000; no routes give 0.
     */
    public int getOverallDistanceInMeters(){
        if (routes == null){
            return 0;
        }
        int overallLength = 0;
        for (Route route : routes){
            overallLength += route.getDistanceInMeters();
        }
        return overallLength;
    }

    /**
     * Adds up travel times the same way: 600 s plus 900 s give 1500.
     */
    public int getOverallDurationInSeconds(){
        if (routes == null){
            return 0;
        }
        int overallDuration = 0;
        for (Route route : routes){
            overallDuration += route.getTravelTimeInSeconds();
        }
        return overallDuration;
    }

    /**
     * Feeds both corners of every route's bounds into one builder, so the result covers all
     * routes.
     */
    public LatLngBounds getOverallBounds(){
        if (routes == null){
            return null;
        }
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        boolean hasPoints = false;
        for (Route route : routes){
            if (route.getBounds() != null){
                if (route.getBounds().getNortheast() != null) {
                    boundsBuilder.include(route.getBounds().getNortheast().toLatLng());
                    hasPoints = true;
                }
                if (route.getBounds().getSouthwest() != null){
                    boundsBuilder.include(route.getBounds().getSouthwest().toLatLng());
                    hasPoints = true;
                }
            }
        }
        // hasPoints keeps build() from being called with nothing included, returning null instead.
        return hasPoints ? boundsBuilder.build() : null;
    }
}
