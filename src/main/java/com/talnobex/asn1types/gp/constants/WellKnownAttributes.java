/*
 * Attribute identifiers as long values; the ECC X, Y and curve codes equal those of the same names
 * in ObjectOperationAttributes.
 */
package com.talnobex.asn1types.gp.constants;

public enum WellKnownAttributes {
	TEE_ATTR_ECC_PUBLIC_VALUE_X (0xD0000141L),
	TEE_ATTR_ECC_PUBLIC_VALUE_Y (0xD0000241L),
	TEE_ATTR_SECRET_VALUE (0xC0000000L),
	TEE_ATTR_ECC_CURVE (0xF0000441L),
	;
	
	private final long value;

	WellKnownAttributes(long value) {
		this.value = value;
	}

	public final long getValue() {
		return this.value;
	}
}
