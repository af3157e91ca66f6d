/*
 * Records a vehicle's sunroof type and whether it is open.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class SunroofStatus {
	public SunroofType sunroofType;
	public boolean sunroofOpen;

}
