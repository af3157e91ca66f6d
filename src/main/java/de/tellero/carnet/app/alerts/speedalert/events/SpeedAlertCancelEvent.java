/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package de.tellero.carnet.app.alerts.speedalert.events;

public final class SpeedAlertCancelEvent {
}
