/*
 * Simple XML maps the carCoordinate element's latitude and longitude children onto the fields.
 * strict = false lets other child elements pass unread.
 */
package de.tellero.carnet.app.main.splitview.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Where the car was parked, in decimal degrees.
 */
@Root(name = "carCoordinate", strict = false)
public class CarCoordinate {

	@Element(name = "latitude")
	private double latitude;

	@Element(name = "longitude")
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
