/*
 * ASN.1 sequence holding one attribute identifier and its value octets.
 */
package com.talnobex.asn1types.gp.attribute;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;

/**
 * One key attribute: its identifier and its value octets.
 */
@ASN1Sequence
public class Attribute extends ASN1Encodable {
	@Position(0)
	private Long attributId;

	@Position(1)
	private byte[] value;

	private Attribute() {
	}

	public Attribute(long attributId, byte[] value) {
		this.attributId = attributId;
		this.value = value;
	}

	/**
	 * Returns a primitive long, so the stored Long is unboxed; the public constructor also takes a
	 * primitive, so values set through it are never null.
	 */
	public long getAttributId() {
		return attributId;
	}

	public byte[] getValue() {
		return value;
	}
}
