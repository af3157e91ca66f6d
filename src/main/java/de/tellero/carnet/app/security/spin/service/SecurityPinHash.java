package de.tellero.carnet.app.security.spin.service;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The security PIN never leaves the phone in the clear for a challenge: the backend's challenge
 * (hex) is hashed together with the PIN, SHA-512 over the PIN's UTF-8 bytes followed by the
 * challenge bytes, sent as upper-case hex.
 */
public final class SecurityPinHash {

    private SecurityPinHash() {
    }

    public static String hash(String pin, String challenge) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            digest.update(pin.getBytes(StandardCharsets.UTF_8));
            digest.update(hexToBytes(challenge));
            byte[] hash = digest.digest();
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hexToBytes(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
