/*
 * Event with no fields; its type alone is the signal.
 */
package de.tellero.carnet.app.notification.event;

public final class ShowNotificationsEvent {
}
