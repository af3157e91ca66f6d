package com.welrotec.tsh.provisioningclient.tlv;

import java.util.ArrayList;

/**
 * Splits the value of a BER-TLV encoded object into its TLV entries.
 */
public final class TlvParser {
    // Dummy context used as value of the private context field if no context is supplied.
    private static final Object emptyContext;

    /**
     * Bit 8 of an octet: set on the first octet of a long form length
     * and on tag octets that are followed by further tag octets.
     */
    private static final int LONG_FORM_LENGTH_MASK = 0x80;

    static {
        emptyContext = new Object() {
        };
    }

    private final Object context;

    public TlvParser() {
        this(emptyContext);
    }

    private TlvParser(Object context) {
        this.context = context;
    }

    /**
     * Retrieves the number of octets of the TLV tag starting at the given offset.
     *
     * @param from start offset within input array
     * @return tag length in bytes
     */
    private static int readTagLength(byte[] array, int from) {
        // Low five bits all set (0x1F) mark a multi-octet tag; for example, 9F 36 is a two-octet
        // tag.
        if ((array[from] & 0x1f) != 0x1f) {
            // tag number fits into the first octet
            return 1;
        }
        // high tag number: count the following octets up to the first one without bit 8 set
        int tagLength = 2;
        // The first octet without bit 8 ends the tag and is already counted in the starting value
        // 2. At most nine following octets are examined.
        for (int i = from + 1; i < from + 10; i++) {
            if ((array[i] & LONG_FORM_LENGTH_MASK) != LONG_FORM_LENGTH_MASK) {
                break;
            }
            tagLength++;
        }
        return tagLength;
    }

    /**
     * Reads a length value starting at the given offset, either in short form
     * or in long form with at most 3 subsequent octets.
     *
     * @param array  byte array
     * @param offset start offset of the length field within the array
     * @return parsed length value
     * @throws IllegalStateException if the long form uses more than 3 octets
     */
    private static int readInteger(byte[] array, int offset) {
        int value = array[offset] & 0xFF;
        if ((value & LONG_FORM_LENGTH_MASK) != LONG_FORM_LENGTH_MASK) {
            return value;
        }
        // In long form the low seven bits count the length octets that follow; for example, 82 01
        // 00 means 256.
        int byteCount = value & 0x7f;
        // Three octets keep the value below 2^24, so the shifts never turn the int negative.
        if (byteCount > 3) {
            throw new IllegalStateException(
                    String.format("At position %d the len is more then 3 [%d]", offset, byteCount));
        }
        value = 0;
        for (int i = offset + 1; i < offset + 1 + byteCount; i++) {
            value = (value << 8) + (array[i] & 0xFF);
        }
        return value;
    }

    /**
     * Splits TLV block to array of TLV entries
     */
    public static ArrayList<byte[]> split(byte[] array) {
        ArrayList<byte[]> ret = new ArrayList<byte[]>();

        int length = array.length;

        if (length > array.length) {
            throw new IllegalStateException(
                    "Length is out of the range [offset=0,  len=" + length + ", array.length=" + array.length + "]");
        }

        // Only the first TLV object is read, and its value is what gets split. Bytes after that
        // value are ignored.
        int pos = readTagLength(array, 0);

        // number of octets of the length field
        int len;
        if ((array[pos] & 0xFF & LONG_FORM_LENGTH_MASK) != LONG_FORM_LENGTH_MASK) {
            len = 1;
        } else {
            len = (array[pos] & 0x7F) + 1;
        }

        int l = readInteger(array, pos);
        // The declared value must fit in the bytes after the tag and length field.
        if (l > length - pos - len) {
            throw new IllegalStateException(
                    "Length is out of the range [offset=" + (pos + len) + ",  len=" + l + ", array.length=" + length + "]");
        }
        byte[] bytes = new byte[l];
        System.arraycopy(array, pos + len, bytes, 0, l);

        int offset = 0;
        int remaining = l;
        // Each entry is returned whole, including its tag and length octets. An empty outer value
        // yields an empty list.
        while (offset < l) {
            int tagLength = readTagLength(bytes, offset);
            int lengthOctet = bytes[offset + tagLength] & 0xFF;
            int lengthFieldSize;
            if ((lengthOctet & LONG_FORM_LENGTH_MASK) != LONG_FORM_LENGTH_MASK) {
                lengthFieldSize = 1;
            } else {
                lengthFieldSize = (lengthOctet & 0x7F) + 1;
            }
            int valueLength = readInteger(bytes, offset + tagLength);
            int itemLength = tagLength + lengthFieldSize + valueLength;

            // An inner entry may not run past the outer value; for example, an entry needing 10
            // bytes with 6 left throws.
            if (itemLength > remaining) {
                throw new IllegalStateException(new StringBuilder()
                        .append("Buffer overflow: copy length=")
                        .append(itemLength)
                        .append(", remaining length=")
                        .append(remaining)
                        .toString());
            }

            byte[] item = new byte[itemLength];
            System.arraycopy(bytes, offset, item, 0, itemLength);
            ret.add(item);

            offset += itemLength;
            remaining -= itemLength;
        }

        return ret;
    }
}
