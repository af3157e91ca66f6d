/*
 * Event with no data, posted sticky when the trip type or graph unit changes.
 */
package de.tellero.carnet.app.tripstatistics.event;

public final class TripSettingsChangedEvent {
}
