/*
 * Pairs a parking spot's address with its geographic location.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class ParkingPosition {
	public Address address;
	public Location location;

}
