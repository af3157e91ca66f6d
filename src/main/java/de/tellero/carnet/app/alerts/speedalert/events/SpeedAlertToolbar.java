/*
 * Groups four empty nested marker classes; none holds data, so each is told apart only by its
 * type.
 */
package de.tellero.carnet.app.alerts.speedalert.events;

public final class SpeedAlertToolbar {

	public static final class CloseDialogEvent {
	}

	public static final class NextClickedEvent {
	}

	public static final class CancelSynchronizeEvent {
	}

	public static final class PerformSynchronizeEvent {
	}

}
