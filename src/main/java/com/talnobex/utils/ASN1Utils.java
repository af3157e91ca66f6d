package com.talnobex.utils;

import com.velvefen.pcd.util.asn1.BERDecoder;
import com.talnobex.components.thpagent.agent.Logger;
import com.talnobex.components.thpagent.exception.SDKException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * ASN.1 helpers of the SDK: decoding a BER/DER encoded response into an annotated class, and
 * taking the unblock command out of the SET the TAM server sends it in.
 */
public final class ASN1Utils {

    private static final int SET_TAG = 0x31;

    private ASN1Utils() {
    }

    /**
     * @throws SDKException when the data is missing or cannot be decoded as the given class
     */
    public static <T> T decodeASN1(byte[] encoded, Class<T> clazz) throws SDKException {
        if (encoded == null || encoded.length == 0) {
            throw new SDKException("nothing to decode as " + clazz.getName());
        }
        try {
            return new BERDecoder(new ByteArrayInputStream(encoded)).readObject(clazz);
        } catch (IOException e) {
            throw new SDKException("unable to decode " + clazz.getName() + ": " + e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new SDKException("unable to decode " + clazz.getName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Returns the first element of a DER SET (tag, length and value of that element).
     *
     * @throws SDKException when the data is not a SET holding at least one complete element
     */
    public static byte[] extractUnblockCommandFromSet(byte[] set, Logger logger) throws SDKException {
        if (set == null || set.length < 2 || (set[0] & 0xFF) != SET_TAG) {
            throw new SDKException("the unblock command is not encoded as a SET");
        }
        int[] setLength = readLength(set, 1);
        int contentStart = 1 + setLength[1];
        int contentEnd = contentStart + setLength[0];
        if (contentEnd > set.length || contentStart >= contentEnd) {
            throw new SDKException("the SET holding the unblock command is empty or truncated");
        }
        int tagEnd = contentStart + 1;
        if ((set[contentStart] & 0x1F) == 0x1F) {
            // high tag number: subsequent octets with bit 8 set continue the tag
            while (tagEnd < contentEnd && (set[tagEnd] & 0x80) != 0) {
                tagEnd++;
            }
            tagEnd++;
        }
        if (tagEnd >= contentEnd) {
            throw new SDKException("the unblock command in the SET is truncated");
        }
        int[] elementLength = readLength(set, tagEnd);
        int elementEnd = tagEnd + elementLength[1] + elementLength[0];
        if (elementEnd > contentEnd) {
            throw new SDKException("the unblock command in the SET is truncated");
        }
        if (logger != null) {
            logger.trace("SET of %d bytes, first element of %d bytes", set.length, elementEnd - contentStart);
        }
        return Arrays.copyOfRange(set, contentStart, elementEnd);
    }

    /**
     * @return the length value and the number of octets of the length field
     */
    private static int[] readLength(byte[] data, int offset) throws SDKException {
        if (offset >= data.length) {
            throw new SDKException("missing length octet");
        }
        int first = data[offset] & 0xFF;
        if ((first & 0x80) == 0) {
            return new int[] { first, 1 };
        }
        int count = first & 0x7F;
        if (count == 0 || count > 3 || offset + count >= data.length) {
            throw new SDKException("unsupported length encoding");
        }
        int value = 0;
        for (int i = 1; i <= count; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return new int[] { value, count + 1 };
    }
}
