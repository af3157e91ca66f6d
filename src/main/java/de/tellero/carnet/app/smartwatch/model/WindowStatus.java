/*
 * Keeps one open flag per window, set from component position and status reports.
 */
package de.tellero.carnet.app.smartwatch.model;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.model.VehicleComponentPosition;
import de.tellero.carnet.app.vehicle.model.VehicleComponentStatus;

public final class WindowStatus {
	private boolean frontLeft;
	private boolean frontRight;
	private boolean rearLeft;
	private boolean rearRight;

	/**
	 * Stores whether the window at position counts as open; an INVALID status is treated the same
	 * as OPEN, so a window whose state is unknown reads as open.
	 */
	public final void setStatus(final VehicleComponentPosition position, final VehicleComponentStatus status) {
		final boolean isOpen = status == VehicleComponentStatus.OPEN || status == VehicleComponentStatus.INVALID;
		switch (position) {
			case FRONTLEFT:   frontLeft = isOpen; break;
			case FRONTRIGHT:  frontRight = isOpen; break;
			case REARLEFT:    rearLeft = isOpen; break;
			case REARRIGHT:   rearRight = isOpen; break;
			// Any other position changes no flag. A null position throws NullPointerException at
			// the switch.
			default:          L.i("Position not defined in WindowStatus"); break;
		}
	}
}
