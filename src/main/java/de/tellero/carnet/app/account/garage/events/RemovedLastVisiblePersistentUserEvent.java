/*
 * Carries no data; the event type alone serves as the signal.
 */
package de.tellero.carnet.app.account.garage.events;

public final class RemovedLastVisiblePersistentUserEvent {

}
