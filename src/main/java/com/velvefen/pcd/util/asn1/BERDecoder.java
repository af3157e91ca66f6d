/*
 * Decodes BER-encoded input from a stream into Java objects, choosing how to decode each element
 * from the expected Java type and its ASN.1 annotations. readObject drives the work:
 * getTagOptional reads and caches one element header, readObject matches it against the tag
 * derived by getExpectedTag, and readObjectContent or the sequence, wrapper and choice helpers
 * decode the body. Nested elements are bounded by a stack of BERContent frames pushed by
 * openContent and popped by closeContent, which together with currentOffset stop any read from
 * running past its enclosing length. A header stays cached until openContent or closeContent
 * clears it, so an unmatched optional field leaves it for the next field.
 */
package com.velvefen.pcd.util.asn1;

import com.velvefen.pcd.util.asn1.universaltags.UTF8String;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generic BER/DER decoder. All BER structures decode to Java types, except
 * SEQUENCE OF, which decode to ArrayLists instances.
 * 
 */
public final class BERDecoder {
	/**
	 * One frame of the nesting stack: the byte offset where an element's content starts, its
	 * declared length, and the enclosing frame, or null at top level.
	 */
	static class BERContent {
		BERContent parent;
		long startOffset;
		int length;

		private BERContent() {
		}
	}

	private static final Logger LOG = Logger
			.getLogger(BERDecoder.class.getName());

	private InputStream in;
	/**
	 * Count of bytes consumed from the stream so far; every content bound is measured against it.
	 */
	private long currentOffset;
	/**
	 * Innermost open content frame, or null while reading top-level elements.
	 */
	private BERContent currentContent;
	/**
	 * Header read by getTagOptional but not yet opened; while non-null, the next getTagOptional
	 * call returns it without reading, and readChoice compares it by identity to tell whether a
	 * header was consumed.
	 */
	private ASN1TagValue currentTag;
	/**
	 * Constructed flag and content length of the cached header, meaningful only while currentTag
	 * is non-null.
	 */
	private boolean currentConstructed;
	private int currentLength;

	public BERDecoder(InputStream in) {
		this.in = in;
	}

	public final long getCurrentOffset() {
		return currentOffset;
	}

	/**
	 * Read byte, or -1 if we can't read a byte because we're at the top-level
	 * and the underlying stream is EOF.
	 */
	public final int readByteOptional() throws IOException {
		// inside BER content and at end of content
		if (currentContent != null
				&& (currentOffset - currentContent.startOffset >= (long) currentContent.length))
			return -1;
		// Reaching here means bytes remain in the current content or we are at top level, where a
		// negative read is returned as -1.
		int b = in.read();

		// unexpected EOF because there's no more data or because
		// we're stepping outside bounds of current content
		if (b < 0 && currentContent != null)
			throw new BERDecodingException(this, "Truncated input");

		currentOffset++;
		return b;
	}

	/**
	 * Same as readByteOptional, but the end of content or of input is an error rather than -1.
	 */
	public final int readByte() throws IOException {
		int b = readByteOptional();
		if (b < 0)
			throw new BERDecodingException(this, "Truncated input");
		return b;
	}

	/**
	 * Advances the stream by toSkip bytes, keeping currentOffset in step; a call that skips
	 * nothing is treated as truncated input, and a zero or negative count does nothing.
	 */
	private void skip(long toSkip) throws IOException {
		while (toSkip > 0) {
			long skipped = in.skip(toSkip);
			if (skipped == 0)
				throw new BERDecodingException(this, String.format(
						"Truncated input while trying to skip %d bytes",
						toSkip));
			toSkip -= skipped;
			currentOffset += skipped;
		}
	}

	/**
	 * Fills data[off..off+len) from the stream. Example for the content check: with content start
	 * 100, length 10 and currentOffset 105, asking for 6 bytes fails since 5 > 10 - 6 = 4, while
	 * asking for 5 passes.
	 */
	private void readBytes(byte[] data, int off, int len) throws IOException {
		if (len < 0 || off > data.length - len)
			throw new ArrayIndexOutOfBoundsException();

		// Check we're not trying to read beyond the end of the content
		if ((currentContent != null)
				&& ((currentOffset - currentContent.startOffset) > (currentContent.length - len)))
			throw new BERDecodingException(this, "Truncated input");

		// Stream reads may return fewer bytes than asked, so loop until all len bytes have
		// arrived.
		while (len != 0) {
			int read = in.read(data, off, len);
			if (read < 0)
				throw new BERDecodingException(this, "Truncated input");
			off += read;
			len -= read;
			currentOffset += read;
		}
	}

