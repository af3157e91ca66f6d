/*
 * Empty event types; only their class tells the two disclaimer clicks apart.
 */
package de.tellero.carnet.app.alerts.base.events;

public final class AlertsEvent {

	public static final class SpeedAlertDisclaimerClickedEvent {
	}

	public static final class GeoFenceDisclaimerClickedEvent {
	}
}
