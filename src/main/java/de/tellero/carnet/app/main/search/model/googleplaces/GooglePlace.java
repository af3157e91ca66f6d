/*
 * Data holder for one place result, filled by Gson from JSON. Annotated fields take the snake_case
 * keys named in @SerializedName, while opening_hours, international_phone_number, name, id,
 * website, rating and geometry match keys by their own names. The constructor only sets the
 * address components; every other field comes from deserialization or keeps its default. Getters
 * return the stored references unchanged, and the has-methods let callers test for missing phone
 * and opening-hour data before using it.
 */
package de.tellero.carnet.app.main.search.model.googleplaces;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.tellero.carnet.app.main.geocoder.model.AddressComponent;

import java.util.List;

public class GooglePlace {
    private String name;

    @SerializedName("formatted_address")
    private String address;

    private String id;

    private OpeningHours opening_hours;

    private String website;

    private String international_phone_number;

    private double rating = -1;

    @SerializedName("place_id")
    private String placeId;

    @SerializedName("types")
    private List<String> placeTypes;

    @SerializedName("address_components")
    private List<AddressComponent> addressComponents;

    private Geometry geometry;

    public GooglePlace(List<AddressComponent> addressComponents) {
        this.addressComponents = addressComponents;
    }

    public String getName() {
        return name;
    }

    /**
     * True only when the number is neither null nor zero-length.
     */
    public boolean hasPhoneNumber() {
        return !TextUtils.isEmpty(international_phone_number);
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

    public double getRating() {
        return rating;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getWebsite() {
        return website;
    }

    public String getPhoneNumber() {
        return international_phone_number;
    }

    public List<String> getPlaceTypes() {
        return placeTypes;
    }

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }

    public String getFormattedAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
