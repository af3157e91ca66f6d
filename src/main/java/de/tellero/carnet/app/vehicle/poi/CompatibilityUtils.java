/*
 * Returns a sanitised copy of a destination for posting to backend servers. correctDestination
 * runs every text field of the destination name, its address and, when present, its contact
 * through filter4ByteEncodedCharacters. Each cleaned value is written back onto the copy.
 */
package de.tellero.carnet.app.vehicle.poi;

import static de.tellero.carnet.app.utils.EncodingUtils.filter4ByteEncodedCharacters;

import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.model.DestinationAddress;
import de.tellero.carnet.app.vehicle.poi.model.POIContact;

/***
 * Some utility classes to massage the data a little bit, so that it can be posted to backend servers.
 */
public final class CompatibilityUtils {

	/**
	 * Returns a copy of the destination with 4 byte encoded characters
	 * filtered out of its text fields.
	 */
	public static Destination correctDestination(Destination destination) {
		// The setters below act on the result of clone(), not on the argument.
		final Destination destinationCopy = destination.clone();
		destinationCopy.setDestinationName(filter4ByteEncodedCharacters(destinationCopy.getDestinationName()));
		// The address is dereferenced without a null check, unlike the contact below, so callers
		// must pass a destination that has an address; sendGeoModelAsDestination supplies an empty
		// one when needed.
		final DestinationAddress address = destinationCopy.getAddress();
		address.setCity(filter4ByteEncodedCharacters(address.getCity()));
		address.setCountry(filter4ByteEncodedCharacters(address.getCountry()));
		address.setRegion(filter4ByteEncodedCharacters(address.getRegion()));
		address.setStateAbbreviation(filter4ByteEncodedCharacters(address.getStateAbbreviation()));
		address.setStreet(filter4ByteEncodedCharacters(address.getStreet()));
		address.setZipCode(filter4ByteEncodedCharacters(address.getZipCode()));
		final POIContact poiContact = destinationCopy.getPoiContact();
		if (poiContact != null) {
			poiContact.setPosition(filter4ByteEncodedCharacters(poiContact.getPosition()));
			poiContact.setFirstNamePhonetics(filter4ByteEncodedCharacters(poiContact.getFirstNamePhonetics()));
			poiContact.setFirstName(filter4ByteEncodedCharacters(poiContact.getFirstName()));
			poiContact.setPosition(filter4ByteEncodedCharacters(poiContact.getPosition()));
			poiContact.setOrganisationName(filter4ByteEncodedCharacters(poiContact.getOrganisationName()));
			poiContact.setLastName(filter4ByteEncodedCharacters(poiContact.getLastName()));
			poiContact.setLastNamePhonetics(filter4ByteEncodedCharacters(poiContact.getLastNamePhonetics()));
		}
		return destinationCopy;
	}


}
