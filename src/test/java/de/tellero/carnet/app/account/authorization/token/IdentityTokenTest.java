/*
 * Checks that IdentityToken takes the user id from the sub field of the token's middle segment. It
 * gives an empty id when that field is missing, when the segment is not JSON, or when the token is
 * null. Each token is built by jwt, which puts a fixed header and signature segment around the
 * encoded payload.
 */
package de.tellero.carnet.app.account.authorization.token;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class IdentityTokenTest {

	/**
	 * Encodes base64url without padding or line breaks, the form JWT segments use, so the payload
	 * whose encoding holds an underscore reaches the decoder unchanged.
	 */
	private static String jwt(String payload) {
		String body = Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8),
				Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		return "eyJhbGciOiJub25lIn0." + body + ".sig";
	}

	@Test
	public void userIdIsTheSubjectOfThePayload() {
		assertEquals("user-42", new IdentityToken(jwt("{\"sub\":\"user-42\",\"aud\":\"app\"}")).getUserId());
	}

	@Test
	public void payloadWithUrlSafeCharactersGivesTheSubject() {
		// this payload's base64url form holds an underscore
		assertEquals("user-42", new IdentityToken(jwt("{\"sub\":\"user-42\",\"name\":\"J\u00fcrgen?\"}")).getUserId());
	}

	@Test
	public void missingSubjectOrBrokenPayloadGivesEmptyId() {
		assertEquals("", new IdentityToken(jwt("{\"aud\":\"app\"}")).getUserId());
		assertEquals("", new IdentityToken(jwt("not json")).getUserId());
		assertEquals("", new IdentityToken(null).getUserId());
	}
}
