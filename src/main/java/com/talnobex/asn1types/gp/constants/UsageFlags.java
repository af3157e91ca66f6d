/*
 * Key usage flags, each a distinct single bit from 0x01 to 0x40 held as a boxed Integer, so
 * ENCRYPT | DECRYPT gives the mask 0x06.
 */
package com.talnobex.asn1types.gp.constants;

public enum UsageFlags {
    TEE_USAGE_EXTRACTABLE (0x00000001),
    TEE_USAGE_ENCRYPT (0x00000002),
    TEE_USAGE_DECRYPT (0x00000004),
    TEE_USAGE_MAC (0x00000008),
    TEE_USAGE_SIGN (0x00000010),
    TEE_USAGE_VERIFY (0x00000020),
    TEE_USAGE_DERIVE (0x00000040)
    ;
    private Integer value;

    UsageFlags(Integer value) {
        this.value = value;
    }

    public final Integer getValue() {
        return this.value;
    }
}
