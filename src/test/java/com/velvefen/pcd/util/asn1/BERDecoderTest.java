/*
 * Unit tests of the BER decoder on a DER-encoded LockTA command. One checks a round trip and the
 * header bytes; the other checks that a length running past the data is rejected.
 */
package com.velvefen.pcd.util.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talnobex.asn1types.gp.UUID;
import com.talnobex.asn1types.gp.commands.LockTA;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class BERDecoderTest {

	/**
	 * 32 hex digits, so the UUID is 16 bytes.
	 */
	private static final String TA = "0102030405060708090a0b0c0d0e0f10";

	@Test
	public void lockCommandRoundTripsThroughDer() throws IOException {
		byte[] der = DEREncoder.getDEREncoded(new LockTA(new UUID(TA)));

		// 0x7F opens a tag that continues in the next byte, as BER does for large tag numbers.
		assertEquals(0x7F, der[0] & 0xFF);
		assertEquals(0x45, der[1]);
		// 18 is the inner element's tag byte, its length byte and the 16 UUID bytes.
		assertEquals(18, der[2]);
		assertEquals(0x46, der[3]);
		assertEquals(16, der[4]);
		LockTA decoded = new BERDecoder(new ByteArrayInputStream(der)).readObject(LockTA.class);
		assertArrayEquals(new UUID(TA).getValue(), decoded.getUuid().getValue());
	}

	@Test
	public void lengthPastTheEndIsRejected() throws IOException {
		byte[] der = DEREncoder.getDEREncoded(new LockTA(new UUID(TA)));
		// The inner length now claims 40 bytes where only 16 follow.
		der[4] = 40;
		try {
			new BERDecoder(new ByteArrayInputStream(der)).readObject(LockTA.class);
			fail("a length past the end must not decode");
		} catch (BERDecodingException expected) {
			// the codec's own error for malformed input
		}
	}
}
