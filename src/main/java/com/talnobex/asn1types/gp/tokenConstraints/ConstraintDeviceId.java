/*
 * Models a token constraint that carries one device identifier as raw octets under the PRIVATE
 * class tag 1; the byte array is kept and returned by reference, without a copy.
 */
package com.talnobex.asn1types.gp.tokenConstraints;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.ASN1Type;

/**
 * Token constraint binding an authorization token to one device identifier.
 */
@ASN1Type
@ASN1Tag(_class = ASN1Class.PRIVATE, value = 0x01)
public class ConstraintDeviceId extends ASN1Encodable {
    private byte[] deviceId;

    private ConstraintDeviceId() {
    }

    public ConstraintDeviceId(byte[] deviceId) {
        this.deviceId = deviceId;
    }

    public byte[] getDeviceId() {
        return deviceId;
    }
}
