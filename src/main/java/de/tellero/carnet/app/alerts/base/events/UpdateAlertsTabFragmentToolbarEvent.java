/*
 * An empty event type with no state; its class alone carries the meaning.
 */
package de.tellero.carnet.app.alerts.base.events;

public final class UpdateAlertsTabFragmentToolbarEvent {
}
