package com.calnelio.tsm.secureElementLayer.manager;

import com.calnelio.tsm.common.utils.HexaUtils;

/**
 * <p>
 * SE Utility Methods
 * </p>
 *
 * Example:
 *
 * <pre>
 * <code>
 *
 *   byte[] data = new byte[] {(byte) 0x90, (byte) 0x00};
 *   boolean success = SEUtils.isSuccess(data);
 *
 * </code>
 * </pre>
 *
 * @see SESession
 */
public final class SEUtils {

    /** Default empty constructor */
    private SEUtils() {}

    //===========================================//
    //                Public Static Methods
    //===========================================//

    /**
     * <p>Checks the Status Word of the specified response bytes.</p>
     *
     * @param data Tested response bytes
     * @return true if successfull, false otherwise
     */
    public static boolean isSuccess(byte[] data) {
        // Null and inputs shorter than two bytes are never a success.
        if ((data != null) && (data.length >= 2)) {
            // Only a final 90 00 counts. Any other status word, such as 61 10 or 6A 82, returns
            // false.
            if ((data[data.length - 2] == (byte) 0x90)
                    && (data[data.length - 1] == (byte) 0x00)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the two last bytes of the specified response bytes
     * as a Status Word
     *
     * @param data response bytes
     * @return the Status Word
     */
    public static int getStatusWord(byte[] data) {
        // Null or inputs shorter than two bytes give 0.
        int statusWord = 0;
        if (data != null && data.length >= 2) {
            // Masking stops sign extension. Byte 0x90 is -112 in Java, and 0x90 shifted gives
            // 0x9000. For example, 6A 82 gives 0x6A82 = 27266.
            statusWord += (data[data.length - 2] & 0xFF) << 8;
            statusWord += (data[data.length - 1] & 0xFF);
        }
        return statusWord;
    }

    /**
     * Returns the two last bytes of the specified response bytes as hexadecimal string
     *
     * @param data response bytes
     * @return the hexadecimal string
     */
    public static String getStatusWordHexaString(byte[] data) {
        StringBuilder statusWord = new StringBuilder();
        // Null or inputs shorter than two bytes give an empty string.
        if (data != null && data.length >= 2) {
            statusWord.append(HexaUtils.integerToHexaStr(data[data.length - 2], 2));
            statusWord.append(HexaUtils.integerToHexaStr(data[data.length - 1], 2));
        }
        return statusWord.toString();
    }
}
