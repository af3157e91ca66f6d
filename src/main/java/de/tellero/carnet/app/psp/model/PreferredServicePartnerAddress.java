/*
 * Presents a service partner address read from JSON through the IAddress interface. Members the
 * service does not supply, such as place id, intersection, prefecture, ward, chome and place,
 * return null or false. The display text is either set from outside or built on demand from
 * street, house number, zip code and city, and hasFormattedAddress and the single-line form both
 * depend on that. The coordinates are boxed so that a missing key stays null and is not read as
 * zero.
 */
package de.tellero.carnet.app.psp.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.main.search.model.AddressType;
import de.tellero.carnet.app.main.search.model.IAddress;

/**
 * Address of a service partner as read from JSON. The country code has three letters (e.g.
 * "DEU"); the position comes as separate latitude and longitude.
 */
public class PreferredServicePartnerAddress implements IAddress {

    @JsonProperty("street")
    private String street;

    @JsonProperty("houseNumber")
    private String houseNumber;

    @JsonProperty("zipCode")
    private String zipCode;

    @JsonProperty("city")
    private String city;

    @JsonProperty("country")
    private String country;

    @JsonProperty("countryCode")
    private String countryCode;

    @JsonProperty("latitude")
    private Double latitude;

    @JsonProperty("longitude")
    private Double longitude;

    /**
     * Excluded from JSON; it is set only through setFormattedAddress and, when not empty, takes
     * the place of the built text.
     */
    @JsonIgnore
    private String formattedAddress;

    @Override
    public boolean hasLatLng() {
        // Both coordinates must be present; a latitude without a longitude counts as no position.
        return latitude != null && longitude != null;
    }

    @Override
    public boolean hasPlaceId() {
        return false;
    }

    @Override
    public boolean hasFormattedAddress() {
        // False only when nothing usable is there, e.g. a house number alone yields an empty built
        // text because it is appended only after a street.
        return !TextUtils.isEmpty(getFormattedAddress());
    }

    /**
     * A preset text wins; otherwise "street number, zip city", e.g. "Main 5, 12345 Town".
     */
    @Override
    public String getFormattedAddress() {
        if (!TextUtils.isEmpty(formattedAddress)) {
            return formattedAddress;
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(street)) {
            builder.append(street);
            if (!TextUtils.isEmpty(houseNumber)) {
                builder.append(" ").append(houseNumber);
            }
        }
        // Zip code "12345" with an empty city gives "12345"; an empty zip code gives the city
        // alone, which may itself be null and is then skipped below.
        String zipAndCity = TextUtils.isEmpty(zipCode) ? city : (TextUtils.isEmpty(city) ? zipCode : zipCode + " " + city);
        if (!TextUtils.isEmpty(zipAndCity)) {
            // The separator is written only after a street part, so an address with only zip code
            // and city has no leading comma.
            if (builder.length() != 0) {
                builder.append(", ");
            }
            builder.append(zipAndCity);
        }
        return builder.toString();
    }

    @Override
    public String getFormattedAddressSingleLine() {
        // The built text has no line breaks, so only a preset formatted address can be changed
        // here.
        return getFormattedAddress().replaceAll("\n", ", ");
    }

    @Override
    public String getStreetNumberPremise() {
        return houseNumber;
    }

    @Override
    public String getZipCode() {
        return zipCode;
    }

    @Override
    public String getIntersection() {
        return null;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCountryAbbrevation() {
        return countryCode;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getPrefecture() {
        return null;
    }

    @Override
    public String getWard() {
        return null;
    }

    @Override
    public String getChome() {
        return null;
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public String getStreetNumber() {
        return houseNumber;
    }

    @Override
    public LatLng getLatLng() {
        // Null unless both coordinates are set.
        return hasLatLng() ? new LatLng(latitude, longitude) : null;
    }

    @Override
    public void setLatLng(LatLng latLng) {
        // A null argument clears both coordinates, after which hasLatLng returns false.
        latitude = latLng == null ? null : latLng.latitude;
        longitude = latLng == null ? null : latLng.longitude;
    }

    @Override
    public String getPlaceId() {
        return null;
    }

    @Override
    public AddressType getAddressType() {
        return AddressType.PSP_ADDRESS;
    }

    @Override
    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    @Override
    public String getPlace() {
        return null;
    }

    @Override
    public String toString() {
        return "PreferredServicePartnerAddress{" +
                "street='" + street + '\'' +
                ", houseNumber='" + houseNumber + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", city='" + city + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
