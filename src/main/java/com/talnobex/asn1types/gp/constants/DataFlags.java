/*
 * Data stream access mode flags, each a distinct single bit, so they can be OR-ed into one mask,
 * e.g. ACCESS_READ | ACCESS_WRITE gives 0x00000003.
 */
package com.talnobex.asn1types.gp.constants;

/**
 * Data stream access mode constants.
 */
public enum DataFlags {
    TEE_DATA_FLAG_ACCESS_READ (0x00000001),
    TEE_DATA_FLAG_ACCESS_WRITE (0x00000002),
    TEE_DATA_FLAG_WRITE_META (0x00000004),
    TEE_DATA_FLAG_SHARE_READ (0x00000010),
    TEE_DATA_FLAG_SHARE_WRITE (0x00000020),
    TEE_DATA_FLAG_EXCLUSIVE (0x00000400);

    private final int value;

    DataFlags(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
