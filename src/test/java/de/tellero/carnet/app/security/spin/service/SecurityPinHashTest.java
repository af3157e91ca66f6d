/*
 * Checks that SecurityPinHash.hash returns the uppercase hex SHA-512 digest of the PIN's UTF-8
 * bytes followed by the hex-decoded challenge, so "ab01" adds the bytes 0xAB and 0x01, and that
 * changing either the PIN or the challenge changes the result.
 */
package de.tellero.carnet.app.security.spin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class SecurityPinHashTest {

    @Test
    public void theHashCoversPinAndChallenge() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-512");
        digest.update("1234".getBytes(StandardCharsets.UTF_8));
        digest.update(new byte[]{(byte) 0xAB, 0x01});
        StringBuilder expected = new StringBuilder();
        for (byte b : digest.digest()) {
            expected.append(String.format("%02X", b & 0xFF));
        }

        assertEquals(expected.toString(), SecurityPinHash.hash("1234", "ab01"));
        // A SHA-512 digest has 64 bytes, and each byte becomes two hex digits, so the result has
        // 128 characters.
        assertEquals(128, SecurityPinHash.hash("1234", "ab01").length());
        assertNotEquals(SecurityPinHash.hash("1234", "ab01"), SecurityPinHash.hash("1235", "ab01"));
        assertNotEquals(SecurityPinHash.hash("1234", "ab01"), SecurityPinHash.hash("1234", "ab02"));
    }
}
