package com.calnelio.tsm.common.utils;

import java.util.Arrays;

/**
 * Small shared helpers.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Overwrites sensitive data with zeros; null is ignored.
     */
    public static void clearData(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }
}
