/*
 * Moves the departure timers in parsed auxiliary-heating status responses. Dated timers are set to
 * the following day, and cyclic parts get a time of day from their stored hour. Both go through
 * time-zone adjustment.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.combustion.model.heating.status.DepartureTimeCyclic;
import de.tellero.carnet.app.combustion.model.heating.status.DepartureTimer;

import java.util.List;

import org.joda.time.LocalDateTime;

class RemoteAuxiliaryHeatingTimerModifier extends CalendarBasedCannedResponseModifier {

	private static final String TAG = "RemoteAuxiliaryHeatingTimerModifier";
	
	@Override
	final void modifyParsedData(Object content) throws Exception{
		AuxHeatingStatus auxHeatStatus = (AuxHeatingStatus)content;
		List<DepartureTimer> timers = auxHeatStatus.getDepartureTimers();
		// A status without a timer list, or a timer without a departure date or cyclic part, is
		// left as it is.
		if(timers != null){
			for(DepartureTimer t : timers){
				LocalDateTime departureDateTime = t.getDepartureDateTime();
				if (departureDateTime != null) {
					t.setDepartureDateTime(adjustTimeToTimeZone(setToday(departureDateTime).plusDays(1)));
				}
				
				DepartureTimeCyclic cyclic = t.getDepartureTimeCyclic();
				if(cyclic != null){
					// Builds today at the stored hour with minute zero, so hour 7 gives 07:00. It
					// adjusts that value and keeps only the time.
					cyclic.setDepartureTimeOfDay(adjustTimeToTimeZone(LocalDateTime.now().withHourOfDay(cyclic.getHour()).withMinuteOfHour(0)).toLocalTime());
				}
			}
		}
	}

	RemoteAuxiliaryHeatingTimerModifier(){
		super("bs_rs_v1_VW_DE_vehicles_", "_status", AuxHeatingStatus.class);
	}

	@Override
	public final boolean isApplicableFor(String requestId){
		// Excludes ids containing _requests_ that would otherwise match the prefix and suffix.
		return super.isApplicableFor(requestId) && !requestId.contains("_requests_");
	}
}
