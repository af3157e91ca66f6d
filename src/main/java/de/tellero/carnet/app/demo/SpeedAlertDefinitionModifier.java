/*
 * Applies time-zone adjustment to every schedule time in parsed speed alert definition lists, for
 * simple and periodic schedules alike. Unlike the geofencing definitions, no dates are moved here.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.alerts.base.model.PeriodicSchedule;
import de.tellero.carnet.app.alerts.base.model.SimpleSchedule;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinition;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinitionList;
import de.tellero.carnet.app.utils.L;

public final class SpeedAlertDefinitionModifier extends CalendarBasedCannedResponseModifier {

	@Override
	final void modifyParsedData(Object data) throws Exception {
		SpeedAlertDefinitionList list = (SpeedAlertDefinitionList) data;
		L.v("Modifying speed alert definition list");
		for (SpeedAlertDefinition d : list.getDefinitionList()) {
			
			SimpleSchedule simpleSchedule = d.getSimpleSchedule();
			// Each schedule kind is adjusted only when the definition carries it.
			if (simpleSchedule != null) {
				adjustTimes(simpleSchedule);
			}

			PeriodicSchedule periodicSchedule = d.getPeriodicSchedule();
			if (periodicSchedule != null) {
				// Goes through adjustTimes as a SimpleSchedule subtype. Its start and end times of
				// day then get the same adjustment.
				adjustTimes(periodicSchedule);
				periodicSchedule.setStartTimeOfDay(adjustTimeToTimeZone(periodicSchedule.getStartTimeOfDay()));
				periodicSchedule.setEndTimeOfDay(adjustTimeToTimeZone(periodicSchedule.getEndTimeOfDay()));
			}
		}
	}

	SpeedAlertDefinitionModifier() {
		super("bs_speedalert_v1_VW_DE_vehicles_", "", SpeedAlertDefinitionList.class);
	}

	@Override
	public final boolean isApplicableFor(String requestId) {
		// The empty base suffix matches every id, so the definition-list marker does the
		// filtering, and ids containing the status marker are excluded.
		return super.isApplicableFor(requestId) && requestId.contains("_speedAlertDefinitionList") && !requestId.contains("12312312312_status");
	}

	private static void adjustTimes(SimpleSchedule simpleSchedule) {
		simpleSchedule.setStartTime(adjustTimeToTimeZone(simpleSchedule.getStartTime()));
		simpleSchedule.setEndTime(adjustTimeToTimeZone(simpleSchedule.getEndTime()));
	}
}
