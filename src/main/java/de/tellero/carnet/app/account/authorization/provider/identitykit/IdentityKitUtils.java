/*
 * Produces the random values and digests used by a login request: a nonce with its SHA-256 hex
 * digest, and a PKCE code verifier with its URL-safe Base64 SHA-256 challenge. Each generator
 * draws 32 bytes from SecureRandom, and each digest method hashes the UTF-8 bytes of its input.
 * All four methods catch any exception, log it through L and return a substitute string instead of
 * throwing, so callers always get a value back.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit;

import android.util.Base64;

import de.tellero.carnet.app.utils.L;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Helper methods.
 */
@SuppressWarnings("WeakerAccess")
final class IdentityKitUtils {

    /**
     * Lowercase hex digits, indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    static String getNonceHash(String nonceValue) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(nonceValue.getBytes("UTF-8"));
            return bytesToHex(hash);
        } catch (Exception e) {
            L.e(e, "Could not create hash for nonce value.");
            return nonceValue;
        }
    }

    static String generateNonce() {
        try {
            SecureRandom secureRandom = new SecureRandom();
            // 32 random bytes become a 64-character hex string through bytesToHex.
            byte[] randomBytes = new byte[32];
            secureRandom.nextBytes(randomBytes);

            return bytesToHex(randomBytes);

        } catch (Exception e) {
            L.e(e, "Could not create secure nonce value");

            return UUID.randomUUID().toString();
        }

    }

    static String getPkceCodeChallenge(String codeVerifier) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(codeVerifier.getBytes("UTF-8"));
            // The flags select the URL-safe alphabet ('-' and '_'), drop '=' padding and line
            // breaks, so a 32-byte hash becomes exactly 43 characters.
            return Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            L.e(e, "Could not create code challenge value.");
            return codeVerifier;
        }
    }

    static String generatePkceCodeVerifier() {
        try {
            SecureRandom secureRandom = new SecureRandom();
            byte[] randomBytes = new byte[32];
            secureRandom.nextBytes(randomBytes);

            // Uses the same encoding as the challenge, so the 32 random bytes become a
            // 43-character verifier.
            return Base64.encodeToString(randomBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            L.e(e, "Could not create secure code verifier value");

            return UUID.randomUUID().toString();
        }

    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, which keeps both nibble
            // indexes in 0 to 15; 255 gives "ff" and 10 gives "0a".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }
}
