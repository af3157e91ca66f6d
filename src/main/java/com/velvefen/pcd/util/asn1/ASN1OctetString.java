/*
 * Handles OCTET STRING values held as plain byte arrays. DER_ENCODER writes the array unchanged as
 * the content, with its length as the value length. readBERAsByteArray reads a primitive BER
 * encoding back into a new array.
 */
package com.velvefen.pcd.util.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class ASN1OctetString {

	static final DEREncoder.DERValueEncoder DER_ENCODER = new DEREncoder.DERValueEncoder() {

		@Override
		final ASN1TagValue getTag(Object obj) {
			return ASN1TagValue.OCTET_STRING;
		}

		@Override
		final int getValueLength(Object obj) {
			if (!(obj instanceof byte[])) {
				throw new IllegalArgumentException(
						String.format("Unsupported object for OCTET STRING (class %s)", obj.getClass()));
			}
			return ((byte[]) obj).length;
		}

		@Override
		final void writeValue(DEREncoder encoder, Object obj) throws IOException {
			if (!(obj instanceof byte[])) {
				throw new IllegalArgumentException(
						String.format("Unsupported object for OCTET STRING (class %s)", obj.getClass()));
			}
			encoder.write((byte[])obj);
		}
	};

    /**
     * Only primitive encodings are accepted, and the content length is taken from the decoder's
     * length header.
     */
    static byte[] readBERAsByteArray(BERDecoder decoder) throws IOException {
        if(decoder.isConstructed())
            throw new BERDecodingException(decoder, "Constructed OCTET STRINGs are unsupported");

        final int length = decoder.getLength();
        decoder.openContent();
        byte[] data = readContentBytes(decoder, length);
        decoder.closeContent();
        return data;
    }

    private static byte[] readContentBytes(BERDecoder decoder, int length) throws IOException {
        // A zero length gives a chunk size of 0, which skips the loop and returns an empty array.
        // Otherwise, at most 8192 bytes are read per call, and the last partial chunk gets an
        // array of exactly its size, since readBytes fills the whole array.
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
