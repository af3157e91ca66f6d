/*
 * Status values for a list request, parsed from strings by fromValue, which returns UNKNOWN for
 * null or unmatched text.
 */
package de.tellero.carnet.app.alerts.base.model;

public enum ListStatus {

	PENDING_OR_RESYNC("PENDING_OR_RESYNC"),
	// Response pending, has to be polled
	PENDING("PENDING"),
	ACKNOWLEDGED_OR_RESYNC("ACKNOWLEDGED_OR_RESYNC"),
	ACKNOWLEDGED("ACKNOWLEDGED"),
	ERROR("ERROR"),
	// UNKNOWN STATE
	UNKNOWN("UNKNOWN");

	private final String value;

	private ListStatus(String v) {
		this.value = v;
	}

	public String value() {
		return this.value;
	}

	public static ListStatus fromValue(String v) {
		for (ListStatus c : ListStatus.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Only PENDING asks for another poll; PENDING_OR_RESYNC and ACKNOWLEDGED_OR_RESYNC do not.
	 */
	public boolean shouldPollAgain() {
		return this == PENDING;
	}

	public boolean isError() {
		return this == ERROR;
	}
}