	final void readBytes(byte[] data) throws IOException {
		readBytes(data, 0, data.length);
	}

	/**
	 * Read len bytes of the current content, growing the buffer only as
	 * bytes actually arrive from the input.
	 */
	private byte[] readContentBytes(int len) throws IOException {
		// Starting at 8192 bytes and doubling only once a chunk is full keeps the allocation in
		// step with bytes read. Example: len 20000 reads 8192, grows to 16384, reads 8192, grows
		// to 20000, reads the last 3616. For len 0 the empty array is returned at once.
		byte[] data = new byte[Math.min(len, 8192)];
		int off = 0;
		while (off < len) {
			if (off == data.length)
				data = Arrays.copyOf(data,
						(int) Math.min((long) len, 2L * data.length));
			int n = data.length - off;
			readBytes(data, off, n);
			off += n;
		}
		return data;
	}

	/**
	 * Reads one element header, identifier octets then length octets, setting currentTag,
	 * currentConstructed and currentLength. Returns the cached header if one is pending, and null
	 * when no identifier byte can be read: end of input at top level, or end of the current
	 * content.
	 */
	public final ASN1TagValue getTagOptional() throws IOException {
		if (this.currentTag != null)
			return this.currentTag;

		// If we can't even read the tag we're most likely at the end
		// of input.
		int b = readByteOptional();
		if (b < 0)
			return null;

		ASN1Class asnClass;
		// The top two bits of the identifier give the class; all four values are listed, so the
		// default branch cannot be reached.
		switch (b & 0xC0) {
		case 0x00:
			asnClass = ASN1Class.UNIVERSAL;
			break;
		case 0x40:
			asnClass = ASN1Class.APPLICATION;
			break;
		case 0x80:
			asnClass = ASN1Class.CONTEXT;
			break;
		case 0xC0:
			asnClass = ASN1Class.PRIVATE;
			break;
		default:
			throw new AssertionError();
		}
		// Bit 0x20 marks a constructed encoding; the low five bits hold the tag number, where 0x1F
		// means the number follows in base-128 octets with the high bit set on all but the last.
		currentConstructed = (b & 0x20) != 0;
		int tagNumber = b & 0x1F;
		if (tagNumber == 0x1F) {
			tagNumber = 0;
			do {
				// Another 7-bit shift is refused once any of bits 24 to 30 is set, since it would
				// push bits past the sign. Example: 0x9F 0x81 0x00 gives 1 after the first octet,
				// then (1 << 7) | 0 = 128.
				if ((tagNumber & 0x7F000000) != 0)
					throw new BERDecodingException(this,
							"Tag number overflows a 32-bit signed int");
				b = readByte();
				tagNumber = (tagNumber << 7) | (b & 0x7F);
			} while ((b & 0x80) != 0);
		}
		// Headers built here are marked not explicit; explicitness comes only from the expected
		// tag.
		this.currentTag = new ASN1TagValue(asnClass, tagNumber, false);

		b = readByte();
		int len = 0;
		// Example: 0x05 is length 5; 0x82 0x01 0x2C reads two octets, giving (1 << 8) | 0x2C =
		// 300.
		if ((b & 0x80) == 0) {
			// "short form" length
			len = b;
		} else {
			// "long form" length
			int toRead = b & 0x7F;
			while (toRead != 0) {
				// Before each 8-bit shift, any of bits 23 to 30 being set means the result would
				// exceed Integer.MAX_VALUE.
				if ((len & 0x7F800000) != 0)
					throw new BERDecodingException(this,
							"Length overflows a 32-bit signed int");
				b = readByte();
				len = (len << 8) | b;
				toRead--;
			}
		}
		currentLength = len;

		// Since we now know the length, make sure we're not even
		// trying to read an element that's bigger than the content.
		if (currentContent != null
				&& currentOffset - currentContent.startOffset > currentContent.length
						- len)
			throw new BERDecodingException(
					this,
					String.format("At offset %d, length %d overflows current content (start offset=%d, length=%d)",
							currentOffset, currentLength,
							currentContent.startOffset, currentContent.length));

		return currentTag;
	}

