/*
 * Maps trip type strings to constants; fromValue scans every constant and returns UNKNOWN for null
 * or any unmatched string.
 */
package de.tellero.carnet.app.tripstatistics.model;

public enum TripType {

	LONG_TERM("longTerm"), SHORT_TERM("shortTerm"), CYCLIC("cyclic"), UNKNOWN("unknown");

	private final String value;

	TripType(String v) {
		value = v;
	}

	public final String value() {
		return value;
	}

	public static TripType fromValue(String v) {
		for (TripType c : TripType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		return UNKNOWN;
	}
}
