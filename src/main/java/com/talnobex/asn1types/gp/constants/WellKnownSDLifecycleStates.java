/*
 * SD lifecycle state codes, sequential values 1 to 3 rather than bit flags, read through getValue.
 */
package com.talnobex.asn1types.gp.constants;

public enum WellKnownSDLifecycleStates {
	// constants for the SD lifecycle status
	SD_BLOCKED_STATE (0x0001),
	SD_ACTIVE_STATE (0x0002),
	SD_RESTRICTED_STATE (0x0003);

	private int value;

	WellKnownSDLifecycleStates(int value) {
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}
}