	/**
	 * Valid only between getTagOptional and openContent, since openContent clears the header;
	 * callers must read the length first.
	 */
	public final int getLength() {
		if (currentTag == null)
			throw new IllegalStateException(
					"DERDecoder.getLength called before getTag");
		return currentLength;
	}

	final boolean isConstructed() throws IOException {
		if (currentTag == null)
			throw new IllegalStateException(
					"DERDecoder.isConstructed called before getTag");
		return this.currentConstructed;
	}

	/**
	 * Enters the cached header's content: pushes a frame starting at the current offset, just
	 * after the length octets, and clears the header so the next getTagOptional reads the first
	 * child.
	 */
	final void openContent() throws IOException {
		if (currentTag == null)
			throw new IllegalStateException(
					"DERDecoder.openContent called before getTag");

		BERContent newContent = new BERContent();
		newContent.parent = currentContent;
		newContent.startOffset = currentOffset;
		newContent.length = currentLength;
		currentContent = newContent;
		currentTag = null;
	}

	/**
	 * Leaves the innermost content, skipping whatever the caller did not read so the stream sits
	 * just after the element, then pops to the parent frame. Example: start 100, length 10, offset
	 * 104 skips 6 bytes.
	 */
	final void closeContent() throws IOException {
		if (currentContent == null)
			throw new IllegalStateException(
					"DERDecoder.closeContent called at top-level");

		// If we haven't already read all bytes then skip remaining ones.
		skip(currentContent.startOffset + (long) currentContent.length
				- currentOffset);

		currentContent = currentContent.parent;
		currentTag = null;
	}

	/**
	 * True once the innermost content is fully read; at top level it is always false, so end of
	 * input there shows up as getTagOptional returning null.
	 */
	final boolean eof() {
		if (currentContent == null)
			return false;
		return (currentOffset - currentContent.startOffset >= (long) currentContent.length);
	}

	/**
	 * Decodes the cached primitive INTEGER as big-endian two's complement. The length is taken
	 * before openContent because that call clears the header getLength needs. Example: 0x00 0x80
	 * is 128, while 0x80 alone is -128.
	 */
	private static BigInteger readBERAsBigInteger(BERDecoder decoder)
			throws IOException {
		if (decoder.isConstructed())
			throw new BERDecodingException(decoder,
					"Constructed octet strings are not supported");

		int len = decoder.getLength();
		decoder.openContent();
		byte[] value = decoder.readContentBytes(len);
		decoder.closeContent();
		if (value.length == 0)
			throw new BERDecodingException(decoder,
					"INTEGER content must not be empty");
		return new BigInteger(value);
	}

	/**
	 * Read a ASN.1 INTEGER as an Java int
	 */
	private static int readBERAsInt(BERDecoder decoder) throws IOException {
		// bitLength excludes the sign bit, so below 32 means the value fits an int: 2^31 has
		// bitLength 32 and is rejected, -2^31 has 31 and is accepted.
		BigInteger bi = readBERAsBigInteger(decoder);
		if (bi.bitLength() >= 32)
			throw new BERDecodingException(decoder, String.format(
					"Integer cannot be represented with 32 bits: %s", bi));
		return bi.intValue();
	}

	/**
	 * Used for short, byte and char targets; for char the range is 0 to 65535, so any negative
	 * INTEGER is rejected.
	 */
	private static int readBERAsIntInRange(BERDecoder decoder, int min,
			int max) throws IOException {
		int v = readBERAsInt(decoder);
		if (v < min || v > max)
			throw new BERDecodingException(decoder, String.format(
					"Integer %d out of range [%d, %d]", v, min, max));
		return v;
	}

