/*
 * Wraps a place's address, name, rating, website, phone and opening hours as a geo model of type
 * GOOGLE_PLACE, so it can sit beside other BaseGeoModel kinds on a map and in result lists. The
 * constructor sets neither the map marker nor the distance; callers attach them later through
 * setMarker and setDistance. Sorting a list of these models uses compareTo, which ranks them by
 * the distance last set.
 */
package de.tellero.carnet.app.main.search.model.googleplaces;

import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.main.search.model.BaseGeoModel;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.IAddress;

public class GooglePlaceGeoModel extends BaseGeoModel implements Comparable<GooglePlaceGeoModel> {
    private String name;
    private String id;
    private OpeningHours opening_hours;
    private double distance;
    private Marker marker;
    private double rating = -1;
    private String website;
    private String international_phone_number;

    public GooglePlaceGeoModel(IAddress address, String id, String name, double rating, String website, String international_phone_number, OpeningHours opening_hours) {
        super(GeoModel.GeoModelType.GOOGLE_PLACE, address);
        this.id = id;
        this.name = name;
        this.rating = rating;
        this.website = website;
        this.international_phone_number = international_phone_number;
        this.opening_hours = opening_hours;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean hasPhoneNumber() {
        return international_phone_number != null && !international_phone_number.isEmpty();
    }

    @Override
    public Marker getMapMarker() {
        return marker;
    }

    @Override
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    /**
     * Orders ascending by distance: 1.5 against 3.0 gives a negative result, so the nearer place
     * sorts first; both stay 0 until setDistance is called, which makes them compare equal.
     */
    @Override
    public int compareTo(GooglePlaceGeoModel another) {
        return Double.compare(distance, another.getDistance());
    }

    public OpeningHours getOpeningHours() {
        return opening_hours;
    }

    public boolean hasOpeningHours() {
        return opening_hours != null;
    }

    public boolean hasIsOpenInfo() {
        return opening_hours != null;
    }

    /**
     * Needs a non-null opening_hours, so check hasIsOpenInfo first or this call throws a
     * NullPointerException.
     */
    public boolean isOpen() {
        return opening_hours.isOpen();
    }

    public double getRating() {
        return rating;
    }

    public String getWebsite() {
        return website;
    }

    @Override
    public String getPhoneNumber() {
        return international_phone_number;
    }
}
