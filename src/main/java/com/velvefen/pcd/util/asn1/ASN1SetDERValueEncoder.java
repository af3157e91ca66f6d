package com.velvefen.pcd.util.asn1;

/**
 * Encodes a class marked {@link ASN1Set}. The fields are written in field order, the order the
 * decoder reads them back in; only the tag differs from a SEQUENCE.
 */
public class ASN1SetDERValueEncoder extends ASN1SequenceDERValueEncoder {

	static final DEREncoder.DERValueEncoder DER_ENCODER = new ASN1SetDERValueEncoder();

	@Override
	ASN1TagValue getTag(Object value) {
		return ASN1TagValue.SET;
	}
}
