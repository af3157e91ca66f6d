/*
 * TA lifecycle state codes, sequential 1 to 3 for inactive, executable and locked, read through
 * getValue.
 */
package com.talnobex.asn1types.gp.constants;

public enum WellKnownTALifecycleStates {
	// constants for the TA lifecycle status
	TA_INACTIVE_STATE (0x0001),
	TA_EXECUTABLE_STATE (0x0002),
	TA_LOCKED_STATE (0x0003);

	private int value;

	WellKnownTALifecycleStates(int value) {
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}
}
