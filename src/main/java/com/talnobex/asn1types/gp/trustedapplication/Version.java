/*
 * Stores a version, tagged as private-class ASN.1 element 32, as one packed integer and derives a
 * major part from its upper 16 bits and a minor part from its lower 16. Either part can also be
 * set directly. A getter derives its part only while that field is null, then keeps the value even
 * if encodedVersion changes later.
 */
package com.talnobex.asn1types.gp.trustedapplication;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.ASN1Transient;
import com.velvefen.pcd.util.asn1.ASN1Type;

@ASN1Type
@ASN1Tag(_class = ASN1Class.PRIVATE, value = 32)
public class Version extends ASN1Encodable {
	private Integer	encodedVersion;
	/**
     * @return the encodedVersion
     */
    public Integer getEncodedVersion() {
        return encodedVersion;
    }
    /**
     * @param encodedVersion the encodedVersion to set
     */
    public void setEncodedVersion(Integer encodedVersion) {
        this.encodedVersion = encodedVersion;
    }
    /**
     * @return the majorVersion
     */
    public Integer getMajorVersion() {
        if (majorVersion == null && encodedVersion != null) {
            // The unsigned shift keeps the result non-negative: 0x00020001 gives 2, and a negative
            // packing such as 0xFFFF0000 gives 65535.
            majorVersion = (encodedVersion >>> 16);
        }
        return majorVersion;
    }
    /**
     * @param majorVersion the majorVersion to set
     */
    public void setMajorVersion(Integer majorVersion) {
        this.majorVersion = majorVersion;
    }
    /**
     * @return the minorVersion
     */
    public Integer getMinorVersion() {
        if (minorVersion == null && encodedVersion != null) {
            // Masking keeps only the low half, so 0x00020001 gives 1.
            minorVersion = (encodedVersion & 0xffff);
        }
        return minorVersion;
    }
    /**
     * @param minorVersion the minorVersion to set
     */
    public void setMinorVersion(Integer minorVersion) {
        this.minorVersion = minorVersion;
    }
    @ASN1Transient
	private Integer	majorVersion;
	@ASN1Transient
	private Integer	minorVersion;
}
