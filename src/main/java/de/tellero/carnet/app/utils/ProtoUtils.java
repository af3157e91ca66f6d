/*
 * Small conversions for protobuf-related data: decoding a string with a given BaseEncoding,
 * mapping a boolean to and from two fixed four-character strings, and printing a message in text
 * format.
 */
package de.tellero.carnet.app.utils;

import com.google.common.io.BaseEncoding;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.TextFormat;

public final class ProtoUtils {

    public static byte[] convertStringToBytes(final BaseEncoding base64, final String byteString) {
        try {
            return base64.decode(byteString);
        } catch (final IllegalArgumentException e) {
            // Input the encoding rejects gives null instead of an exception, so callers must check
            // for null.
            return null;
        }
    }

    public static String convertToString(final boolean value) {
        return value ? "0801" : "0800";
    }

    public static Boolean convertToBoolean(final String value) {
        // Inverse of convertToString; any other string gives null, and a null argument throws
        // NullPointerException in the string switch.
        switch (value) {
            case "0800":
                return false;
            case "0801":
                return true;
            default:
                return null;
        }
    }

    public static String loggableString(final MessageOrBuilder protoMessage) {
        // Non-ASCII characters are printed as they are, not escaped.
        return TextFormat.printer().escapingNonAscii(false).printToString(protoMessage);
    }
}
