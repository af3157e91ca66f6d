package com.talnobex.components.thpagent.agent.asn1.cmdresp;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;

/**
 * The part common to every SDTA response: a SEQUENCE whose first element is the return code. The
 * rest of the response is skipped when decoding as this class.
 */
@ASN1Sequence
public class SecurityContainer extends ASN1Encodable {
    @Position(0)
    private Long returnCode;

    private SecurityContainer() {
    }

    public SecurityContainer(Long returnCode) {
        this.returnCode = returnCode;
    }

    public Long getReturnCode() {
        return returnCode;
    }
}
