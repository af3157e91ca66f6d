/*
 * Central lock states, each carrying an integer id from 0 to 3.
 */
package de.tellero.carnet.app.vehicle.model;

public enum CentralLockStatus {
	LOCKED(0),
	UNLOCKED(1),
	INVALID(2),
	UNDEFINED(3);

	private final int id;

	CentralLockStatus(int id) {
		this.id = id;
	}
}
