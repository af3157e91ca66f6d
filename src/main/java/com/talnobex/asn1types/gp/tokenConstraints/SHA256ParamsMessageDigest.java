/*
 * Accumulates command inputs into one SHA-256 hash while recording as a bitmap which inputs were
 * added. Each counted call goes through digestParamBytes, so the first input sets bit 0, the
 * second bit 1, and so on. Callers add the tag first, then the parameters in a fixed order, before
 * reading getBitmap and digest. After digest() the MessageDigest is reset but the bitmap is not,
 * so one instance serves one token.
 */
package com.talnobex.asn1types.gp.tokenConstraints;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1NULL;
import com.velvefen.pcd.util.asn1.DEREncoder;
import com.talnobex.asn1types.gp.constants.Algorithm;
import com.talnobex.asn1types.gp.privilege.Privilege;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

final class SHA256ParamsMessageDigest {

    private static final int BITWISE_COMMAND_TAG_FLAG = 1 << 0;
    private final MessageDigest messageDigest;
    private final Algorithm algorithm = Algorithm.TEE_ALG_SHA256;
    /**
     * Bits set so far. nextParameter is the bit the next input will set, and it doubles each time;
     * past 31 inputs it reaches the sign bit and then becomes zero.
     */
    private int bitmap = 0;
    private int nextParameter = 1;

    public SHA256ParamsMessageDigest() {
        this.messageDigest = getSHA256MessageDigest();
    }

    /**
     * Also used directly by ConstraintTokenParamsDigest's hand-built constructors.
     */
    static MessageDigest getSHA256MessageDigest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            throw new AssertionError("Algorithm SHA-256 not supported: " + ex.getMessage());
        }
    }

    /**
     * Completes the hash and resets the MessageDigest; the bitmap is left as it is.
     */
    public final byte[] digest() {
        return messageDigest.digest();
    }

    /**
     * The single path for every counted input: update the hash, set the current bit, then move to
     * the next bit.
     */
    private SHA256ParamsMessageDigest digestParamBytes(byte[] bytes) {
        messageDigest.update(bytes);
        bitmap |= nextParameter;
        nextParameter <<= 1;
        return this;
    }

    public final SHA256ParamsMessageDigest param(byte[] bytes) {
        return digestParamBytes(DEREncoder.getDEREncoded(bytes));
    }

    public final SHA256ParamsMessageDigest tagValue(final long tagValue) {
        // tag value digested on two octets, most significant first
        final byte msb = (byte) ((tagValue & 0xff00) >> 8);
        final byte lsb = (byte) (tagValue & 0x00ff);
        return digestParamBytes(new byte[]{msb, lsb});
    }

    /**
     * Digests the tag value bytes and sets the command tag flag in the bitmap.
     *
     * @param tagValue command tag
     *
     * @return this
     */
    private SHA256ParamsMessageDigest littleEndianTagValue(final long tagValue) {
        messageDigest.update(BigInteger.valueOf(tagValue).toByteArray());
        bitmap = bitmap | BITWISE_COMMAND_TAG_FLAG;
        return this;
    }

    /**
     * ASN1Encodable inputs are hashed as their own encoding, while raw bytes and Integers are
     * DER-wrapped first.
     */
    public final SHA256ParamsMessageDigest param(ASN1Encodable message) {
        return digestParamBytes(message.toByteArray());
    }

    public final SHA256ParamsMessageDigest param(Integer value) {
        return digestParamBytes(DEREncoder.getDEREncoded(value));
    }

    /**
     * A null optional still takes a bit and hashes an ASN.1 NULL, which keeps the later inputs on
     * fixed bits.
     */
    public final SHA256ParamsMessageDigest paramOrNull(ASN1Encodable message) {
        if (message == null) {
            message = new ASN1NULL();
        }
        return param(message);
    }

    /**
     * A null value adds nothing and uses no bit, so any later input would take this bit instead.
     */
    public final SHA256ParamsMessageDigest paramSkipNull(Integer value) {
        if (value == null) {
            return this;
        }
        return param(value);
    }

    /**
     * The whole privilege list is DER-encoded as one input and sets a single bit.
     */
    public final SHA256ParamsMessageDigest param(List<Privilege> list) {
        return digestParamBytes(DEREncoder.getDEREncoded(list));
    }

    public final Algorithm getAlgorithm() {
        return algorithm;
    }

    public final int getBitmap() {
        return bitmap;
    }
}
