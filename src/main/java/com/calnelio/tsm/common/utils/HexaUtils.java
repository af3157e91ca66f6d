package com.calnelio.tsm.common.utils;

/**
 * Conversions between bytes and hexadecimal strings (upper case).
 */
public final class HexaUtils {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexaUtils() {
    }

    /**
     * Hex of the bytes, two digits each, with the separator between them; null gives null.
     */
    public static String byteArrayToHexaStr(byte[] data, String separator) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * (2 + (separator == null ? 0 : separator.length())));
        for (int i = 0; i < data.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Parses an even number of hex digits (spaces are ignored).
     */
    public static byte[] hexaStrToByteArray(String hexa) throws FormatException {
        if (hexa == null) {
            throw new FormatException("null string");
        }
        String s = hexa.replace(" ", "");
        if (s.length() % 2 != 0) {
            throw new FormatException("Odd number of hex digits: " + hexa);
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new FormatException("Not a hex string: " + hexa);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * The low bits of the value as exactly digits hex digits (left padded with 0).
     */
    public static String integerToHexaStr(int value, int digits) {
        char[] out = new char[digits];
        for (int i = digits - 1; i >= 0; i--) {
            out[i] = DIGITS[value & 0x0F];
            value >>>= 4;
        }
        return new String(out);
    }
}
