/*
 * Privilege level codes, consecutive values 0x40 to 0x44 rather than distinct bits, so OR-ing two
 * is ambiguous: 0x40 | 0x41 is 0x41.
 */
package com.talnobex.asn1types.gp.constants;

public enum WellKnownPrivilegeIDs {
	// constants for the privilege levels
	TEE_MANAGEMENT (0x00000040),
	SD_MANAGEMENT (0x00000041),
	SD_PERSONALIZATION (0x00000042),
	TA_MANAGEMENT (0x00000043),
	TA_PERSONALIZATION (0x00000044);

	private int value;

	WellKnownPrivilegeIDs(int value) {
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}
}
