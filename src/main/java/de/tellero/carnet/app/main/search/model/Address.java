/*
 * Holds one static address as separate strings plus coordinates and a place id, built through the
 * long constructor or AddressBuilder. getFormattedAddress prefers a stored formatted string and
 * otherwise composes one, in Japanese order when the country abbreviation is "jp" or the country
 * is "Japan" (case ignored), and in street-first order otherwise. The single-line form and
 * hasFormattedAddress both go through that method, so they see the composed text too. After
 * construction only setLatLng and setFormattedAddress change state.
 */
package de.tellero.carnet.app.main.search.model;

import android.text.TextUtils;

import com.google.android.m4b.maps.model.LatLng;

public class Address implements IAddress {

    private String streetNumber;
    private String zipCode;
    private String street;
    private String city;
    private String country;
    private String countryAbbrevation;
    private String region;
    private String intersection;
    private String prefecture;
    private String ward;
    private String place;
    private String chome;
    private LatLng latlng;
    private String formattedAddress;
    private String placeId;

    /**
     * Stores every argument as given with no checks, so any of them may be null.
     */
    public Address(String streetNumber, String zipCode, String street, String city, String country,
                    String countryAbbrevation, String region, String intersection, String prefecture, String ward, String place, String chome, LatLng latlng, String formattedAddress,
                    String placeId) {
        this.streetNumber = streetNumber;
        this.zipCode = zipCode;
        this.street = street;
        this.city = city;
        this.country = country;
        this.countryAbbrevation = countryAbbrevation;
        this.region = region;
        this.intersection = intersection;
        this.prefecture = prefecture;
        this.ward = ward;
        this.place = place;
        this.chome = chome;
        this.latlng = latlng;
        this.formattedAddress = formattedAddress;
        this.placeId = placeId;
    }

    /**
     * Leaves every field null, so getFormattedAddress composes an empty string and
     * hasFormattedAddress is false.
     */
    public Address() {
    }

    @Override
    public LatLng getLatLng() {
        return latlng;
    }

    @Override
    public void setLatLng(LatLng latlng) {
        this.latlng = latlng;
    }

    public static AddressBuilder newBuilder() {
        return new AddressBuilder();
    }

    @Override
    public String getStreetNumber() {
        return streetNumber;
    }

    @Override
    public String getZipCode() {
        return zipCode;
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCountryAbbrevation() {
        return countryAbbrevation;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getIntersection() {
        return intersection;
    }

    @Override
    public String getPrefecture() {
        return prefecture;
    }

    public String getWard() {
        return ward;
    }

    @Override
    public String getPlace() {
        return place;
    }

    @Override
    public String getChome() {
        return chome;
    }

    /**
     * Returns the same field as getStreetNumber; the two getters cannot differ.
     */
    @Override
    public String getStreetNumberPremise() {
        return streetNumber;
    }

    @Override
    public String getFormattedAddress() {
        // TextUtils.isEmpty treats null and "" alike, so an empty stored string also falls through
        // to composition.
        if (!TextUtils.isEmpty(formattedAddress)) {
            return formattedAddress;
        } else if ("jp".equalsIgnoreCase(countryAbbrevation) || "Japan".equalsIgnoreCase(country)) {
            return createJpFormattedAddress();
        }
        return createEuFormattedAddress();
    }

    @Override
    public String getFormattedAddressSingleLine() {
        String formattedAddress = getFormattedAddress();
        // A stored "Hauptstr 5\n10115 Berlin" becomes "Hauptstr 5, 10115 Berlin"; composed
        // addresses contain no newlines and pass through unchanged.
        return formattedAddress != null ? formattedAddress.replaceAll("\n", ", ") : formattedAddress;
    }

    @Override
    public AddressType getAddressType() {
        return AddressType.STATIC_ADDRESS;
    }

    @Override
    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    @Override
    public boolean hasPlaceId() {
        // Only null counts as absent; an empty place id still reports true.
        return placeId != null;
    }

    @Override
    public boolean hasFormattedAddress() {
        // Calls getFormattedAddress twice, so with no stored string the address is composed twice.
        return getFormattedAddress() != null && !getFormattedAddress().isEmpty();
    }

    @Override
    public boolean hasLatLng() {
        return latlng != null;
    }

    @Override
    public String getPlaceId() {
        return placeId;
    }

    /**
     * Street-first layout. With street "Hauptstr", number "5", zip "10115", city "Berlin", country
     * "Germany" this yields "Hauptstr 5, 10115 Berlin, Germany"; with the zip left out it yields
     * "Hauptstr 5, Berlin, Germany".
     */
    private String createEuFormattedAddress() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(street)) {
            builder.append(street);
            // The street number is only written after a street, so a number with no street is
            // dropped.
            if (!TextUtils.isEmpty(streetNumber)) {
                builder.append(" ").append(streetNumber);
            }
        }
        if (!TextUtils.isEmpty(zipCode)) {
            if (builder.length() != 0) {
                builder.append(", ");
            }
            builder.append(zipCode);
        }
        if (!TextUtils.isEmpty(city)) {
            if (builder.length() != 0) {
                // Zip and city share one segment joined by a space, so the comma is added only
                // when no zip came before the city.
                if (TextUtils.isEmpty(zipCode)) {
                    builder.append(",");
                }
                builder.append(" ");
            }
            builder.append(city);
        }
        if (!TextUtils.isEmpty(country)) {
            if (builder.length() != 0) {
                builder.append(", ");
            }
            builder.append(country);
        }

        String formattedAddress = builder.toString();
        return formattedAddress.startsWith(", ") ? formattedAddress.substring(2) : formattedAddress;
    }

