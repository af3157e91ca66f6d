/*
 * Wraps the list of SpeedAlert items parsed from XML and exposes it through the Violations
 * interface. getAlerts replaces a null list with an empty one, filter narrows the list to visible
 * alerts, and clone deep-copies each alert.
 */
package de.tellero.carnet.app.alerts.speedalert.model;

import de.tellero.carnet.app.alerts.base.model.Violation;
import de.tellero.carnet.app.alerts.base.model.Violations;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

/**
 * Without strict set to false, an unmapped element in the document makes parsing fail.
 */
@Root(name = "speedAlerts")
public class SpeedAlerts extends ModelBase implements Violations, Cloneable {

	@ElementList(required = false, inline = true)
	private List<SpeedAlert> speedAlerts = new ArrayList<SpeedAlert>();

	@Override
	public void markInvalid() {
		invalidate();
	}

	@Override
	public List<? extends Violation> getAlerts() {
		// A null list is replaced and stored, so later calls return the same list.
		if (speedAlerts == null) {
			speedAlerts = new ArrayList<SpeedAlert>();
		}
		return speedAlerts;
	}
	
	/**
	 * Builds a new list of the alerts whose alertVisible is true and swaps it in; other holders of
	 * the old list keep the unfiltered entries.
	 */
	public void filter() {
		ArrayList<SpeedAlert> filteredSpeedAlerts = new ArrayList<SpeedAlert>();
		for (SpeedAlert speedAlert : speedAlerts) {
			if(speedAlert.alertVisible()) {
				filteredSpeedAlerts.add(speedAlert);
			}
		}
		speedAlerts = filteredSpeedAlerts;
	}
	
	@SuppressWarnings("CloneDoesntCallSuperClone")
	@Override
	public SpeedAlerts clone() {
		SpeedAlerts clone;
		try {
			clone = (SpeedAlerts) super.clone();
		} catch (final CloneNotSupportedException e) {
			clone = new SpeedAlerts();
			L.e(e);
		}

		// The shallow super.clone shares the list, so a new one is built from clones of each
		// alert.
		clone.speedAlerts = new ArrayList<>();

		for(final SpeedAlert alert : speedAlerts) {
			clone.speedAlerts.add(alert.clone());
		}
		return clone;
	}
}