	/**
	 * Read a ASN.1 INTEGER as an Java long
	 */
	private static long readBERAsLong(BERDecoder decoder) throws IOException {
		BigInteger bi = readBERAsBigInteger(decoder);
		// Same rule as for int: below 64 bits excluding sign fits a long, so -2^63 is accepted and
		// 2^63 rejected.
		if (bi.bitLength() >= 64)
			throw new BERDecodingException(decoder, String.format(
					"Long cannot be represented with 64 bits: %s", bi));
		return bi.longValue();
	}

	/**
	 * Decodes a type annotated ASN1Type, a class holding one ASN.1 field: it builds an instance
	 * through its no-args constructor, even a private one, then decodes the already matched
	 * header's content straight into that field using the field's own tag and generic type.
	 * Reflection failures are rethrown unchecked.
	 */
	private static <T> T decodeBERType(BERDecoder decoder, Class<T> targetType)
			throws IOException {
		if (LOG.isLoggable(Level.FINEST))
			LOG.finest("Decoding ASN.1 sequence as " + targetType.getName());
		try {
			if (LOG.isLoggable(Level.FINEST))
				LOG.finest("looking for " + targetType.getName()
						+ " default constructor");
			Constructor<T> cons;
			try {
				cons = targetType.getDeclaredConstructor();
			} catch (NoSuchMethodException e) {
				throw new BERDecodingException(decoder, "Class "
						+ targetType.getName()
						+ " must have a no-args constructor", e);
			}
			cons.setAccessible(true);
			T result = cons.newInstance();

			Field singleField = ASN1Object.getSingleField(result.getClass());
			Type expectedType = singleField.getGenericType();
			// The field's tag changes the path only when it is explicit, in which case
			// readObjectContent opens the outer header and reads the inner element.
			Object o = decoder.readObjectContent(
					ASN1TagValue.fromElement(singleField), expectedType);
			// A null result leaves the field at its default value.
			if (o != null)
				singleField.set(result, o);
			return result;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Decodes a constructed SEQUENCE or SET into a new instance, reading fields in the order
	 * allASN1Fields gives them; fields are matched by position rather than by tag lookup, so a SET
	 * is read the same way as a SEQUENCE.
	 */
	private static <T> T decodeBERSequence(BERDecoder decoder,
			Class<T> targetType) throws IOException {
		if (!decoder.isConstructed())
			throw new BERDecodingException(decoder, "SEQUENCE not constructed");
		try {
			decoder.openContent();

			// Create an instance using the default ctor.
			Constructor<T> ctor = targetType.getDeclaredConstructor();
			ctor.setAccessible(true);
			T result = ctor.newInstance();

			for (Field f : ASN1Object.allASN1Fields(targetType)) {

				Type expectedType = f.getGenericType();
				// An optional field whose tag does not match is left at its default, and the
				// header stays cached for the next field.
				boolean isOptional = f.getAnnotation(ASN1Optional.class) != null;

				ASN1TagValue expectedTag = ASN1TagValue.fromElement(f);
				// Only a field declared as Object can have its type resolved at decode time.
				if (expectedType == Object.class) {
					// The actual field type may be determined by a definer
					// constructed from the partially decoded instance.
					ASN1DefinedBy definedBy = f
							.getAnnotation(ASN1DefinedBy.class);
					if (definedBy != null) {

						// The definer is built around the partly filled instance, so it can read
						// any field decoded earlier in the order.
						Constructor<? extends ASN1Definer> c = definedBy
								.value().getDeclaredConstructor(targetType);
						c.setAccessible(true);
						ASN1Definer cdefiner = c.newInstance(result);
						Type definedType = cdefiner.getFieldType(f);
						if (definedType != null)
							expectedType = definedType;
					}
				}

				Object value = decoder.readObject(expectedTag, isOptional,
						expectedType);

				if (value != null)
					f.set(result, value);
			}
			return result;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} finally {
			// Runs on success and on failure once the content is open, skipping unread trailing
			// bytes and popping the frame.
			decoder.closeContent();
		}
	}

	/**
	 * Reads every element inside a constructed header as componentType until its content is used
	 * up; empty content yields an empty list. Each element is required, so a mismatch throws.
	 */
	private static List<Object> decoderBERSequenceOf(BERDecoder decoder,
			Type componentType) throws IOException {
		List<Object> result = new ArrayList<Object>();
		if (!decoder.isConstructed())
			throw new BERDecodingException(decoder, "SEQUENCE not constructed");
		decoder.openContent();
		while (!decoder.eof()) {
			result.add(decoder.readObject(null, false, componentType));
		}
		decoder.closeContent();
		return result;
	}

	/**
	 * Public entry point: reads the next element as clazz, deriving the tag to match from the
	 * type.
	 */
	public final <T> T readObject(Class<T> clazz) throws IOException {
		return clazz.cast(readObject(null, false, clazz));
	}

	/**
	 * Null for any Type that is neither a class nor a parameterized type, such as a type variable
	 * or wildcard.
	 */
	private static Class<?> getRawClass(Type expectedType) {
		if (expectedType instanceof Class<?>)
			return (Class<?>) expectedType;

		if (expectedType instanceof ParameterizedType)
			return (Class<?>) ((ParameterizedType) expectedType).getRawType();

		return null;
	}

	/**
	 * Maps a Java type to the universal tag its encoding must carry; null means any tag is
	 * accepted. For an ASN1Type wrapper whose single field has no tag annotation, the loop follows
	 * that field's type until a tag is found.
	 */
	private static ASN1TagValue getExpectedTag(Type type) {
		while (true) {
			if (type == Object.class || type == null)
				return null;

			if (type == int.class)
				return ASN1TagValue.INTEGER;
			if (type == Integer.class)
				return ASN1TagValue.INTEGER;
			if (type == Long.class)
				return ASN1TagValue.INTEGER;
			if (type == long.class)
				return ASN1TagValue.INTEGER;
			if (type == Short.class)
				return ASN1TagValue.INTEGER;
			if (type == short.class)
				return ASN1TagValue.INTEGER;
			if (type == Byte.class)
				return ASN1TagValue.INTEGER;
			if (type == byte.class)
				return ASN1TagValue.INTEGER;
			if (type == Character.class)
				return ASN1TagValue.INTEGER;
			if (type == char.class)
				return ASN1TagValue.INTEGER;
			if (type == BigInteger.class)
				return ASN1TagValue.INTEGER;
			if (type == ASN1NULL.class)
				return ASN1TagValue.NULL;
			if (type == ASN1Oid.class)
				return ASN1TagValue.OBJECT_IDENTIFIER;
			if (type == byte[].class)
				return ASN1TagValue.OCTET_STRING;
			if (type == ASN1BitString.class)
				return ASN1TagValue.BIT_STRING;
			if (type == Boolean.class)
				return ASN1TagValue.BOOLEAN;

			Class<?> expectedDecodedType = getRawClass(type);
			if (expectedDecodedType != null) {
				ASN1TagValue cached = ASN1TagValue
						.fromElement(expectedDecodedType);
				// A tag annotation on the class itself takes priority over the kind of structure
				// the class describes.
				if (cached != null)
					return cached;

				if (expectedDecodedType
						.isAnnotationPresent(ASN1Sequence.class))
					return ASN1TagValue.SEQUENCE;
				if (expectedDecodedType.isAnnotationPresent(ASN1Set.class))
					return ASN1TagValue.SET;
				if (expectedDecodedType.isAnnotationPresent(ASN1Type.class)) {
					Field singleField = ASN1Object
							.getSingleField(expectedDecodedType);

					ASN1TagValue singleFieldTag = ASN1TagValue
							.fromElement(singleField);
					if (singleFieldTag != null)
						return singleFieldTag;

					type = singleField.getGenericType();
					continue;
				}
				if (List.class.isAssignableFrom(expectedDecodedType))
					return ASN1TagValue.SEQUENCE;
			}

			throw new RuntimeException(String.format("Unsupported type: %s",
					type));
		}
	}

	/**
	 * Decodes the content of a header that already matched, with expectedType choosing the
	 * decoder. Only an explicit tag changes the path: the header is opened and the inner element
	 * read with no expected tag, so its tag comes from expectedType. Example: an explicit context
	 * tag around an int opens the context header, then matches the inner INTEGER.
	 */
	private Object readObjectContent(ASN1TagValue actualTag, Type expectedType)
			throws IOException {
		if (LOG.isLoggable(Level.FINEST))
			LOG.finest("Reading content, expected to conform to "
					+ expectedType.toString());
		Class<?> expectedDecodedType = null;

		if (actualTag != null) {
			if (actualTag.explicit) {
				actualTag = null;
				if (!isConstructed())
					throw new BERDecodingException(this,
							"EXPLICIT tag not constructed");
				openContent();
				Object o = readObject(actualTag, false, expectedType);
				closeContent();
				return o;
			}
		}

		if (expectedType == int.class)
			return readBERAsInt(this);
		if (expectedType == Integer.class)
			return readBERAsInt(this);
		if (expectedType == Long.class)
			return readBERAsLong(this);
		if (expectedType == long.class)
			return readBERAsLong(this);
		if (expectedType == short.class)
			return (short) readBERAsIntInRange(this, Short.MIN_VALUE,
					Short.MAX_VALUE);
		if (expectedType == byte.class)
			return (byte) readBERAsIntInRange(this, Byte.MIN_VALUE,
					Byte.MAX_VALUE);
		if (expectedType == char.class)
			return (char) readBERAsIntInRange(this, Character.MIN_VALUE,
					Character.MAX_VALUE);
		if (expectedType == BigInteger.class)
			return readBERAsBigInteger(this);

		if (expectedType == ASN1NULL.class)
			return ASN1NULL.readBER(this);

		if (expectedType == ASN1Oid.class)
			return ASN1Oid.readBER(this);

		if (expectedType == byte[].class)
			return ASN1OctetString.readBERAsByteArray(this);

		if (expectedType == ASN1BitString.class)
			return ASN1BitString.readBER(this);

		if (expectedType == Boolean.class)
			return readBERasBoolean(this);

		if (expectedType instanceof Class<?>)
			expectedDecodedType = (Class<?>) expectedType;
		else if (expectedType instanceof ParameterizedType) {
			// Use actual class as expected type if it's a collection.
			ParameterizedType pt = (ParameterizedType) expectedType;
			expectedDecodedType = (Class<?>) pt.getRawType();
		}

		if (expectedDecodedType != null) {
			if (expectedDecodedType.isAnnotationPresent(ASN1Sequence.class)
					|| expectedDecodedType.isAnnotationPresent(ASN1Set.class))
				return decodeBERSequence(this, expectedDecodedType);
			if (expectedDecodedType.isAnnotationPresent(ASN1Type.class))
				return decodeBERType(this, expectedDecodedType);
			// A raw List reads as a list of Object, each element decoded by its own universal tag.
			if (List.class.isAssignableFrom(expectedDecodedType)) {
				Type expectedComponentType = Object.class;
				if (expectedType instanceof ParameterizedType) {
					ParameterizedType pt = (ParameterizedType) expectedType;
					Type[] targs = pt.getActualTypeArguments();
					if (targs != null && targs.length != 0)
						expectedComponentType = targs[0];
				}
				return decoderBERSequenceOf(this, expectedComponentType);
			}
		}

		throw new RuntimeException(String.format(
				"Unsupported expectedType: %s", expectedType));
	}

	/**
	 * Any non-zero byte reads as true, zero as false.
	 */
	private Boolean readBERasBoolean(BERDecoder decoder) throws IOException {
		int len = decoder.getLength();
		if (len != 1)
			throw new BERDecodingException(
					decoder,
					"a BOOLEAN element must have length 1, but this has length "
							+ len);

		decoder.openContent();
		int val = decoder.readByte();
		decoder.closeContent();
		return (val > 0) ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * The options of a choice are the member classes declared inside the choice class.
	 */
	private Iterable<Class<?>> getAllOptions(Class<?> expectedType) {
		return Arrays.asList(expectedType.getDeclaredClasses());
	}

	/**
	 * Reads the next element, matching its header against expectedTag or, when that is null,
	 * against the tag derived from fieldType. A choice type is handed to readChoice. With neither,
	 * the element decodes by its own tag: universal tags to standard values, others to
	 * ASN1TaggedObject. A missing or mismatched header gives null for an optional field without
	 * consuming it, else throws.
	 */
	private Object readObject(ASN1TagValue expectedTag, boolean isOptional,
			Type fieldType) throws IOException {
		ASN1TagValue actualTag = getTagOptional();

		if (expectedTag == null && fieldType != null) {
			Class<?> decodedFieldType = getRawClass(fieldType);
			if (decodedFieldType != null
					&& decodedFieldType.isAnnotationPresent(ASN1Choice.class)) {
				try {
					return readChoice(actualTag, decodedFieldType);
				} catch (BERDecodingException e) {
					// An absent optional choice leaves the header unconsumed for the next field.
					if (isOptional && currentTag == actualTag)
						return null;
					throw e;
				}
			}

			expectedTag = getExpectedTag(fieldType);
		}

		if (expectedTag == null && actualTag != null) {
			if (actualTag.getASN1Class() == ASN1Class.UNIVERSAL) {

				if (actualTag.equals(ASN1TagValue.INTEGER))
					return BERDecoder.readBERAsBigInteger(this);
				if (actualTag.equals(ASN1TagValue.NULL))
					return ASN1NULL.readBER(this);
				if (actualTag.equals(ASN1TagValue.OCTET_STRING))
					return ASN1OctetString.readBERAsByteArray(this);
				if (actualTag.equals(ASN1TagValue.BIT_STRING))
					return ASN1BitString.readBER(this);
				if (actualTag.equals(ASN1TagValue.OBJECT_IDENTIFIER))
					return ASN1Oid.readBER(this);
				if (actualTag.equals(ASN1TagValue.SEQUENCE)
						|| actualTag.equals(ASN1TagValue.SET))
					return decoderBERSequenceOf(this, Object.class);
				if (actualTag.equals(ASN1TagValue.UTF8_STRING))
					return new UTF8String(
							ASN1OctetString.readBERAsByteArray(this));
				if (actualTag.equals(ASN1TagValue.BOOLEAN)) {
					if (getLength() != 1) {
						throw new BERDecodingException(this,
								"a boolean is supposed to have 1 value octet, not "
										+ getLength());
					}
					openContent();
					int val = readByte();
					closeContent();
					return val == 0 ? Boolean.FALSE : Boolean.TRUE;
				}
				// Remaining universal tags with non-empty content return their raw bytes; an empty
				// one reaches the error below.
				if (currentLength > 0) {
					int len = currentLength;
					openContent();
					byte[] result = readContentBytes(len);
					closeContent();
					return result;
				}
				throw new BERDecodingException(this, String.format(
						"Unsupported universal tag: %s", actualTag));
			} else {
				// Application, context and private tags keep the tag alongside either the list of
				// decoded children or the raw content bytes.
				if (isConstructed()) {
					List<Object> sequence = decoderBERSequenceOf(this,
							Object.class);
					return new ASN1TaggedObject(actualTag, sequence);
				} else {
					byte[] raw = ASN1OctetString.readBERAsByteArray(this);
					return new ASN1TaggedObject(actualTag, raw);
				}
			}
		}

		// actualTag is null at the end of input or content, which never matches and so counts as
		// an absent element.
		if (expectedTag != null && expectedTag.equals(actualTag))
			return this.readObjectContent(expectedTag, fieldType);

		if (isOptional)
			return null;
		throw new BERDecodingException(
				this,
				String.format(
						"Expected tag %s, found %s while processing type %s",
						expectedTag, actualTag, fieldType.toString()));
	}

	/**
	 * Each option is read as optional, so an option whose tag differs returns null and leaves the
	 * same header object cached. Identity of currentTag with actualTag therefore shows whether the
	 * header was consumed, since getTagOptional builds a new object on each read and openContent
	 * clears it.
	 */
	private Object readChoice(ASN1TagValue actualTag, Class<?> expectedType)
			throws BERDecodingException {
		// Try each declared option in turn; the first one that decodes wins.
		for (Class<?> clazz : getAllOptions(expectedType)) {
			try {
				Object o = readObject(null, true, clazz);
				if (o != null)
					return o;
			} catch (Exception e) {
				// Once an option has consumed the header, its error is the result.
				if (currentTag != actualTag)
					throw new BERDecodingException(this, String.format(
							"Error decoding option %s of choice %s", clazz,
							expectedType), e);
			}
		}
		// Reached when every option returned null or failed before consuming the header.
		throw new BERDecodingException(this, String.format(
				"No context0 of choice %s matches the actualTag %s",
				expectedType, actualTag));
	}

}
