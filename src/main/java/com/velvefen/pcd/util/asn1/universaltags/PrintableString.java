/*
 * Carries a string under UNIVERSAL tag 0x13, stored as its UTF-8 bytes, which toString decodes
 * with the same charset.
 */
package com.velvefen.pcd.util.asn1.universaltags;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.ASN1Type;

import java.nio.charset.Charset;

@ASN1Tag(value = 0x13, _class = ASN1Class.UNIVERSAL)
@ASN1Type
public class PrintableString extends ASN1Encodable {
	private byte[] utf8String;

	private PrintableString() {
	}

	public PrintableString(String string) {
		utf8String = string.getBytes(Charset.forName("UTF-8"));
	}

	@Override
	public String toString() {
		return new String(utf8String, Charset.forName("UTF-8"));
	}

	/**
	 * Prints the hex form of a sample value, using toHexString from the base class.
	 */
	public static void main(String args[]) {
		PrintableString p = new PrintableString("ciao");
		System.out.println(p.toHexString());
	}
}
