/*
 * Encodes objects in DER as tag, length and content bytes. processObject drives every entry point:
 * it resolves the tag, picks a type-specific DERValueEncoder through getValueEncoder, and either
 * writes to an encoder or, given no encoder, only computes a length. Each TLV needs its content
 * length before the content, so writing a value first measures it without output and then writes
 * it. currentLength counts every byte passed to write, whether or not an output stream is set.
 */
package com.velvefen.pcd.util.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.List;

public final class DEREncoder {
	private OutputStream out;
	private int currentLength;

	public DEREncoder(OutputStream out) {
		this.out = out;
	}

	public final int getLength() {
		return currentLength;
	}

	final void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	final void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	/**
	 * Checks that the slice fits the array before counting it; a zero or negative len writes and
	 * counts nothing.
	 */
	final void write(byte[] b, int off, int len) throws IOException {
		int length = b.length;
		if (len > 0) {
			if (off >= length || len > (length - off))
				throw new ArrayIndexOutOfBoundsException();
			currentLength += len;
			if (out != null)
				out.write(b, off, len);
		}
	}

	/**
	 * Returns the full tag, length and content encoding, while getValueOctets below returns the
	 * content bytes only; IOExceptions are rethrown unchecked.
	 */
	public static byte[] getDEREncoded(Object value) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			DEREncoder encoder = new DEREncoder(outputStream);
			encoder.writeObject(null, value);
			return outputStream.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] getValueOctets(Object value) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			DEREncoder encoder = new DEREncoder(outputStream);
			encoder.writeObjectContent(null, value);
			return outputStream.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static abstract class DERValueEncoder {
		abstract void writeValue(DEREncoder encoder, Object value)
				throws IOException;

		abstract int getValueLength(Object value) throws IOException;

		abstract ASN1TagValue getTag(Object value) throws IOException;

		boolean isConstructed(Object value) {
			return false;
		}
	}

	/**
	 * The order of checks decides the encoder: boxed integers, byte arrays and the ASN.1 helper
	 * types come first, then classes annotated as sequence, set or type, so an annotated class is
	 * never handled as a List. Null maps to the NULL encoder.
	 */
	static DERValueEncoder getValueEncoder(Object value) {
		if (value == null)
			return ASN1NULL.DER_ENCODER;
		Class<?> valueClass = value.getClass();
		if (value instanceof Integer || value instanceof BigInteger
				|| value instanceof Byte || value instanceof Long
				|| value instanceof Short)
			return ASN1Integer.DER_ENCODER;
		else if (value instanceof byte[])
			return ASN1OctetString.DER_ENCODER;
		else if (value instanceof ASN1BitString)
			return ASN1BitString.DER_ENCODER;
		else if (value instanceof ASN1Oid)
			return ASN1Oid.DER_ENCODER;
		else if (value instanceof ASN1NULL)
			return ASN1NULL.DER_ENCODER;
		else if (valueClass.isAnnotationPresent(ASN1Sequence.class))
			return ASN1SequenceDERValueEncoder.DER_ENCODER;
		else if (valueClass.isAnnotationPresent(ASN1Set.class))
			return ASN1SetDERValueEncoder.DER_ENCODER;
		else if (valueClass.isAnnotationPresent(ASN1Type.class))
			return ASN1TypeDERValueEncoder.DER_ENCODER;
		else if ((value instanceof List<?> || value instanceof Object[]))
			return ASN1SequenceListDERValueEncoder.DER_LIST_ENCODER;
		else if (value instanceof Boolean)
			return ASN1Boolean.DER_ENCODER;
		throw new IllegalArgumentException(String.format(
				"Unsupported type: cannot be encoded: %s", valueClass));
	}

	/**
	 * With derEncoder null it returns the encoded size, or the content size alone when
	 * singleContent is set; when writing it returns 0. The tag comes from the argument, else from
	 * the value's class, else from the value encoder. An explicit tag wraps the value's own
	 * complete encoding, found by recursing with no tag.
	 */
	private static int processObject(DEREncoder derEncoder,
			boolean singleContent, ASN1TagValue tag, Object value)
			throws IOException {
		if (tag != null && tag.getASN1Class() == ASN1Class.UNIVERSAL) {
			throw new IllegalArgumentException(String.format(
					"Invalid tag, can't be UNIVERSAL: %s", tag));
		}
		if (tag == null)
			tag = ASN1TagValue.fromElement(value.getClass());
		DERValueEncoder valueEncoder = getValueEncoder(value);
		boolean isConstructed = valueEncoder.isConstructed(value);
		if (tag == null)
			tag = valueEncoder.getTag(value);

		if (derEncoder == null) {
			int length;
			if (tag.explicit)
				length = processObject(derEncoder, false, null, value);
			else
				length = valueEncoder.getValueLength(value);
			if (singleContent)
				return length;
			return getTagLength(tag) + getLengthLength(length) + length;
		}
		if (singleContent) {
			if (tag.explicit)
				processObject(derEncoder, false, null, value);
			else
				valueEncoder.writeValue(derEncoder, value);
		} else {
			int valueLength;
			if (tag.explicit)
				valueLength = processObject(null, false, null, value);
			else
				valueLength = valueEncoder.getValueLength(value);
			// An explicit tag is always marked constructed because its content is a whole inner
			// TLV.
			derEncoder.writeTag(tag.explicit ? true : isConstructed, tag);
			derEncoder.writeLength(valueLength);
			if (tag.explicit)
				processObject(derEncoder, false, null, value);
			else
				valueEncoder.writeValue(derEncoder, value);
		}
		return 0;
	}

	final void writeObject(ASN1TagValue tagValue, Object value)
			throws IOException {
		processObject(this, false, tagValue, value);
	}

	final void writeObjectContent(ASN1TagValue tagValue, Object value)
			throws IOException {
		processObject(this, true, tagValue, value);
	}

	public static int getObjectLength(ASN1TagValue tagValue, Object fieldValue) {
		try {
			return processObject(null, false, tagValue, fieldValue);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static int getObjectContentLength(ASN1TagValue tagValue, Object fieldValue) {
		try {
			return processObject(null, true, tagValue, fieldValue);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void writeTag(boolean constructed, ASN1TagValue tag)
			throws IOException {
		// bit 6 marks a constructed encoding
		int pc = constructed ? 0x20 : 0x00;
		int val = tag.getNumber();
		// bits 7-8 carry the tag class
		switch (tag.getASN1Class()) {
		case APPLICATION:
			pc |= 0x40;
			break;
		case CONTEXT:
			pc |= 0x80;
			break;
		case PRIVATE:
			pc |= 0xc0;
			break;
		default:
			break;
		}
		// Numbers below 31 fit in the first byte; larger ones set its low five bits to 0x1f and
		// follow with base-128 digits, the high bit set on all but the last. For tag 200 the bytes
		// after the first are 0x81 and 0x48.
		if (val < 0x1f) {
			write(pc | val);
		} else {
			write(pc | 0x1f);
			int i = getTagLength(tag) - 1;
			while (i != 0) {
				--i;
				int b = (val >> (7 * i)) & 0x7f;
				if (i != 0) {
					b |= 0x80;
				}
				write(b);
			}
		}
	}

	public static int getTagLength(ASN1TagValue tagValue) {
		int tagLength;
		int number = tagValue.getNumber();
		if (number < 0x1f)
			tagLength = 1;
		else {
			tagLength = 1;
			while (number != 0) {
				tagLength++;
				number >>>= 7;
			}
		}
		return tagLength;
	}

	/**
	 * The short form takes one byte up to 127; beyond that it takes one count byte plus one byte
	 * per significant octet, so 300 needs 3.
	 */
	public static int getLengthLength(int length) {
		if (length < 0)
			throw new NegativeArraySizeException();
		if (length <= 0x7f)
			return 1;
		int lengthLength = 0;
		while (length != 0) {
			lengthLength++;
			length >>>= 8;
		}
		return lengthLength + 1;
	}

	public final void writeLength(int length) throws IOException {
		if (length < 0)
			throw new NegativeArraySizeException();
		if (length <= 0x7f) {
			write(length);
		} else {
			int size = 0;
			for (int val = length; val != 0; val >>>= 8)
				size++;
			write(size | 0x80);
			for (int i = size - 1; i >= 0; --i) {
				// write keeps only the low eight bits of each shift, so 300 goes out as 0x82,
				// 0x01, 0x2C.
				write(length >> (8 * i));
			}
		}
	}
}
