/*
 * Event with no data; its type alone identifies it to subscribers.
 */
package de.tellero.carnet.app.psp.event;

public final class UpdateDealerState {
}
