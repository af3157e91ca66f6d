/*
 * Flags a schedule as invalid only when it is non-null and fails isValid; null passes.
 */
package de.tellero.carnet.app.alerts.base;

import de.tellero.carnet.app.alerts.base.model.SimpleSchedule;

public final class Schedules {

	public static boolean isInvalid(SimpleSchedule schedule) {
		return schedule != null && !schedule.isValid();
	}
}
