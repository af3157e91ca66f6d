/*
 * Shifts the schedules in parsed geofencing definition lists so they look current. Each schedule
 * time goes through time-zone adjustment. Simple schedules are also moved so they start tomorrow
 * and end the day after.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.alerts.base.model.PeriodicSchedule;
import de.tellero.carnet.app.alerts.base.model.SimpleSchedule;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinitionList;
import de.tellero.carnet.app.utils.L;

import org.joda.time.LocalDateTime;

public final class GeofencingDefinitionModifier extends CalendarBasedCannedResponseModifier {

	@Override
	final void modifyParsedData(Object data) throws Exception {
		GeofencingDefinitionList list = (GeofencingDefinitionList) data;
		L.v("Modifying geofencing definition list");
		for (GeofencingDefinition d : list.getDefinitionList()) {

			SimpleSchedule simpleSchedule = d.getSimpleSchedule();
			// A definition may carry a simple schedule, a periodic schedule, both or neither. Each
			// one is handled only when present.
			if (simpleSchedule != null) {
				adjustTimes(simpleSchedule);

				LocalDateTime today = LocalDateTime.now();

				// Keeps the adjusted time of day but takes today's date, plus one day for the
				// start and two for the end. For example, 09:00 to 17:00 becomes 09:00 tomorrow to
				// 17:00 the day after. Year and month may clamp the day on the way, but the final
				// step sets today's day, which always exists in today's month.
				final LocalDateTime adjustedStartTime = adjustTimeToTimeZone(simpleSchedule.getStartTime())
						.withYear(today.getYear())
						.withMonthOfYear(today.getMonthOfYear())
						.withDayOfMonth(today.getDayOfMonth())
						.plusDays(1);
				
				final LocalDateTime adjustedEndTime = adjustTimeToTimeZone(simpleSchedule.getEndTime())
						.withYear(today.getYear())
						.withMonthOfYear(today.getMonthOfYear())
						.withDayOfMonth(today.getDayOfMonth())
						.plusDays(2);

				simpleSchedule.setStartTime(adjustedStartTime);
				simpleSchedule.setEndTime(adjustedEndTime);
			}

			PeriodicSchedule periodicSchedule = d.getPeriodicSchedule();
			if (periodicSchedule != null) {
				// Accepted by adjustTimes because PeriodicSchedule is a SimpleSchedule subtype.
				// Its start and end times of day are then adjusted as well.
				adjustTimes(periodicSchedule);
				periodicSchedule.setStartTimeOfDay(adjustTimeToTimeZone(periodicSchedule.getStartTimeOfDay()));
				periodicSchedule.setEndTimeOfDay(adjustTimeToTimeZone(periodicSchedule.getEndTimeOfDay()));
			}
		}
	}

	GeofencingDefinitionModifier() {
		super("bs_geofencing_v1_VW_DE_vehicles_", "", GeofencingDefinitionList.class);
	}

	@Override
	public final boolean isApplicableFor(String requestId) {
		// The base suffix is empty, and every id ends with an empty string. So the real filter is
		// the definition-list marker, and ids containing the status marker are dropped.
		return super.isApplicableFor(requestId) && requestId.contains("_geofencingDefinitionList") && !requestId.contains("12312312312_status");
	}
	
	private static void adjustTimes(SimpleSchedule simpleSchedule) {
		simpleSchedule.setStartTime(adjustTimeToTimeZone(simpleSchedule.getStartTime()));
		simpleSchedule.setEndTime(adjustTimeToTimeZone(simpleSchedule.getEndTime()));
	}
}
