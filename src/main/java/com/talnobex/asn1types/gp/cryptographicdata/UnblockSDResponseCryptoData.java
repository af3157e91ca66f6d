package com.talnobex.asn1types.gp.cryptographicdata;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.Position;
import com.velvefen.pcd.util.asn1.universaltags.UTF8String;
import com.talnobex.asn1types.gp.UUID;

/**
 * Crypto data of an unblock-SD response: the SUID of the TEE, the UUID of the SD and the magic
 * bytes (the certificate path the server signs for).
 */
@ASN1Sequence
@ASN1Tag(_class = ASN1Class.CONTEXT, value = 1)
public class UnblockSDResponseCryptoData extends ASN1Encodable {
    @Position(0)
    private Suid suid;
    @Position(1)
    private UUID sdUUID;
    @Position(2)
    private UTF8String magicBytes;

    private UnblockSDResponseCryptoData() {}

    public UnblockSDResponseCryptoData(UUID suid, UUID sdUUID, String magicBytes) {
        this.suid = new Suid(suid);
        this.sdUUID = sdUUID;
        this.magicBytes = new UTF8String(magicBytes);
    }

    public Suid getSuid() {
        return suid;
    }

    public UUID getSdUUID() {
        return sdUUID;
    }

    public UTF8String getMagicBytes() {
        return magicBytes;
    }

    /**
     * The SUID (security domain unique id of the TEE), carried as a UUID.
     */
    @ASN1Sequence
    public static class Suid extends ASN1Encodable {
        @Position(0)
        private UUID uuid;

        private Suid() {}

        public Suid(UUID uuid) {
            this.uuid = uuid;
        }

        public UUID getUUID() {
            return uuid;
        }
    }
}
