/*
 * Event carrying a newly selected trip's index and its start and end times, all three passed in
 * together at construction.
 */
package de.tellero.carnet.app.tripstatistics.event;

public final class SelectedTripChangedEvent {

	public int tripIndex;
	public long startTime;
	public long endTime;

	public SelectedTripChangedEvent(int index, long start, long end) {
		this.tripIndex = index;
		this.startTime = start;
		this.endTime = end;
	}
}
