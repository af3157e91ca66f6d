/*
 * Maps report reason strings from trip data to constants, resolving null or unrecognised strings
 * to UNKNOWN rather than failing.
 */
package de.tellero.carnet.app.tripstatistics.model;

public enum ReportReason {

	CLAMP_15_OFF("clamp15off"), USER_RESET("userReset"), UNKNOWN("unknown");

	private final String value;

	ReportReason(String v) {
		value = v;
	}

	public final String value() {
		return value;
	}

	public static ReportReason fromValue(String v) {
		for (ReportReason c : ReportReason.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		return ReportReason.UNKNOWN;
	}
}
