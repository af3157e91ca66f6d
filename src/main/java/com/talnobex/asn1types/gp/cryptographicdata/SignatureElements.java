package com.talnobex.asn1types.gp.cryptographicdata;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;

/**
 * Key material of a signature: the identifier of the signing algorithm and the signature value.
 */
@ASN1Sequence
public class SignatureElements extends ASN1Encodable {
    @Position(0)
    private Integer algorithmId;
    @Position(1)
    private byte[] signature;

    private SignatureElements() {}

    public SignatureElements(Integer algorithmId, byte[] signature) {
        this.algorithmId = algorithmId;
        this.signature = signature;
    }

    public Integer getAlgorithmId() {
        return algorithmId;
    }

    public byte[] getSignature() {
        return signature;
    }
}
