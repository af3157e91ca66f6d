/*
 * Action kinds carried as strings; fromValue matches exactly and case-sensitively, turning null or
 * any unmatched text into UNKNOWN.
 */
package de.tellero.carnet.app.alerts.base.model;

public enum ActionType {
	ACTIVATE("ACTIVATE"), DEACTIVATE("DEACTIVATE"), UPDATE("UPDATE"), UNKNOWN("UNKNOWN");

	private final String value;

	private ActionType(String v) {
		this.value = v;
	}

	public String value() {
		return this.value;
	}

	public static ActionType fromValue(String v) {
		for (ActionType c : ActionType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		return UNKNOWN;
	}

}
