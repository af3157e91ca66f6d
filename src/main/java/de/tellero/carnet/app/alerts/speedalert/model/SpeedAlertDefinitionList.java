/*
 * Holds the server's list of speed alert definitions together with its metadata and client-side
 * state: a configuration and the dirty and synchronizing flags, none of which is mapped to XML.
 * Reading the list through getDefinitionList removes invalid entries from the stored list, and
 * every count, limit check and name lookup goes through it. clone gives an independent deep copy
 * of the definitions, the configuration and the timestamp.
 */
package de.tellero.carnet.app.alerts.speedalert.model;

import de.tellero.carnet.app.alerts.base.model.ActionType;
import de.tellero.carnet.app.alerts.base.model.ListStatus;
import de.tellero.carnet.app.base.model.DefaultDateTime;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.joda.time.LocalDateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

@Root(name = "speedAlertDefinitionList", strict = false)
public class SpeedAlertDefinitionList extends ModelBase {
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String STATUS = "status";
	public static final String LAST_UPDATED = "lastUpdated";
	public static final String SPEEDALERT_DEFINITIONS = "speedAlertDefinitions";

	@Element(name = ID, required = false)
	private String id;

	@Element(name = STATUS, required = false)
	private String status;

	@Element(name = LAST_UPDATED, required = false)
	private DefaultDateTime lastUpdated;

	@Element(name = TYPE, required = false)
	private String actionType;

	/**
	 * The definitions appear inline, directly inside a speedAlertDefinitions wrapper element, with
	 * no list element of their own.
	 */
	@Path(SPEEDALERT_DEFINITIONS)
	@ElementList(required = false, inline = true)
	private List<SpeedAlertDefinition> definitionList = new ArrayList<SpeedAlertDefinition>();

	/**
	 * This and the two flags below have no XML annotation, so they are neither read nor written by
	 * the serializer and must be set by the caller.
	 */
	private SpeedAlertConfiguration speedAlertConfiguration = new SpeedAlertConfiguration();

	private boolean dirty;

	private boolean synchronizing;

	public String getId() {
		return id;
	}

	public ActionType getActionType() {
		return ActionType.fromValue(actionType);
	}

	public ListStatus getStatus() {
		return ListStatus.fromValue(status);
	}

	/**
	 * Needs lastUpdated to be non-null; it is null when the element was absent or after
	 * clearForUpdate.
	 */
	public LocalDateTime getLastUpdated() {
		return lastUpdated.toDateTime().toLocalDateTime();
	}

	/**
	 * Invalid entries are removed from the stored list itself, not from a copy. For example, three
	 * definitions where one has speedLimit 200 leave two behind permanently. A null field yields a
	 * fresh empty list that is not stored, so adding to it changes nothing.
	 */
	public List<SpeedAlertDefinition> getDefinitionList() {
		if (definitionList == null) {
			return new ArrayList<SpeedAlertDefinition>();
		} else {
			final ListIterator<SpeedAlertDefinition> listIterator = definitionList.listIterator();
			while (listIterator.hasNext()) {
				final SpeedAlertDefinition definition = listIterator.next();
				if (!definition.isValid()) {
					listIterator.remove();
				}
			}
		}
		return definitionList;
	}

	public void setConfiguration(final SpeedAlertConfiguration speedAlertConfiguration) {
		this.speedAlertConfiguration = speedAlertConfiguration;
	}

	public SpeedAlertConfiguration getConfiguration() {
		// Without a configuration set, each call returns a new default instance with the caps of
		// 10 and 3.
		return speedAlertConfiguration == null ? new SpeedAlertConfiguration() : speedAlertConfiguration;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(final boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isSynchronizing() {
		return synchronizing;
	}

	public void setSynchronizing(final boolean synchronizing) {
		this.synchronizing = synchronizing;
	}

	public boolean hasDefinitions() {
		return !getDefinitionList().isEmpty();
	}

	/**
	 * Clears only the server metadata, leaving the definitions and client state; fields set to
	 * null are left out when the object is written, because they are optional.
	 */
	public void clearForUpdate() {
		id = null;
		lastUpdated = null;
		status = null;
		actionType = null;
	}

	/**
	 * Uses <=, so reaching the cap counts: with the default cap of 10, the tenth valid definition
	 * makes this true.
	 */
	public boolean isMaximumNumberOfDefinitionsReached() {
		return getConfiguration().getMaximalNumberDefinitions() <= getDefinitionList().size();
	}

	public boolean isMaximumNumberOfActiveDefinitionsReached() {
		return getConfiguration().getMaximalNumberActiveDefinitions() <= getNumberOfActiveDefinitions();
	}

	public int getNumberOfActiveDefinitions() {
		int count = 0;
		for (final SpeedAlertDefinition definition : getDefinitionList()) {
			if (definition.isActive()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * getName cannot be null here, because getDefinitionList has already dropped definitions with
	 * null or empty names.
	 */
	public boolean containsSpeedAlertWithName(final String name) {
		for (SpeedAlertDefinition speedAlertDefinition : getDefinitionList()) {
			if (speedAlertDefinition.getName().equals(name)) {
				return true;
			}
		}

		return false;
	}

	@SuppressWarnings("CloneDoesntCallSuperClone")
	@Override
	public SpeedAlertDefinitionList clone() {
		SpeedAlertDefinitionList clone;
		try {
			// super.clone shares all reference fields, so the definitions, the configuration and
			// the timestamp are replaced with copies below. The flags are copied only on this
			// path.
			clone = (SpeedAlertDefinitionList) super.clone();
		} catch (final Exception e) {
			clone = new SpeedAlertDefinitionList();
			clone.id = id;
			clone.status = status;
			clone.actionType = actionType;
			L.e(e);
		}

		// Reads the raw field rather than getDefinitionList, so entries not yet pruned are copied
		// too.
		clone.definitionList = cloneDefinitions(definitionList);

		if (speedAlertConfiguration != null) {
			clone.speedAlertConfiguration = speedAlertConfiguration.clone();
		}

		if (lastUpdated != null) {
			clone.lastUpdated = lastUpdated.clone();
		}

		return clone;
	}

	private List<SpeedAlertDefinition> cloneDefinitions(List<SpeedAlertDefinition> originalSpeedAlertDefinitions) {
		List<SpeedAlertDefinition> clonedSpeedAlertDefinitions = new ArrayList<>();
		for (SpeedAlertDefinition speedAlertDefinition : originalSpeedAlertDefinitions) {
			clonedSpeedAlertDefinitions.add(speedAlertDefinition.clone());
		}

		return clonedSpeedAlertDefinitions;
	}
}
