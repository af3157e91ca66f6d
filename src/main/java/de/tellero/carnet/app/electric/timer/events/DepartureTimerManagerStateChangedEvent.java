/*
 * Event with no data; its type alone signals the change.
 */
package de.tellero.carnet.app.electric.timer.events;

public final class DepartureTimerManagerStateChangedEvent {

}
