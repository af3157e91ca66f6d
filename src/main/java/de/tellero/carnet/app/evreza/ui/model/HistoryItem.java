/*
 * Mutable history entry holding a title, timestamp, activation state, activity list and VIN. clone
 * gives a copy whose activity list can change without touching the original.
 */
package de.tellero.carnet.app.evreza.ui.model;

import de.tellero.carnet.app.evreza.model.activities.EvreZaActivity;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public final class HistoryItem implements Cloneable {
	public String title;
	public DateTime timestamp;
	public EvreZaActivity.ActivationState activationState;
	public List<EvreZaActivity> activities;
	String vin;

	public HistoryItem(String title, DateTime timestamp, EvreZaActivity.ActivationState activationState, List<EvreZaActivity> activities, String vin) {
		this.title = title;
		this.timestamp = timestamp;
		this.activationState = activationState;
		this.activities = activities;
		this.vin = vin;
	}

	@Override
	public HistoryItem clone() {
		// Each activity is cloned into a new list, and a null list becomes an empty one; the other
		// fields are shared with the copy.
		List<EvreZaActivity> copyActivities = new ArrayList<>();
		if (activities != null) {
			for (EvreZaActivity activity : activities) {
				copyActivities.add(activity.clone());
			}
		}
		return new HistoryItem(this.title, this.timestamp, this.activationState, copyActivities, this.vin);
	}
}
