/*
 * Models one user-defined speed alert: a name, a speed limit, an active flag and at most one
 * schedule, serialized to XML in a fixed element order. isValid sets the rule that
 * SpeedAlertDefinitionList uses to drop entries. The schedule setters keep the simple and periodic
 * schedules mutually exclusive, and clone deep-copies whichever schedule is set so that edits to a
 * copy do not reach the original.
 */
package de.tellero.carnet.app.alerts.speedalert.model;

import com.google.common.base.Strings;

import de.tellero.carnet.app.alerts.base.Schedules;
import de.tellero.carnet.app.alerts.base.model.PeriodicSchedule;
import de.tellero.carnet.app.alerts.base.model.SimpleSchedule;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.simplexml.FourByteCharacterConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "speedAlertDefinition", strict = false)
@Order(elements = {"id", "definitionName", "isActive", "speedLimit", "simpleSchedule", "periodicSchedule"})
public class SpeedAlertDefinition implements Cloneable {

	static final String ID = "id";
	static final String DEFINITION_NAME = "definitionName";
	static final String IS_ACTIVE = "isActive";
	static final String SPEED_LIMIT = "speedLimit";
	static final String SIMPLE_SCHEDULE = "simpleSchedule";
	static final String PERIODIC_SCHEDULE = "periodicSchedule";

	// The bounds are inclusive: 0 and 160 pass, while -1 and 161 fail.
	private static final int MINIMUM_SPEED_LIMIT = 0;
	private static final int MAXIMUM_SPEED_LIMIT = 160;

	@Element(name = ID, required = false)
	private String id;

	// The name passes through FourByteCharacterConverter both when it is read and when it is
	// written.
	@Element(name = DEFINITION_NAME, required = false)
	@Convert(FourByteCharacterConverter.class)
	private String name;

	@Element(name = SPEED_LIMIT, required = false)
	private int speedLimit;

	@Element(name = IS_ACTIVE, required = false)
	private boolean isActive;

	@Element(name = SIMPLE_SCHEDULE, required = false)
	private SimpleSchedule simpleSchedule;

	@Element(name = PERIODIC_SCHEDULE, required = false)
	private PeriodicSchedule periodicSchedule;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return isActive;
	}

	public int getSpeedLimit() {
		return speedLimit;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setActive(final boolean active) {
		isActive = active;
	}

	public void setSpeedLimit(final int speedLimit) {
		this.speedLimit = speedLimit;
	}

	public boolean hasTimeSchedule() {
		return isSimpleSchedule() || isPeriodicSchedule();
	}

	public boolean isSimpleSchedule() {
		return simpleSchedule != null;
	}

	public boolean isPeriodicSchedule() {
		return periodicSchedule != null;
	}

	// Example: name "Home" with speedLimit 160 passes the first two checks and then depends on the
	// schedules; a 257-character name, or a speedLimit of 161, returns false at once. Null and
	// empty names both fail.
	public boolean isValid() {
		if (Strings.isNullOrEmpty(name) || name.length() > 256) {
			return false;
		}

		if (speedLimit < MINIMUM_SPEED_LIMIT || speedLimit > MAXIMUM_SPEED_LIMIT) {
			return false;
		}

		if (Schedules.isInvalid(simpleSchedule)) {
			return false;
		}
		if (Schedules.isInvalid(periodicSchedule)) {
			return false;
		}

		return true;
	}

	public SimpleSchedule getSimpleSchedule() {
		return simpleSchedule;
	}

	// Setting one schedule clears the other, so an object changed through these setters has at
	// most one schedule.
	public void setSimpleSchedule(final SimpleSchedule simpleSchedule) {
		this.simpleSchedule = simpleSchedule;
		this.periodicSchedule = null;
	}

	public PeriodicSchedule getPeriodicSchedule() {
		return periodicSchedule;
	}

	public void setPeriodicSchedule(final PeriodicSchedule periodicSchedule) {
		this.periodicSchedule = periodicSchedule;
		this.simpleSchedule = null;
	}

	@SuppressWarnings("CloneDoesntCallSuperClone")
	@Override
	public SpeedAlertDefinition clone() {
		SpeedAlertDefinition clone;
		try {
			clone = (SpeedAlertDefinition) super.clone();
		} catch (final Exception e) {
			clone = new SpeedAlertDefinition();
			clone.id = id;
			clone.name = name;
			clone.isActive = isActive;
			clone.speedLimit = speedLimit;
			L.e(e);
		}

		if (simpleSchedule != null) {
			clone.simpleSchedule = simpleSchedule.clone();
		}
		if (periodicSchedule != null) {
			clone.periodicSchedule = periodicSchedule.clone();
		}
		return clone;
	}
}
