/*
 * Holds the distance and temperature units for displayed values.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class Units {
	public DistanceUnit distanceUnit;
	public TemperatureUnit temperatureUnit;

}
