/*
 * Renders bytes as lowercase hex, two digits each, so byte -1 becomes "ff".
 */
package com.talnobex.asn1types.utils;

public class HexUtils {
	public static String	toHexString(byte bytes[]) {
		StringBuilder	sb = new StringBuilder(bytes.length);
		for (int i = 0; i < bytes.length; ++i) sb.append(String.format("%02x", bytes[i]));
		return sb.toString();
	}
}
