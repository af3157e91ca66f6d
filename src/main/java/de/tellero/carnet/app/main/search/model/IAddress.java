/*
 * Defines the address contract for a GeoModel. Presence checks such as hasLatLng, hasPlaceId and
 * hasFormattedAddress sit beside the matching getters. Only the coordinate and the formatted
 * address can be replaced after creation.
 */
package de.tellero.carnet.app.main.search.model;

import com.google.android.m4b.maps.model.LatLng;

/**
 * This interface describes GeoModel type object which has an address.
 *
 * @see GeoModel
 *
 */
public interface IAddress {

	boolean hasLatLng();

	boolean hasPlaceId();

	boolean hasFormattedAddress();

	String getFormattedAddress();

	String getFormattedAddressSingleLine();

	String getStreetNumberPremise();

	String getZipCode();

	String getIntersection();

	String getCity();

	String getCountryAbbrevation();

	String getCountry();

	String getPrefecture();

	String getWard();

	String getChome();

	String getStreet();

	String getStreetNumber();

	LatLng getLatLng();

	void setLatLng(LatLng latLng);

	String getPlaceId();

	/**
	 * StopoverWrapperGeoModel.getPlaceTypes reads this tag, so GOOGLE_ADDRESS must only be
	 * returned by addresses that really are GoogleAddress instances, or its cast fails.
	 */
	AddressType getAddressType();

	void setFormattedAddress(String formattedAddress);

	String getPlace();

}
