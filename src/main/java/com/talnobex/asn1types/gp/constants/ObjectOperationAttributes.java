/*
 * Attribute identifiers, stored as long since each exceeds Integer.MAX_VALUE.
 */
package com.talnobex.asn1types.gp.constants;

import java.math.BigInteger;

public enum ObjectOperationAttributes {
	//classification and index
    TEE_ATTR_RSA_MODULUS (0xD0000130L),
    TEE_ATTR_RSA_PUBLIC_EXPONENT (0xD0000230L),
    TEE_ATTR_DSA_PRIME (0xD0001031L),
    TEE_ATTR_DSA_SUBPRIME (0xD0001131L),
    TEE_ATTR_DSA_BASE (0xD0001231L),
    TEE_ATTR_DSA_PUBLIC_VALUE (0xD0000131L),
    TEE_ATTR_ECC_PUBLIC_VALUE_X (0xD0000141L),
    TEE_ATTR_ECC_PUBLIC_VALUE_Y (0xD0000241L),
    TEE_ATTR_ECC_CURVE (0xF0000441L);

    private final long value;
    
    ObjectOperationAttributes(long value) {
        this.value = value;
    }

    public final long getValue() {
        return this.value;
    }

    /**
     * toByteArray returns minimal two's complement, so a set top bit adds a leading zero byte:
     * 0xD0000130 gives 00 D0 00 01 30; every constant here starts with D0 or F0, so each yields
     * five bytes.
     */
    public final byte[] getValueAsByteArray() {
        return BigInteger.valueOf(value).toByteArray();
    }
}
