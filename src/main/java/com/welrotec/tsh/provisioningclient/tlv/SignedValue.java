/*
 * Stores an int as a one-byte array and compares, hashes and prints it by that array's content;
 * the string form puts a sign, taken from bit 0x20 of the byte, before the HexUtils text of the
 * bytes.
 */
package com.welrotec.tsh.provisioningclient.tlv;

import com.talnobex.utils.HexUtils;

import java.util.Arrays;

/**
 * A single byte value.
 */
public final class SignedValue {

    public final byte[] bytes;

    public SignedValue(int value) {
        // The cast keeps only the low eight bits, so 0x1A5 and 0xA5 make equal values.
        bytes = new byte[]{(byte) value};
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        }
        return Arrays.equals(bytes, ((SignedValue) o).bytes);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        String sign;
        // "+ " when bit 0x20 of the first byte is set, "- " otherwise
        if ((bytes[0] & 0x20) != 0) {
            sign = "+ ";
        } else {
            sign = "- ";
        }
        // For 0x25, bit 0x20 is set, so the text starts with "+ ".
        return sb.append(sign).append(HexUtils.toHexString(bytes)).toString();
    }
}
