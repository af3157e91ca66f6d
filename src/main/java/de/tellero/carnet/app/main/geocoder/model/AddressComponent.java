package de.tellero.carnet.app.main.geocoder.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a geocoding or place result address, such as the street or the city, with the
 * types that say which part it is.
 */
public class AddressComponent {

    @SerializedName("long_name")
    public String longName;

    @SerializedName("short_name")
    public String shortName;

    @SerializedName("types")
    private List<String> types;

    /**
     * Never null: a component without types gives an empty list.
     */
    public List<String> getTypes() {
        if (types == null) {
            return new ArrayList<>();
        }
        return types;
    }
}
