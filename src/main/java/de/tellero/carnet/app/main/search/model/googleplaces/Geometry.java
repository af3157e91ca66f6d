/*
 * Gson fills location from the JSON, and toLatLng turns the parsed numbers into a map position.
 * The LatLng constructor builds a Geometry for a point already known in the app.
 */
package de.tellero.carnet.app.main.search.model.googleplaces;

import com.google.android.m4b.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * The geometry of a place or geocoding result; only its position is read.
 */
public class Geometry {

    @SerializedName("location")
    private Location location;

    public Geometry() {
    }

    /**
     * latLng must not be null; only its two numbers are copied into a new Location.
     */
    public Geometry(LatLng latLng) {
        this.location = new Location(latLng.latitude, latLng.longitude);
    }

    /**
     * Null when the JSON had no "location" or the no-argument constructor was used.
     */
    public Location getLocation() {
        return location;
    }

    /**
     * A position as the web services write it: {"lat": .., "lng": ..}.
     */
    public static class Location {
        /**
         * Decimal degrees, 0 until Gson or a setter fills them.
         */
        private double lat;
        private double lng;

        public Location() {
        }

        public Location(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public LatLng toLatLng() {
            return new LatLng(lat, lng);
        }
    }
}
