/*
 * Holds one ASN.1 OBJECT IDENTIFIER, encoded as the content of its single oid field under the
 * UNIVERSAL 0x06 tag.
 */
package com.velvefen.pcd.util.asn1.universaltags;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Oid;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.ASN1Type;

/**
 * UNIVERSAL tag 0x06. Wraps an {@link ASN1Oid}.
 */
@ASN1Tag(value = 0x06, _class = ASN1Class.UNIVERSAL)
@ASN1Type
public class ObjectIdentifier extends ASN1Encodable {
	private ASN1Oid oid;

	/**
	 * Leaves oid null, and encoding a null oid throws IllegalArgumentException in
	 * ASN1TypeDERValueEncoder.
	 */
	private ObjectIdentifier() {
	}

	public ObjectIdentifier(ASN1Oid oid) {
		this.oid = oid;
	}

	public ASN1Oid getOid() {
		return oid;
	}

	@Override
	public String toString() {
		return String.valueOf(oid);
	}
}
