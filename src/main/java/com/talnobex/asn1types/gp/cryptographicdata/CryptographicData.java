/*
 * Holds an APPLICATION-tagged ASN.1 sequence with an optional procedure identifier, optional
 * unblock response data and a required keyMaterial byte string. It can also read keyMaterial as
 * one of two decoded structures. The two transient fields are per-instance caches that are filled
 * on the first successful decode and are not encoded. Both views decode the same keyMaterial bytes
 * independently of each other.
 */
package com.talnobex.asn1types.gp.cryptographicdata;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Optional;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.ASN1Transient;
import com.velvefen.pcd.util.asn1.BERDecoder;
import com.velvefen.pcd.util.asn1.Position;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

@ASN1Sequence
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 9)
public class CryptographicData extends ASN1Encodable {

    /**
     * Position values fix the element order in the sequence; the fields marked optional may be
     * left null.
     */
    @Position(0)
    @ASN1Optional
    private Integer cryptoProcID;
    @Position(1)
    @ASN1Optional
    private UnblockSDResponseCryptoData unblockSDResponseCryptoData;
    @Position(2)
    private byte[] keyMaterial;
    /**
     * Cache of keyMaterial decoded as SignatureElements, kept out of the encoding.
     */
    @ASN1Transient
    private SignatureElements se;
    @ASN1Transient
    private InstallL1SDElements installSDElements;

    /**
     * No-argument constructor; the public constructor below never sets
     * unblockSDResponseCryptoData, so it stays null there.
     */
    private CryptographicData() {}

    public CryptographicData(Integer cryptoProcID, byte[] keyMaterial) {
        this.cryptoProcID = cryptoProcID;
        this.keyMaterial = keyMaterial;
    }

    public Integer getCryptoProcID() {
        return cryptoProcID;
    }

    public UnblockSDResponseCryptoData getUnblockSDResponseCryptoData() {
        return unblockSDResponseCryptoData;
    }

    public byte[] getKeyMaterial() {
        return keyMaterial;
    }

    public SignatureElements getSignatureElements() throws IOException {
        if (keyMaterial == null) {
            return null;
        }
        // Decodes on the first call and caches the result. An IOException propagates and se stays
        // null, so the next call decodes again.
        SignatureElements localSE = se;
        if (localSE == null) {
            localSE = new BERDecoder(new ByteArrayInputStream(keyMaterial))
                    .readObject(SignatureElements.class);
            se=localSE;
        }
        return localSE;
    }

    public InstallL1SDElements getInstallL1SDElements() {
        if (keyMaterial == null) {
            return null;
        }
        // Unlike getSignatureElements, an IOException here is logged at SEVERE and not rethrown.
        // installSDElements stays null, null is returned, and a later call tries the decode again.
        InstallL1SDElements localSDElements = installSDElements;
        if (localSDElements == null) {
            BERDecoder berDecoder = new BERDecoder(new ByteArrayInputStream(keyMaterial));
            try {
                installSDElements = berDecoder.readObject(InstallL1SDElements.class);
            } catch (IOException ex) {
                Logger.getLogger(CryptographicData.class.getName()).log(Level.SEVERE, null, ex);
            }
            localSDElements = installSDElements;
        }
        return localSDElements;
    }
}
