/*
 * Event carrying a new time interval as start and end values, set together at construction.
 */
package de.tellero.carnet.app.tripstatistics.event;

public final class UpdateTimeIntervalEvent {

	public UpdateTimeIntervalEvent(long start, long end) {

		this.startTime = start;
		this.endTime = end;
	}

	public long startTime;

	public long endTime;

}
