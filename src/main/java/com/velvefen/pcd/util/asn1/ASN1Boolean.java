/*
 * Wraps a mutable boolean value. DER_ENCODER encodes java.lang.Boolean objects, not ASN1Boolean,
 * as one content byte: 0xFF for true and 0x00 for false. Equality compares only the wrapped value.
 */
package com.velvefen.pcd.util.asn1;

import java.io.IOException;

public final class ASN1Boolean extends ASN1Encodable {

	static final DEREncoder.DERValueEncoder DER_ENCODER = new DEREncoder.DERValueEncoder() {

		@Override
		final ASN1TagValue getTag(Object obj) {
			return ASN1TagValue.BOOLEAN;
		}

		@Override
		final void writeValue(DEREncoder encoder, Object obj) throws IOException {
			if (!(obj instanceof Boolean)) {
				throw new IllegalArgumentException(
						String.format("Unsupported object for BOOLEAN (class %s)", obj.getClass()));
			}
			encoder.write(((Boolean) obj).booleanValue() ?
					new byte[] { (byte) 0xff } : new byte[] { 0 });
		}

		@Override
		final int getValueLength(Object obj) {
			return 1;
		}
	};

    private boolean value;

    public ASN1Boolean(boolean value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return Boolean.toString(value);
    }

    public final boolean isValue() {
        return value;
    }

    public final void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if(o instanceof ASN1Boolean) {
            ASN1Boolean b = (ASN1Boolean) o;
            return value==b.isValue();
        }
        return false;
    }

	@Override
	public final int hashCode() {
		// A constant hash still agrees with equals, since equal instances always give the same
		// hash; it does not depend on the mutable value.
		return 42;
	}
}
