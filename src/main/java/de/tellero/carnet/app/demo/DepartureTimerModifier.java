/*
 * Rewrites the departure timers parsed from matching canned responses so they line up with the
 * present. One-off timers are moved onto the next day. Cyclic timers keep their frequency and
 * weekdays, and only their time goes through time-zone adjustment.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.electric.timer.model.TimerFrequency;
import de.tellero.carnet.app.utils.L;

import java.util.List;

class DepartureTimerModifier extends CalendarBasedCannedResponseModifier {

	private static final String TAG = "DepartureTimerModifier";
	
	@Override
	final void modifyParsedData(Object data) throws Exception {
		DepartureTimers timerList = (DepartureTimers) data;
		List<TimerElement> timers = timerList.getTimers();
		for (TimerElement t : timers) {
			final TimerFrequency timerFrequency = t.getTimerFrequency();
			switch (timerFrequency) {
			case SINGLE:
				// Takes setToday's result and adds one day before adjustTimeToTimeZone runs, so
				// the single departure always lands after today.
				t.setSingleDepartureDateTime(adjustTimeToTimeZone(setToday(t.getDepartureDateTime()).plusDays(1)));
				break;
			case CYCLIC:
				t.setDepartureTime(timerFrequency,
								  adjustTimeToTimeZone(t.getDepartureDateTime()),
								  t.getActiveWeekdays());
				break;
			// Timers with an unknown or unhandled frequency are only logged and stay unchanged.
			case UNKNOWN:
				L.i("TimerFrequency UNKNOWN in DepartureTimerModifier");
				break;
			default:
				L.i("TimerFrequency not defined in DepartureTimerModifier");
				break;
			}
		}
	}

	DepartureTimerModifier() {
		super("bs_departuretimer_v1_VW_DE_vehicles_", "_timer", DepartureTimers.class);
	}
}
