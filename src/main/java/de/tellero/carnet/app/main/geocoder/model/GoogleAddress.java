/*
 * Maps one geocoding result onto the IAddress view the app uses. Gson fills the fields from the
 * JSON keys, and each address-part getter returns the first component whose types include every
 * requested tag. Coordinates live in the nested geometry location, which is read and overwritten
 * in place but never created here, so setLatLng has no effect on an address without one.
 */
package de.tellero.carnet.app.main.geocoder.model;

import com.google.android.m4b.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import de.tellero.carnet.app.main.search.model.AddressType;
import de.tellero.carnet.app.main.search.model.IAddress;
import de.tellero.carnet.app.main.search.model.googleplaces.Geometry;
import de.tellero.carnet.app.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class GoogleAddress implements IAddress {

    /**
     * Components are kept in response order, and lookups scan in this order and stop at the first
     * match, so order decides which value wins when several components share the requested types.
     */
    @SerializedName("address_components")
    private List<AddressComponent> addressComponents;

    @SerializedName("formatted_address")
    private String formattedAddress;

    @SerializedName("geometry")
    private Geometry geometry;

    @SerializedName("place_id")
    private String placeId;

    @SerializedName("types")
    private List<String> placeTypes;

    @Override
    public String getFormattedAddress() { return formattedAddress; }

    @Override
    public String getFormattedAddressSingleLine() {
        // A null address stays null rather than becoming an empty line; for example "Main St
        // 1\nTown" becomes "Main St 1, Town".
        if (formattedAddress != null){
            return formattedAddress.replaceAll("\n", ", ");
        }
        return null;
    }

    @Override
    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    @Override
    public boolean hasPlaceId() {
        return placeId != null && !placeId.isEmpty();
    }

    @Override
    public boolean hasFormattedAddress() {
        return formattedAddress != null && !formattedAddress.isEmpty();
    }

    @Override
    public boolean hasLatLng() {
        return geometry != null && geometry.getLocation() != null;
    }

    public Geometry getGeometry() { return geometry; }

    public void setGeometry(Geometry geometry) { this.geometry = geometry; }

    public List<String> getPlaceTypes() { return placeTypes; }

    @Override
    public void setLatLng(LatLng latLng) {
        // Writes only into an existing location, so there is no effect without geometry. latLng
        // must be non-null once a location exists, because its fields are read without a check.
        if (geometry != null && geometry.getLocation() != null){
            geometry.getLocation().setLat(latLng.latitude);
            geometry.getLocation().setLng(latLng.longitude);
        }
    }

    public void setPlaceTypes(List<String> placeTypes) { this.placeTypes = placeTypes; }

    @Override
    public String getPlaceId() { return placeId; }

    public void setPlaceId(String placeId) { this.placeId = placeId; }

    public List<AddressComponent> getAddressComponents() { return addressComponents; }

    public void setAddressComponents(List<AddressComponent> addressComponents) { this.addressComponents = addressComponents; }

    @Override
    public LatLng getLatLng() {
        if (geometry != null && geometry.getLocation() != null){
            return geometry.getLocation().toLatLng();
        }
        return null;
    }

    @Override
    public String getStreetNumber() { return getComponentLongValueByTypes("street_number"); }

    @Override
    public String getZipCode() { return getComponentLongValueByTypes("postal_code"); }

    @Override
    public String getStreet() { return getComponentLongValueByTypes("route"); }

    /**
     * Requiring "political" as well means a component tagged only "locality" is skipped.
     */
    @Override
    public String getCity() { return getComponentLongValueByTypes("locality", "political"); }

    @Override
    public String getCountry() { return getComponentLongValueByTypes("country", "political"); }

    @Override
    public String getCountryAbbrevation() {
        // Looks for the same country component as getCountry, but without the political tag, and
        // returns its short name instead of the long one.
        return getComponentShortValueByTypes("country");
    }

    @Override
    public String getIntersection() { return getComponentLongValueByTypes("intersection"); }

    @Override
    public String getPrefecture() { return getComponentLongValueByTypes("administrative_area_level_1", "political"); }

    @Override
    public String getWard() { return getComponentLongValueByTypes("sublocality_level_1", "sublocality", "political"); }

    @Override
    public String getPlace() { return getComponentLongValueByTypes("sublocality_level_2", "sublocality", "political"); }

    @Override
    public String getChome() { return getComponentLongValueByTypes("sublocality_level_3", "sublocality", "political"); }

    @Override
    public AddressType getAddressType() {
        return AddressType.GOOGLE_ADDRESS;
    }

    @Override
    public String getStreetNumberPremise() {
        // premise is offered before the street number, with "" as the last candidate, to
        // StringUtils.firstNonNull.
        String premise = getComponentLongValueByTypes("premise");
        String streetNumber = getComponentLongValueByTypes("street_number");

        String sublocal4 =
                getComponentLongValueByTypes("sublocality_level_4", "sublocality", "political");

        // When a level-4 sublocality such as "3" exists, the result starts with "3-" and is
        // followed by the chosen premise or number.
        if (sublocal4 != null){
            return sublocal4 + "-" + StringUtils.firstNonNull(premise, streetNumber, "");
        } else {
            return StringUtils.firstNonNull(premise, streetNumber, "");
        }
    }

    /**
     * Returns longName of the first component whose type list contains every given tag; extra tags
     * on the component don't matter. Returns null when there are no components or no match. For
     * example, types ["sublocality_level_1","sublocality","political"] match getWard but not
     * getPlace.
     */
    private String getComponentLongValueByTypes(String... types) {
        if (addressComponents == null)
            return null;

        for (AddressComponent component : addressComponents) {
            if (component.getTypes().containsAll(Arrays.asList(types))) {
                return component.longName;
            }
        }

        return null;
    }

    /**
     * Scans the same way as the long variant but returns shortName.
     */
    private String getComponentShortValueByTypes(String ... types) {
        if (addressComponents == null)
            return null;

        for (AddressComponent component : addressComponents) {
            if (component.getTypes().containsAll(Arrays.asList(types))) {
                return component.shortName;
            }
        }

        return null;
    }
}
