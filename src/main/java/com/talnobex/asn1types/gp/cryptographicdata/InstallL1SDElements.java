/*
 * ASN.1 sequence with a required wrapped key and an optional certificate, both raw octets.
 */
package com.talnobex.asn1types.gp.cryptographicdata;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Optional;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;

/**
 * Key material for installing a level-1 SD: the wrapped SD key and, optionally, its
 * certificate.
 */
@ASN1Sequence
public class InstallL1SDElements extends ASN1Encodable {
    @Position(0)
    private byte[] wrappedKey;
    @Position(1)
    @ASN1Optional
    private byte[] certificate;

    private InstallL1SDElements() {}

    public InstallL1SDElements(byte[] wrappedKey, byte[] certificate) {
        this.wrappedKey = wrappedKey;
        this.certificate = certificate;
    }

    public byte[] getWrappedKey() {
        return wrappedKey;
    }

    public byte[] getCertificate() {
        return certificate;
    }
}
