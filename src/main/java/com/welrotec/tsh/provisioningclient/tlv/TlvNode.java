package com.welrotec.tsh.provisioningclient.tlv;

import com.welrotec.tsh.provisioningclient.json.JsonStateException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builder of a BER-TLV tree. A node made by create() is a constructed element holding child
 * elements in the order they are added; addValue adds a primitive child, append an empty child.
 * Each builder method returns the node itself, for chaining.
 */
public final class TlvNode {

    /** Bit 6 of the tag octet marks a constructed element. */
    private static final int CONSTRUCTED = 0x20;

    private final SignedValue tag;
    private final byte[] value;
    private final List<TlvNode> children = new ArrayList<TlvNode>();

    private TlvNode(SignedValue tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    /**
     * @param tag tag of a constructed element
     */
    public static TlvNode create(SignedValue tag) {
        return new TlvNode(tag, null);
    }

    public TlvNode addChild(TlvNode child) {
        children.add(child);
        return this;
    }

    /**
     * Adds an empty child element with the given tag.
     */
    public TlvNode append(SignedValue tag) {
        children.add(new TlvNode(tag, new byte[0]));
        return this;
    }

    public TlvNode addValue(SignedValue tag, byte[] value) {
        children.add(new TlvNode(tag, value));
        return this;
    }

    public TlvNode addValue(SignedValue tag, byte value) {
        return addValue(tag, new byte[] { value });
    }

    /**
     * DER encoding of the tree (definite lengths).
     *
     * @throws JsonStateException when an element has no value, a primitive tag has children or a
     * constructed tag carries raw content
     */
    public byte[] toBytes() throws JsonStateException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        boolean constructed = (tag.bytes[0] & CONSTRUCTED) != 0;
        if (value == null) {
            if (!constructed) {
                throw new JsonStateException("TLV element " + tag + " has no value");
            }
            for (TlvNode child : children) {
                byte[] encoded = child.toBytes();
                content.write(encoded, 0, encoded.length);
            }
        } else {
            if (constructed && value.length > 0) {
                throw new JsonStateException("constructed TLV element " + tag + " cannot carry a raw value");
            }
            content.write(value, 0, value.length);
        }
        byte[] body = content.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream(body.length + 6);
        out.write(tag.bytes, 0, tag.bytes.length);
        writeLength(out, body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static void writeLength(ByteArrayOutputStream out, int length) throws JsonStateException {
        if (length < 0x80) {
            out.write(length);
        } else if (length <= 0xFF) {
            out.write(0x81);
            out.write(length);
        } else if (length <= 0xFFFF) {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length);
        } else if (length <= 0xFFFFFF) {
            out.write(0x83);
            out.write(length >> 16);
            out.write(length >> 8);
            out.write(length);
        } else {
            throw new JsonStateException("TLV element too long: " + length);
        }
    }
}
