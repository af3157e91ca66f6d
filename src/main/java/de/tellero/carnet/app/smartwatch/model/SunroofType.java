/*
 * Lists the sunroof variants a vehicle can report.
 */
package de.tellero.carnet.app.smartwatch.model;

public enum SunroofType {
	REGULARSUNROOF, NOSUNROOF, PANORAMASUNROOF;
}
