/*
 * ASN.1 sequence of a depthLimit, a depthExtentLimit and an optional sdTracking flag; the
 * two-argument constructor leaves sdTracking null, and the three-argument one sets it after
 * delegating.
 */
package com.talnobex.asn1types.gp.privilege;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Optional;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;

/**
 * Parameters of a privilege: two limits, and for SD privileges an optional tracking flag.
 */
@ASN1Sequence
public class DepthParams extends ASN1Encodable {
    @Position(0)
    private Integer depthLimit;
    @Position(1)
    private Integer depthExtentLimit;
    @Position(2)
    @ASN1Optional
    private Boolean sdTracking;

    private DepthParams() {
    }

    public DepthParams(int depthLimit, int depthExtentLimit) {
        this.depthLimit = depthLimit;
        this.depthExtentLimit = depthExtentLimit;
    }

    /**
     * Chains to the two-argument constructor first, so both limits are set the same way in each
     * case, then boxes the flag into position 2.
     */
    public DepthParams(int depthLimit, int depthExtentLimit, boolean sdTracking) {
        this(depthLimit, depthExtentLimit);
        this.sdTracking = sdTracking;
    }

    public Integer getDepthLimit() {
        return depthLimit;
    }

    public Integer getDepthExtentLimit() {
        return depthExtentLimit;
    }

    public Boolean getSdTracking() {
        return sdTracking;
    }
}
