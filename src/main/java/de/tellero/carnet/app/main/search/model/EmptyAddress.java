/*
 * Shared, content-free IAddress: every getter returns null, every has-check returns false and both
 * setters ignore their argument. getAddressType reports EMPTY_ADDRESS so callers can tell it from
 * a real address, and BaseGeoModel returns it from getAddress whenever no address is set.
 */
package de.tellero.carnet.app.main.search.model;

import com.google.android.m4b.maps.model.LatLng;

/**
 * Null implementation for an {@link IAddress}.
 */
public class EmptyAddress implements IAddress {

    /**
     * The private constructor leaves this the only instance, so an identity check against INSTANCE
     * recognises it.
     */
    public static final EmptyAddress INSTANCE = new EmptyAddress();

    private EmptyAddress() {
    }

    @Override
    public String getStreetNumber() {
        return null;
    }

    @Override
    public String getZipCode() {
        return null;
    }

    @Override
    public String getStreet() {
        return null;
    }

    @Override
    public String getCity() {
        return null;
    }

    @Override
    public String getCountryAbbrevation() {
        return null;
    }

    @Override
    public String getCountry() {
        return null;
    }

    @Override
    public String getIntersection() {
        return null;
    }

    @Override
    public String getPrefecture() {
        return null;
    }

    public String getWard() {
        return null;
    }

    @Override
    public String getPlace() {
        return null;
    }

    @Override
    public AddressType getAddressType() {
        return AddressType.EMPTY_ADDRESS;
    }

    @Override
    public String getStreetNumberPremise() {
        return null;
    }

    @Override
    public LatLng getLatLng() {
        return null;
    }

    /**
     * The value is discarded, so coordinates set on an address obtained from getAddress are lost
     * whenever that address was this one.
     */
    @Override
    public void setLatLng(LatLng latLng) {

    }

    @Override
    public String getChome() {
        return null;
    }

    @Override
    public String getFormattedAddress() {
        return null;
    }

    @Override
    public String getFormattedAddressSingleLine() {
        return null;
    }

    /**
     * Discarded as well; getFormattedAddress keeps returning null.
     */
    @Override
    public void setFormattedAddress(String formattedAddress) {

    }

    @Override
    public String getPlaceId() {
        return null;
    }

    @Override
    public boolean hasPlaceId() {
        return false;
    }

    @Override
    public boolean hasFormattedAddress() {
        return false;
    }

    @Override
    public boolean hasLatLng() {
        return false;
    }
}
