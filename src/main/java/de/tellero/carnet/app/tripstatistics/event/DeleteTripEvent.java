/*
 * Event naming the position of a trip to delete; the index is fixed at construction.
 */
package de.tellero.carnet.app.tripstatistics.event;

public final class DeleteTripEvent {

	public DeleteTripEvent(int index) {
		this.index = index;
	}
	public final int index;
}
