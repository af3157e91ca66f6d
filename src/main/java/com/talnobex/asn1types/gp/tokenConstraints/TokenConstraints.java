package com.talnobex.asn1types.gp.tokenConstraints;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Optional;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;

/**
 * The constraints of an authorization token: the device it is bound to and the digest of the
 * command parameters it authorizes. Both are optional.
 */
@ASN1Sequence
public class TokenConstraints extends ASN1Encodable {
    @Position(0)
    @ASN1Optional
    private ConstraintDeviceId deviceId;
    @Position(1)
    @ASN1Optional
    private ConstraintTokenParamsDigest paramsDigest;

    public TokenConstraints() {
    }

    public ConstraintDeviceId getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ConstraintDeviceId deviceId) {
        this.deviceId = deviceId;
    }

    public ConstraintTokenParamsDigest getParamsDigest() {
        return paramsDigest;
    }

    public void setParamsDigest(ConstraintTokenParamsDigest paramsDigest) {
        this.paramsDigest = paramsDigest;
    }
}
