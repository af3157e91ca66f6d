/*
 * Maps a waypoint XML element of a tour. The id, destination name and flags are attributes, and
 * the address, coordinates, contact and source data are optional child elements in a fixed order.
 * A waypoint converts to the point-of-interest Destination model and to a search Address with
 * coordinates. Equality and hash leave out customId, immediateDestination and sendToVehicle, and
 * clone gives the copy its own address, coordinate, contact and change-time objects.
 */
package de.tellero.carnet.app.vehicle.tourimport.model;

import de.tellero.carnet.app.main.search.model.Address;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.model.DestinationAddress;
import de.tellero.carnet.app.vehicle.poi.model.DestinationDateTime;
import de.tellero.carnet.app.vehicle.poi.model.DestinationSource;
import de.tellero.carnet.app.vehicle.poi.model.FetchStatus;
import de.tellero.carnet.app.vehicle.poi.model.GeoCoordinate;
import de.tellero.carnet.app.vehicle.poi.model.POIContact;

import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Order(elements = {"address", "destinationSource", "geoCoordinate", "POIContact", "fetchStatus", "customId",
		"pos"})
public final class Waypoint implements Cloneable {
	@Attribute
	String id;
	@Attribute(name = "destinationName")
	public String name;
	@Element(required = false)
	public DestinationAddress address;
	@Element(name = "POIContact", required = false)
	private POIContact poiContact;
	@Element(required = false)
	private String customId;
	@Element(required = false)
	public GeoCoordinate geoCoordinate;
	@Element(required = false)
	private FetchStatus fetchStatus;
	@Element(required = false)
	private DestinationSource destinationSource;
	@Attribute(required = false)
	private DestinationDateTime lastChange;
	@Attribute(required = false)
	private boolean immediateDestination;
	@Attribute(required = false)
	private boolean sendToVehicle;
	@Element(required = false)
	private int pos;

	// Needs both address and geoCoordinate to be set, or it throws a NullPointerException; the
	// returned Address takes its LatLng from geoCoordinate.
	public Address getGeoModelAddress() {
		Address result = address.toAddress();
		result.setLatLng(geoCoordinate.toLatLng());

		return result;
	}

	public Destination convertToDestination() {
		// The Destination shares this waypoint's address, coordinate, contact and change-time
		// objects rather than copies of them, and customId, destinationSource and pos are not
		// carried over.
		Destination destination = new Destination();
		destination.setDestinationId(id);
		destination.setDestinationName(name);
		destination.setGeoCoordinate(geoCoordinate);
		destination.setAddress(address);
		destination.setFetchStatus(fetchStatus);
		destination.setLastChange(lastChange);
		destination.setImmediateDestination(immediateDestination);
		destination.setSendToVehicle(sendToVehicle);
		destination.setPoiContact(poiContact);

		return destination;
	}

	@Override public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Waypoint waypoint = (Waypoint) o;

		return pos == waypoint.pos &&
				Objects.equals(id, waypoint.id) &&
				Objects.equals(name, waypoint.name) &&
				Objects.equals(lastChange, waypoint.lastChange) &&
				Objects.equals(address, waypoint.address) &&
				Objects.equals(geoCoordinate, waypoint.geoCoordinate) &&
				fetchStatus == waypoint.fetchStatus &&
				destinationSource == waypoint.destinationSource &&
				Objects.equals(poiContact, waypoint.poiContact);
	}

	@Override public int hashCode() {
		return Objects.hash(id, name, lastChange, address, geoCoordinate, fetchStatus, destinationSource, poiContact,
				pos);
	}

	@Override public Waypoint clone() {
		Waypoint result;
		try {
			// super.clone copies every field shallowly, and the steps below then replace the
			// mutable member objects with their own clones.
			result = (Waypoint) super.clone();
		} catch (CloneNotSupportedException e) {
			result = new Waypoint();
			result.id = this.id;
			result.name = this.name;
			result.pos = this.pos;
			result.fetchStatus = this.fetchStatus;
			result.destinationSource = this.destinationSource;
			result.immediateDestination = this.immediateDestination;
			result.sendToVehicle = this.sendToVehicle;
		}

		// Each nested object is cloned only when present, so a null member stays null in the copy.
		if (this.address != null) {
			result.address = this.address.clone();
		}
		if (this.geoCoordinate != null) {
			result.geoCoordinate = this.geoCoordinate.clone();
		}
		if (this.poiContact != null) {
			result.poiContact = this.poiContact.clone();
		}
		if (this.lastChange != null) {
			result.lastChange = this.lastChange.clone();
		}

		return result;
	}
}
