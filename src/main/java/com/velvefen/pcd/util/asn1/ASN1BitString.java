/*
 * Holds a BIT STRING as a bit count plus packed content bytes, with the most significant bit of
 * each byte first, and converts it in both directions. readBER reads a primitive BER encoding into
 * an instance, and DER_ENCODER writes one back as a leading unused-bit count byte followed by the
 * content bytes. toString renders the bits as a string of 0 and 1 characters.
 */
package com.velvefen.pcd.util.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ASN1BitString {

	static final DEREncoder.DERValueEncoder DER_ENCODER = new DEREncoder.DERValueEncoder() {

		@Override
		final ASN1TagValue getTag(Object obj) {
			return ASN1TagValue.BIT_STRING;
		}

		@Override
		final int getValueLength(Object obj) {
			if (!(obj instanceof ASN1BitString)) {
				throw new IllegalArgumentException(
						String.format("Unsupported object for BIT STRING (class %s)", obj.getClass()));
			}
			// unused bit count byte plus content bytes
			return ((ASN1BitString) obj).bits.length + 1;
		}

		@Override
		final void writeValue(DEREncoder encoder, Object obj) throws IOException {
			if (!(obj instanceof ASN1BitString)) {
				throw new IllegalArgumentException(
						String.format("Unsupported object for BIT STRING (class %s)", obj.getClass()));
			}
			ASN1BitString bitstr = (ASN1BitString)obj;
			// write unused bit count:
			final int unusedBits = -bitstr.bitCount & 0x7;
			encoder.write(unusedBits);
			// write content bytes
			encoder.write(bitstr.bits);
		}
	};

    // bit count
    private int bitCount;
    // bytes
    private byte[] bits;

    public ASN1BitString(int bitCount, byte[] bits) {
        this.bitCount = bitCount;
        // Copies the input, truncated or zero-padded to exactly ceil(bitCount / 8) bytes, so 10
        // bits keep 2 bytes and getValueLength can rely on bits.length.
        this.bits = Arrays.copyOf(bits, (bitCount + 7) / 8);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < bitCount; i++) {
        	final byte b = bits[i / 8];
        	// Bit i comes from byte i / 8 with mask 1 << (7 - i % 8); for i = 9 that is byte 1,
        	// mask 0x40.
        	final int bit = b & (1 << (7 - (i & 7)));

            builder.append(bit == 0 ? 0 : 1);
        }

        return builder.toString();
    }

    static ASN1BitString readBER(BERDecoder decoder) throws IOException {
        if(decoder.isConstructed())
            throw new BERDecodingException(decoder, "Constructed BIT STRINGs are unsupported");

        int len = decoder.getLength();
        if(len==0)
            throw new BERDecodingException(decoder, "Invalid length for a BIT STRING: 0");

        // The first content byte is the padding count, so only the rest are data bytes.
        len--;
        decoder.openContent();
        int unused = decoder.readByte();
        if(unused > 7)
          throw new BERDecodingException(decoder, String.format("Invalid padding count: %s (should be <=7)", unused));
        byte bytes[] = readContentBytes(decoder, len);
        decoder.closeContent();

        // For example, 3 data bytes with 4 unused bits give 3 * 8 - 4 = 20 bits.
        return new ASN1BitString(len*8-unused, bytes);
    }

    private static byte[] readContentBytes(BERDecoder decoder, int length) throws IOException {
        // Reads in chunks of at most 8192 bytes; for 20000 bytes the chunks are 8192, 8192 and
        // then 3616. The smaller final chunk gets a new array of exactly that size, because
        // readBytes is always handed a whole array to fill.
        final int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            if (n != chunk.length)
                chunk = new byte[n];
            decoder.readBytes(chunk);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

}
