package com.velvefen.pcd.util.asn1;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Encodes a class marked {@link ASN1Type}: the content of its single field. Without a class tag
 * the element takes the field's tag, else the tag of the field's value. An EXPLICIT field tag
 * wraps the complete encoding of the value.
 */
public class ASN1TypeDERValueEncoder extends DEREncoder.DERValueEncoder {

	static final DEREncoder.DERValueEncoder DER_ENCODER = new ASN1TypeDERValueEncoder();

	private static Object fieldValue(Object value) {
		Field field = ASN1Object.getSingleField(value.getClass());
		Object fieldValue = ASN1Object.getField(value, field);
		if (fieldValue == null)
			throw new IllegalArgumentException(String.format(
					"Field %s of %s is null", field.getName(), value.getClass().getName()));
		return fieldValue;
	}

	private static ASN1TagValue fieldTag(Object value) {
		return ASN1TagValue.fromElement(ASN1Object.getSingleField(value.getClass()));
	}

	@Override
	ASN1TagValue getTag(Object value) throws IOException {
		ASN1TagValue tag = fieldTag(value);
		if (tag != null)
			// The wrapping of an EXPLICIT tag is done here, so the tag is handed on as implicit.
			return new ASN1TagValue(tag._class, tag.number, false);
		Object inner = fieldValue(value);
		tag = ASN1TagValue.fromElement(inner.getClass());
		if (tag == null)
			tag = DEREncoder.getValueEncoder(inner).getTag(inner);
		return tag;
	}

	@Override
	int getValueLength(Object value) throws IOException {
		ASN1TagValue tag = fieldTag(value);
		if (tag != null && tag.explicit)
			return DEREncoder.getObjectLength(null, fieldValue(value));
		return DEREncoder.getObjectContentLength(null, fieldValue(value));
	}

	@Override
	void writeValue(DEREncoder encoder, Object value) throws IOException {
		ASN1TagValue tag = fieldTag(value);
		if (tag != null && tag.explicit)
			encoder.writeObject(null, fieldValue(value));
		else
			encoder.writeObjectContent(null, fieldValue(value));
	}

	@Override
	boolean isConstructed(Object value) {
		ASN1TagValue tag = fieldTag(value);
		if (tag != null && tag.explicit)
			return true;
		Object inner = fieldValue(value);
		return DEREncoder.getValueEncoder(inner).isConstructed(inner);
	}
}
