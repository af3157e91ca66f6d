package de.tellero.carnet.app.main.splitview.map.model;

import com.google.android.m4b.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One route of a route calculation: its bounds, its legs with distance and time, and the
 * decoded overview polyline.
 */
public class Route {

    @SerializedName("bounds")
    private Bounds bounds;

    @SerializedName("legs")
    private List<Leg> legs;

    /**
     * Decoded from {"points": "<encoded polyline>"} by the registered polyline deserializer.
     */
    @SerializedName("overview_polyline")
    private List<LatLng> waypoints;

    public Bounds getBounds() {
        return bounds;
    }

    public List<LatLng> getWaypoints() {
        return waypoints;
    }

    /**
     * Sum over the legs; 0 without legs.
     */
    public int getDistanceInMeters() {
        int distance = 0;
        if (legs != null) {
            for (Leg leg : legs) {
                if (leg.distance != null) {
                    distance += leg.distance.value;
                }
            }
        }
        return distance;
    }

    public int getTravelTimeInSeconds() {
        int duration = 0;
        if (legs != null) {
            for (Leg leg : legs) {
                if (leg.duration != null) {
                    duration += leg.duration.value;
                }
            }
        }
        return duration;
    }

    public static class Bounds {
        private Coordinate northeast;
        private Coordinate southwest;

        public Coordinate getNortheast() {
            return northeast;
        }

        public Coordinate getSouthwest() {
            return southwest;
        }
    }

    public static class Coordinate {
        private double lat;
        private double lng;

        public LatLng toLatLng() {
            return new LatLng(lat, lng);
        }
    }

    static class Leg {
        private Value distance;
        private Value duration;
    }

    /**
     * A measured value: metres for a distance, seconds for a duration.
     */
    static class Value {
        private int value;
        private String text;
    }
}
