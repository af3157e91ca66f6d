package com.velvefen.pcd.util.asn1;

/**
 * Helpers shared by the ASN.1 classes.
 */
public final class ASN1Utils {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private ASN1Utils() {
	}

	/**
	 * Upper-case hex of the bytes, two digits each, no separator; null gives "null".
	 */
	public static String toHexString(byte[] data) {
		if (data == null)
			return "null";
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = HEX[(data[i] >> 4) & 0x0F];
			out[2 * i + 1] = HEX[data[i] & 0x0F];
		}
		return new String(out);
	}
}
