/*
 * Supplies the DER encoder for INTEGER values. It accepts BigInteger, Integer, Long or Short,
 * turns each into a BigInteger, and writes its minimal two's-complement bytes. getValueLength
 * works out that byte count without building the array, so it must stay in step with writeValue.
 */
package com.velvefen.pcd.util.asn1;

import java.io.IOException;
import java.math.BigInteger;

class ASN1Integer {

	static final DEREncoder.DERValueEncoder DER_ENCODER = new DEREncoder.DERValueEncoder() {

		@Override
		final ASN1TagValue getTag(Object obj) {
			return ASN1TagValue.INTEGER;
		}

		private BigInteger getBigint(Object obj) {
			if (obj instanceof BigInteger) {
				return (BigInteger) obj;
			} else if (obj instanceof Integer) {
				return BigInteger.valueOf(((Integer) obj).intValue());
			} else if (obj instanceof Long) {
				return BigInteger.valueOf(((Long) obj).longValue());
			} else if (obj instanceof Short) {
				return BigInteger.valueOf(((Short) obj).shortValue());
			} else {
				throw new IllegalArgumentException(String.format(
						"ASN1Integer DER_ENCODER: class not supported: %s",
						obj.getClass()));
			}
		}

		@Override
		final void writeValue(DEREncoder encoder, Object obj)
				throws IOException {
			final BigInteger bigint = getBigint(obj);
			encoder.write(bigint.toByteArray());
		}

		@Override
		final int getValueLength(Object obj) {
			// [ref: BigInteger.toByteArray]

			final BigInteger bigint = getBigint(obj);

			// Zero still takes one byte

			int bytesNoSignBits = (bigint.bitLength() + 7) / 8;
			// Zero has bit length 0 but is still written as one byte, 0x00.
			if (bytesNoSignBits == 0) {
				bytesNoSignBits = 1;
			}

			// One more byte is needed if the top bit of the available bytes
			// does not match the sign.

			final boolean needsAdditionalZeroes = bigint.testBit(bytesNoSignBits * 8 - 1) != (bigint
					.signum() < 0);

			// For 128, the bit length 8 gives one byte, but bit 7 is set while the value is
			// positive, so a 0x00 byte is added, giving 2 (00 80). For -128, the bit length 7
			// gives one byte, and bit 7 matches the negative sign, giving 1 (80).
			final int bytes = bytesNoSignBits
					+ (needsAdditionalZeroes ? 1 : 0);

			return bytes;
		}
	};
}
