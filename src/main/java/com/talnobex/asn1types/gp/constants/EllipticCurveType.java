/*
 * Numbers the NIST curves 1 to 5 as plain sequential codes, not bit flags; no method turns an int
 * back into a constant.
 */
package com.talnobex.asn1types.gp.constants;

public enum EllipticCurveType {
    TEE_ECC_CURVE_NIST_P192 (0x00000001),
    TEE_ECC_CURVE_NIST_P224 (0x00000002),
    TEE_ECC_CURVE_NIST_P256 (0x00000003),
    TEE_ECC_CURVE_NIST_P384 (0x00000004),
    TEE_ECC_CURVE_NIST_P521 (0x00000005)
    ;
    private int value = 0;

    EllipticCurveType(int catType) {
        this.value = catType;
    }

    public final int getValue() {
        return this.value;
    }
}