    /**
     * Japanese layout: zip, prefecture, city or ward, chome, street number, all joined by ", ".
     * With zip "100-0001", prefecture "Tokyo", no city, ward "Chiyoda", chome "1-chome" and number
     * "1-1" the result is "100-0001, Tokyo, Chiyoda, 1-chome, 1-1"; street and country are not
     * used.
     */
    private String createJpFormattedAddress() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(zipCode)) {
            builder.append(zipCode);
        }
        if (!TextUtils.isEmpty(prefecture)) {
            if (builder.length() != 0) {
                builder.append(", ");
            }
            builder.append(prefecture);
        }
        if (!TextUtils.isEmpty(city)) {
            if (builder.length() != 0) {
                builder.append(", ");
            }
            builder.append(city);
        } else if (!TextUtils.isEmpty(ward)) {
            if (builder.length() != 0) {
                builder.append(", ");
            }
            builder.append(ward);
        }

        if (!TextUtils.isEmpty(chome)) {
            if (builder.length() != 0) {
                builder.append(", ");
            }
            builder.append(chome);
        }

        if (!TextUtils.isEmpty(streetNumber)) {
            if (builder.length() != 0) {
                builder.append(", ");
            }
            builder.append(streetNumber);
        }

        String formattedAddress = builder.toString();
        return formattedAddress.startsWith(", ") ? formattedAddress.substring(2) : formattedAddress;
    }


    /**
     * Fluent builder: each with-method overwrites one field and returns the same builder, unset
     * fields stay null, and build may be called again for a fresh Address with the current values.
     */
    public final static class AddressBuilder {
        private String streetNumber;
        private String zipCode;
        private String street;
        private String city;
        private String country;
        private String countryAbbrevation;
        private String region;
        private String intersection;
        private String prefecture;
        private String ward;
        private String place;
        private String chome;
        private LatLng latlng;
        private String formattedAddress;
        private String placeId;


        /**
         * Private, so Address.newBuilder is the only way to obtain a builder.
         */
        private AddressBuilder() {
        }


        public AddressBuilder withStreetNumber(String streetNumber) {
            this.streetNumber = streetNumber;
            return this;
        }


        public AddressBuilder withZipCode(String zipCode) {
            this.zipCode = zipCode;
            return this;
        }


        public AddressBuilder withStreet(String street) {
            this.street = street;
            return this;
        }


        public AddressBuilder withCity(String city) {
            this.city = city;
            return this;
        }


        public AddressBuilder withCountry(String country) {
            this.country = country;
            return this;
        }


        public AddressBuilder withCountryAbbrevation(String countryAbbrevation) {
            this.countryAbbrevation = countryAbbrevation;
            return this;
        }

        public AddressBuilder withRegion(String region) {
            this.region = region;
            return this;
        }

        public AddressBuilder withIntersection(String intersection) {
            this.intersection = intersection;
            return this;
        }

        public AddressBuilder withPrefecture(String prefecture) {
            this.prefecture = prefecture;
            return this;
        }

        public AddressBuilder withWard(String ward) {
            this.ward = ward;
            return this;
        }

        public AddressBuilder withPlace(String place) {
            this.place = place;
            return this;
        }

        public AddressBuilder withChome(String chome) {
            this.chome = chome;
            return this;
        }

        public AddressBuilder withPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        public AddressBuilder withFormattedAddress(String formattedAddress) {
            this.formattedAddress = formattedAddress;
            return this;
        }

        public AddressBuilder withLatlng(LatLng latlng) {
            this.latlng = latlng;
            return this;
        }

        /**
         * Arguments are positional and nearly all are Strings, so their order must match the
         * Address constructor exactly; a swap would still compile.
         */
        public Address build() {
            return new Address(streetNumber, zipCode, street, city, country,
                    countryAbbrevation, region, intersection, prefecture, ward, place, chome, latlng, formattedAddress,
                    placeId);
        }
    }
}
