/*
 * Binds a find-car XML response, ignoring unknown elements, to a single Position; getLatLng builds
 * a map coordinate only when isAvailable finds a car coordinate, and returns null otherwise.
 */
package de.tellero.carnet.app.main.splitview.model;

import com.google.android.m4b.maps.model.LatLng;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;
@Root(name = "findCarResponse", strict = false)
public class LastParkingPosition extends ModelBase {

	@Element(name = "Position")
	private Position position;

	public boolean isAvailable() {

		Position position = this.position;
		if (position == null) {
			return false;
		}
		CarCoordinate coordinate = position.getCarCoordinate();
		if (coordinate == null) {
			return false;
		}
		// A coordinate of exactly 0,0 counts as no position; either axis being nonzero is enough.
		return coordinate.getLatitude() != 0 || coordinate.getLongitude() != 0;
	}

	public LatLng getLatLng() {
		if (!isAvailable()) {
			return null;
		}
		return new LatLng(position.getCarCoordinate().getLatitude(), position.getCarCoordinate().getLongitude());
	}
}
