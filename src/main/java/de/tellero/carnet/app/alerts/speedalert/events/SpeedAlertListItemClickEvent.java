/*
 * Wraps one SpeedAlertDefinition in a public final field that the constructor sets once; nothing
 * checks it for null.
 */
package de.tellero.carnet.app.alerts.speedalert.events;

import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinition;

public final class SpeedAlertListItemClickEvent {
	public final SpeedAlertDefinition speedAlertDefinition;

	public SpeedAlertListItemClickEvent(SpeedAlertDefinition speedAlertDefinition) {
		this.speedAlertDefinition = speedAlertDefinition;
	}

}
