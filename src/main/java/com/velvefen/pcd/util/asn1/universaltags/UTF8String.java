/*
 * An ASN.1 UTF8String value: the String constructor encodes to UTF-8, the byte[] constructor
 * stores the given array, and toString decodes with the same charset.
 */
package com.velvefen.pcd.util.asn1.universaltags;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.ASN1Type;

import java.nio.charset.Charset;

/**
 * UNIVERSAL tag 0x0C. The text is kept as UTF-8 bytes.
 */
@ASN1Tag(value = 0x0C, _class = ASN1Class.UNIVERSAL)
@ASN1Type
public class UTF8String extends ASN1Encodable {
	private byte[] utf8String;

	private UTF8String() {
	}

	public UTF8String(String string) {
		utf8String = string.getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * The array is stored, not copied, so later writes to it change what toString returns.
	 */
	public UTF8String(byte[] utf8Bytes) {
		utf8String = utf8Bytes;
	}

	@Override
	public String toString() {
		return new String(utf8String, Charset.forName("UTF-8"));
	}
}
