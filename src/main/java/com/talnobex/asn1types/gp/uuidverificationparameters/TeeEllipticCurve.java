/*
 * Lists the NIST prime curves, each with a numeric identifier and its key size in bits.
 */
package com.talnobex.asn1types.gp.uuidverificationparameters;

import java.math.BigInteger;

@SuppressWarnings("WeakerAccess")
public enum TeeEllipticCurve {
    TEE_ECC_CURVE_NIST_P192(1, 192),
    TEE_ECC_CURVE_NIST_P224(2, 224),
    TEE_ECC_CURVE_NIST_P256(3, 256),
    TEE_ECC_CURVE_NIST_P384(4, 384),
    TEE_ECC_CURVE_NIST_P521(5, 521);
    private final long value;
    private final int keySize;

    private TeeEllipticCurve(long value, int keySize){
        this.value = value;
        this.keySize = keySize;
    }

    public final int getKeySize(){
        return keySize ;
    }

    public final long getValue(){
        return value;
    }

    /**
     * Encodes the identifier as minimal big-endian two's complement, so every constant here yields
     * one byte; for example, 3 gives {0x03}.
     */
    public final byte[] bytes() {
        return BigInteger.valueOf(value).toByteArray();
    }
}
