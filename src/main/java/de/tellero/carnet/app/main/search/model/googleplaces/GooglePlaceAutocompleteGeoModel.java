package de.tellero.carnet.app.main.search.model.googleplaces;

import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.main.search.model.Address;
import de.tellero.carnet.app.main.search.model.BaseGeoModel;
import de.tellero.carnet.app.main.search.model.GeoModel;

/**
 * An autocomplete prediction in the search list. It has a place id and the address text but no
 * position; choosing it resolves the place id to a full place.
 */
public class GooglePlaceAutocompleteGeoModel extends BaseGeoModel {
    private String name;
    private Marker marker;
    private double distance;

    public GooglePlaceAutocompleteGeoModel(GooglePlaceAutocomplete prediction) {
        super(GeoModel.GeoModelType.GOOGLE_PLACE_AUTOCOMPLETE_PREDICTION, Address.newBuilder()
                .withPlaceId(prediction.getPlaceId())
                .withFormattedAddress(prediction.getFormattedAddress())
                .build());
        this.name = prediction.getName();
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
    public Marker getMapMarker() {
        return marker;
    }

    @Override
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }
}
