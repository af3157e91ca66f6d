/*
 * Holds a vehicle's gas level as a single integer for serialization.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class GasStatus {
	public int gasLevel;

}
