/*
 * Holds the spin string sent as data with lock, unlock and auxiliary heating actions.
 */
package de.tellero.carnet.app.smartwatch.model;

public class SpinData {
	public String spin;
}
