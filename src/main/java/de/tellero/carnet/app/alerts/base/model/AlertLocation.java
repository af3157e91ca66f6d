/*
 * Holds an alert's position read from a locationOfAlert XML element, where every child is optional
 * and a missing one leaves its field at 0 or null. clone gives an independent copy, which needs no
 * deeper work because all fields are primitives or an immutable String.
 */
package de.tellero.carnet.app.alerts.base.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the parser skip child elements this class does not map instead of failing.
 */
@Root(name = "locationOfAlert", strict = false)
public class AlertLocation implements Cloneable {

	public static final String ALTITUDE = "altitude";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String DIRECTION = "direction";
	public static final String TRUENESS = "trueness";
	public static final String PRECISION = "precision";

	@Element(name = ALTITUDE, required = false)
	private int altitude;

	@Element(name = LATITUDE, required = false)
	private long latitude;

	@Element(name = LONGITUDE, required = false)
	private long longitude;

	@Element(name = DIRECTION, required = false)
	private int direction;

	@Element(name = TRUENESS, required = false)
	private String trueness;

	@Element(name = PRECISION, required = false)
	private int precision;

	public long getLatitude() {
		return latitude;
	}

	public long getLongitude() {
		return longitude;
	}

	public int getAltitude() {
		return altitude;
	}

	public int getPrecision() {
		return precision;
	}

	public int getDirection() {
		return direction;
	}

	@Override
	public AlertLocation clone() {
		AlertLocation object;
		// The fallback builds the copy by hand, so a caller still gets every field, including
		// trueness, if super.clone throws.
		try {
			object = (AlertLocation) super.clone();
		} catch (Exception e) {
			object = new AlertLocation();
			object.latitude = latitude;
			object.longitude = longitude;
			object.altitude = altitude;
			object.direction = direction;
			object.precision = precision;
			object.trueness = trueness;
			L.e(e);
		}
		return object;
	}
}
