package de.tellero.carnet.app.psp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The search a partner list answers: centre, radius and country, as echoed by the service.
 */
public class PreferredServicePartnerListMetaSearch {

    @JsonProperty("latitude")
    private double latitude;

    @JsonProperty("longitude")
    private double longitude;

    @JsonProperty("distance")
    private double distance;

    @JsonProperty("countryCode")
    private String countryCode;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
