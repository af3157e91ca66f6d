/*
 * Holds one geographic point as latitude and longitude doubles.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class Location {
	public double latitude;
	public double longitude;

}
