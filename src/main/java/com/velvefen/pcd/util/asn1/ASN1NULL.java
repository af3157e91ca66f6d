/*
 * Represents the ASN.1 NULL type. DER_ENCODER writes the NULL tag with no content bytes, and
 * readBER accepts only a primitive, zero-length encoding. All instances compare equal and share
 * one hash code and string form.
 */
package com.velvefen.pcd.util.asn1;

import java.io.IOException;

/**
 * The NULL object.
 * 
 * Can also be represented by {@link ASN1Object#NULL}.
 * <pre>
 * {@code
 * public static final ASN1NULL NULL = new ASN1NULL();
 * }
 * </pre>
 *
 */
public final class ASN1NULL extends ASN1Encodable {

	static final DEREncoder.DERValueEncoder DER_ENCODER = new DEREncoder.DERValueEncoder() {

		@Override
		final ASN1TagValue getTag(Object obj) {
			return ASN1TagValue.NULL;
		}

		@Override
		final int getValueLength(Object obj) {
			return 0;
		}

		@Override
		final void writeValue(DEREncoder encoder, Object obj)
				throws IOException {
		}
	};

    /**
     * All ASN1NULL instances are equal.
     */
    @Override
    public final boolean equals(Object obj) {
    	return (obj instanceof ASN1NULL) && (obj != null);
    }

	public static ASN1NULL readBER(BERDecoder decoder) throws IOException {
        if (decoder.isConstructed()) {
            throw new BERDecodingException(decoder, "NULL value with constructed tag");
        }
		if (decoder.getLength() != 0) {
			throw new BERDecodingException(decoder, "NULL value with non-zero length");
        }
        // The content is opened and closed even though it is empty, keeping the same open/close
        // pairing as the other readBER methods.
        decoder.openContent();
        decoder.closeContent();
        // Returns the shared ASN1Object.NULL constant, so every decoded NULL is the same object.
        return ASN1Object.NULL;
    }

	@Override
	public final int hashCode() {
		// The constant hash matches equals, under which all ASN1NULL instances are equal.
		return 42;
	}

	@Override
	public final String toString() {
		return "NULL";
	}
}
