package com.talnobex.utils;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class HexUtils {

	private static final char[] HEX_LOOKUP;

	static {
		HEX_LOOKUP = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	}

	/**
	 * Method converts byte[] to hexadecimal representation of the byte[].
	 * 
	 * @param data byte[] that is to be printed to String
	 * @return hexadecimal dump of the byte[]
	 */
	public static String toHexString(byte[] data) {
		// Only the first 4096 bytes are converted, so the output covers at most 8192 hex digits.
		return toHexString(data, (data.length <= 4096 ? data.length : 4096));
	}

	/**
	 * Method converts byte[] to hexadecimal representation of the byte[].
	 * 
	 * @param data byte[] that is to be printed to String
	 * @param len length of the part of the byte[] that will be shown
	 * @return hexadecimal dump of the part of the byte[]
	 */
	public static String toHexString(byte[] data, int len) {
		int length = Math.min(len, data.length);
		char[] hex = new char[length * 2];
		for (int i = 0; i < length; i++) {
			byte value = data[i];
			// The mask is needed because a byte sign-extends when shifted. For example, (byte)
			// 0xA5 >> 4 is -6, and -6 & 0xF is 0xA.
			hex[i * 2] = HEX_LOOKUP[(value >> 4) & 0xF];
			hex[i * 2 + 1] = HEX_LOOKUP[value & 0xF];
		}

		return new String(hex);
	}

	/**
	 * Method that converts hex representation of the byte[] to byte[]
	 * 
	 * @param hex byte[] in hex representation
	 * @return hex string converted to byte[]
	 * @throws IllegalArgumentException if hex is not in valid hex format
	 */
	public static byte[] toByteArray(String hex) {
		Pattern pattern = Pattern.compile("[A-Fa-f0-9]*");
		// Odd lengths are rejected because every byte needs two digits. An empty string passes and
		// yields an empty array.
		if (hex.length() % 2 != 0 || !pattern.matcher(hex).matches()) {
			throw new IllegalArgumentException(String.format(
					"invalid hex string %s\nHex strings contains letters from 'A' to 'F' (or 'a' to 'f') and numbers from 0 to 9", hex));
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int index = 0; index < hex.length(); index += 2) {
			// Each pair is parsed as one byte value, so "a5" gives 165.
			out.write(Integer.parseInt(hex.substring(index, index + 2), 16));
		}

		return out.toByteArray();
	}

}
