/*
 * Groups two data-less marker events for the start and end of trip statistics synchronisation.
 */
package de.tellero.carnet.app.tripstatistics.event;

public final class TripStatisticsEvent {

	public static final class TripStatisticsSyncStarted {
	}

	public static final class TripStatisticsSyncFinished {
	}
}
