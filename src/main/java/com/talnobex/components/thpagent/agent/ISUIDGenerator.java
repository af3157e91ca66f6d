package com.talnobex.components.thpagent.agent;

import com.talnobex.utils.HexUtils;

import java.security.SecureRandom;

/**
 * Generates the instance SUID of an app activated without a TEE: 16 random bytes as 32 hex digits.
 */
final class ISUIDGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private ISUIDGenerator() {
    }

    static String generate() {
        byte[] suid = new byte[16];
        RANDOM.nextBytes(suid);
        return HexUtils.toHexString(suid);
    }
}
