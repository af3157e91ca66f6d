package com.velvefen.pcd.util.asn1;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Encodes a class marked {@link ASN1Sequence}: its ASN.1 fields one after the other, in the order
 * {@link ASN1Object#allASN1Fields(Class)} gives, each with its own field tag if it has one.
 */
public class ASN1SequenceDERValueEncoder extends DEREncoder.DERValueEncoder {

	static final DEREncoder.DERValueEncoder DER_ENCODER = new ASN1SequenceDERValueEncoder();

	@Override
	ASN1TagValue getTag(Object value) {
		return ASN1TagValue.SEQUENCE;
	}

	/**
	 * With a null encoder this only sums the encoded lengths of the fields. A null optional field
	 * is left out; a null mandatory field cannot be encoded.
	 */
	int process(DEREncoder encoder, Object value) throws IOException {
		int contentLength = 0;
		for (Field field : ASN1Object.allASN1Fields(value.getClass())) {
			Object fieldValue = ASN1Object.getField(value, field);
			if (fieldValue == null) {
				if (field.isAnnotationPresent(ASN1Optional.class))
					continue;
				throw new IllegalArgumentException(String.format(
						"Mandatory field %s of %s is null", field.getName(),
						value.getClass().getName()));
			}
			ASN1TagValue fieldTag = ASN1TagValue.fromElement(field);
			if (encoder != null)
				encoder.writeObject(fieldTag, fieldValue);
			else
				contentLength += DEREncoder.getObjectLength(fieldTag, fieldValue);
		}
		return contentLength;
	}

	@Override
	int getValueLength(Object value) throws IOException {
		return process(null, value);
	}

	@Override
	void writeValue(DEREncoder encoder, Object value) throws IOException {
		process(encoder, value);
	}

	@Override
	boolean isConstructed(Object value) {
		return true;
	}
}
