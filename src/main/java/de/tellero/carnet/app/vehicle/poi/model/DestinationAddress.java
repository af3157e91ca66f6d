/*
 * Address mapped by Simple XML with six optional string fields, written in the order given in the
 * annotation. The formatting methods join only the non-blank parts, trimmed, so blank fields never
 * leave stray separators; region and stateAbbreviation never appear in them. equals and hashCode
 * compare the raw field values, so " Paris" and "Paris" differ although they format alike.
 */
package de.tellero.carnet.app.vehicle.poi.model;

import de.tellero.carnet.app.main.search.model.Address;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Postal address of a destination as the destination service stores it. All parts are optional.
 */
@Order(
    elements = {"street", "zipCode", "city", "region", "stateAbbreviation", "country"}
)
@Root(name = "address", strict = false)
public class DestinationAddress implements Cloneable {

    // required = false on every field: a missing element leaves the field null, and a null field
    // is not written.
    @Element(required = false)
    private String street;

    @Element(required = false)
    private String zipCode;

    @Element(required = false)
    private String city;

    @Element(required = false)
    private String region;

    @Element(required = false)
    private String stateAbbreviation;

    @Element(required = false)
    private String country;

    public DestinationAddress() {
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStateAbbreviation() {
        return stateAbbreviation;
    }

    public void setStateAbbreviation(String stateAbbreviation) {
        this.stateAbbreviation = stateAbbreviation;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Street on the first line, zip code and city on the second, country on the third; empty
     * parts are left out.
     */
    public String getFormattedAddress() {
        // For street "Street 1", zip null, city "Springfield" and country "  " the result is
        // "Street 1\nSpringfield"; with zip and city both blank the inner join gives "" and the
        // middle line is dropped.
        return join("\n", street, join(" ", zipCode, city), country);
    }

    /**
     * The same parts as getFormattedAddress, separated by commas on one line.
     */
    public String getFormattedAddressSingleLine() {
        // The same example gives "Street 1, Springfield".
        return join(", ", street, join(" ", zipCode, city), country);
    }

    public boolean isFormattedAddressEmpty() {
        // True when street, zip, city and country are all blank, even if region or
        // stateAbbreviation is set; isNotEmpty below also counts those two.
        return getFormattedAddress().isEmpty();
    }

    public boolean isNotEmpty() {
        // A whitespace-only field counts as empty, as in isEmpty.
        return !isEmpty(street) || !isEmpty(zipCode) || !isEmpty(city) || !isEmpty(region)
               || !isEmpty(stateAbbreviation) || !isEmpty(country);
    }

    public Address toAddress() {
        // The builder gets the multi-line formatted address; stateAbbreviation is not passed on.
        Address.AddressBuilder builder = Address.newBuilder()
                .withFormattedAddress(getFormattedAddress())
                .withStreet(street)
                .withZipCode(zipCode)
                .withCity(city)
                .withRegion(region)
                .withCountry(country);
        return builder.build();
    }

    private static boolean isEmpty(String value) {
        // Whitespace-only values count as empty, so they are left out of the formatted addresses.
        return value == null || value.trim().isEmpty();
    }

    // Two passes: the non-blank parts are collected trimmed, then joined with the separator placed
    // only between them, so join(", ", "Street 1", "", "FR") gives "Street 1, FR".
    private static String join(String separator, String... parts) {
        List<String> present = new ArrayList<>();
        for (String part : parts) {
            if (!isEmpty(part)) {
                present.add(part.trim());
            }
        }
        StringBuilder result = new StringBuilder();
        for (String part : present) {
            if (result.length() > 0) {
                result.append(separator);
            }
            result.append(part);
        }
        return result.toString();
    }

    @Override
    public DestinationAddress clone() {
        try {
            // A shallow copy is enough because every field is an immutable String.
            return (DestinationAddress) super.clone();
        } catch (CloneNotSupportedException e) {
            // Fallback that copies the six fields by hand into a new address.
            L.e(e);
            DestinationAddress address = new DestinationAddress();
            address.street = street;
            address.zipCode = zipCode;
            address.city = city;
            address.region = region;
            address.stateAbbreviation = stateAbbreviation;
            address.country = country;
            return address;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DestinationAddress that = (DestinationAddress) o;
        // Values are compared untrimmed and case-sensitive, so equal formatted addresses do not
        // imply equal objects.
        return Objects.equals(street, that.street) && Objects.equals(zipCode, that.zipCode)
               && Objects.equals(city, that.city) && Objects.equals(region, that.region)
               && Objects.equals(stateAbbreviation, that.stateAbbreviation) && Objects.equals(country, that.country);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal addresses have equal hash codes.
        return Objects.hash(street, zipCode, city, region, stateAbbreviation, country);
    }

    @Override
    public String toString() {
        // Every field is listed, null ones as the text null.
        return "DestinationAddress{" +
               "street='" + street + '\'' +
               ", zipCode='" + zipCode + '\'' +
               ", city='" + city + '\'' +
               ", region='" + region + '\'' +
               ", stateAbbreviation='" + stateAbbreviation + '\'' +
               ", country='" + country + '\'' +
               '}';
    }
}
