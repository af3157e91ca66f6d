package de.tellero.carnet.app.main.splitview.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The position part of the last parking position response.
 */
@Root(name = "Position", strict = false)
public class Position {

	@Element(name = "carCoordinate", required = false)
	private CarCoordinate carCoordinate;

	public CarCoordinate getCarCoordinate() {
		return carCoordinate;
	}
}
