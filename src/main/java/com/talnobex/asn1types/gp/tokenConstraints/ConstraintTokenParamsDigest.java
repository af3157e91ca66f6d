/*
 * Builds the digest element of a constraint token: an algorithm id, a bitmap recording which
 * inputs were hashed, and a SHA-256 hash over a command's tag and chosen fields. Most constructors
 * take one command object and delegate to SHA256ParamsMessageDigest. Each builder call there
 * hashes one input and sets the matching bit, and the result goes to the three-value constructor.
 * The UnblockSD and StoreData constructors instead drive a raw MessageDigest and set the bitmap by
 * hand. Input order decides the hash, so reordering any call changes the digest.
 */
package com.talnobex.asn1types.gp.tokenConstraints;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.ASN1Transient;
import com.velvefen.pcd.util.asn1.ASN1Utils;
import com.velvefen.pcd.util.asn1.DEREncoder;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.commands.InstallSD;
import com.talnobex.asn1types.gp.commands.InstallTA;
import com.talnobex.asn1types.gp.commands.LockTA;
import com.talnobex.asn1types.gp.commands.UnblockSD;
import com.talnobex.asn1types.gp.commands.UninstallSD;
import com.talnobex.asn1types.gp.commands.UninstallTA;
import com.talnobex.asn1types.gp.commands.UnlockTA;
import com.talnobex.asn1types.gp.commands.UpdateTA;
import com.talnobex.asn1types.gp.commands.storedata.StoreData;
import com.talnobex.asn1types.gp.constants.Algorithm;
import com.talnobex.asn1types.utils.HexUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

@ASN1Sequence
@ASN1Tag(_class = ASN1Class.PRIVATE, value = 0x00)
public class ConstraintTokenParamsDigest extends ASN1Encodable {

    @ASN1Transient
    private static final Logger log = Logger.getLogger(ConstraintTokenParamsDigest.class.getName());
    /**
     * Checked once per instance so that hex formatting for the trace logs runs only when FINEST is
     * enabled.
     */
    @ASN1Transient
    private final boolean debug = log.isLoggable(Level.FINEST);
    @ASN1Transient
    private final int UNBLOCK_SD_TAG = 1;
    @ASN1Transient
    private final int UUID_UNBLOCK = 2;
    /**
     * The three encoded fields, in sequence order; algorithm below is the typed form of
     * algorithmId and is not encoded.
     */
    @Position(0)
    private Integer algorithmId;
    @Position(1)
    private Integer bitmap;
    @Position(2)
    private byte[] digest;
    @ASN1Transient
    private Algorithm algorithm;


    private ConstraintTokenParamsDigest() {
    }

    public ConstraintTokenParamsDigest(UnblockSD unblockSD){
       
	
	// digest algorithm = SHA-256
        this.algorithmId = Algorithm.TEE_ALG_SHA256.getValue();
        this.algorithm = Algorithm.TEE_ALG_SHA256;
		
        // bitmap(digest) = (1 << 0) + (1 << 1) => bitmap = 3
        this.bitmap = 3;
		
	
	// The tag goes through BigInteger.toByteArray, which yields its minimal two's-complement
	// bytes. The builder's tagValue instead always writes two fixed octets.
	MessageDigest md = SHA256ParamsMessageDigest.getSHA256MessageDigest();
        
        // add the command id
		if (debug) {
           log.log(Level.FINEST, "putting command id into digest:\n{0}", ASN1Utils.toHexString(BigInteger.valueOf(UnblockSD.TAG_VALUE).toByteArray()));
        }
		md.update(BigInteger.valueOf(UnblockSD.TAG_VALUE).toByteArray());

        // add the uuid to unblock as DER
        if (debug) {
           log.log(Level.FINEST, "putting uuid to unblock into digest:\n{0}", ASN1Utils.toHexString(unblockSD.getUuid().toByteArray()));
        }
        // The UUID is hashed as its own encoding, with no extra DER wrapping.
        md.update(unblockSD.getUuid().toByteArray());
		
	// digest() completes the hash, resets md and returns the 32-byte SHA-256 value.
	this.digest = md.digest();
    }

   /**
    * Hashes four inputs in this order: tag, TA/SD identifier, decryption params (when present),
    * and the hash of the ciphertext. Hence bitmap 15 (bits 0 to 3).
    */
   public ConstraintTokenParamsDigest(StoreData sd) {
	// digest algorithm = SHA-256
        this.algorithmId = Algorithm.TEE_ALG_SHA256.getValue();
        this.algorithm = Algorithm.TEE_ALG_SHA256;

        //bitmap(digest) = 00001111
        bitmap = 15;

        MessageDigest md = SHA256ParamsMessageDigest.getSHA256MessageDigest();

        // add the store data command tag value (32597 = 7f55)
        byte[] storeDataTag = BigInteger.valueOf(32597).toByteArray();
		if(debug){
			log.finest("putting command id into digest:\n"+ASN1Utils.toHexString(storeDataTag));
		}
        // Like the UnblockSD constructor, this uses the minimal BigInteger bytes of the tag rather
        // than the builder's two-octet form.
        md.update(storeDataTag);
        
        //add the TA UUID as DER
        if(debug){
        	log.log(Level.FINEST, "putting the TA UUID into digest:\n{0}",sd.getTaOrSd().toHexString());
        }
        md.update(sd.getTaOrSd().toByteArray());
        
        //add the KeyRefParameters as DER
        if(sd.getDecryptionParams()!=null){
        	if(debug){
        		log.log(Level.FINEST, "putting the KeyRefParameters into digest:\n{0}",sd.getDecryptionParams().toHexString());
        	}
        	// When decryptionParams is null, nothing is hashed in its place, unlike the builder's
        	// paramOrNull, which hashes an ASN.1 NULL.
        	md.update(sd.getDecryptionParams().toByteArray());
        }
        
        // add the SHA-256 of the encrypted StoredDataObject
        MessageDigest md2 = getMessageDigest();
        byte[] cipheredText = sd.getCipheredText();
        if(debug){
        	log.finest( "putting the DER-encoded ciphered stored data object into the md2 digest :" +HexUtils.toHexString(cipheredText));
        }
        // A separate inner SHA-256 over the DER-wrapped ciphertext. Only its 32-byte result enters
        // the outer digest, so the outer input stays fixed in size however large the payload is.
        md2.update(DEREncoder.getDEREncoded(cipheredText)); // digest the ciphered text DER-encoded
        
        byte[] encryptedStoredObjectSHA256 = md2.digest();
        if(debug){
        	log.log(Level.FINEST, "putting the SHA256 of the encrypted StoredDataObject into digest:\n{0}", HexUtils.toHexString(encryptedStoredObjectSHA256));
        }
        md.update(encryptedStoredObjectSHA256);

        this.digest = md.digest();
    }
    
    /**
     * Stores the values as given; algorithm must not be null, and the digest array is kept by
     * reference.
     */
    public ConstraintTokenParamsDigest(Algorithm algorithm, Integer bitmap, byte[] digest) {
        this.algorithm = algorithm;
        this.algorithmId = algorithm.getValue();
        this.bitmap = bitmap;
        this.digest = digest;
    }

    /**
     * Finishes a builder, taking its algorithm, the bitmap built up from each input and the final
     * hash.
     */
    private ConstraintTokenParamsDigest(SHA256ParamsMessageDigest md) {
        this(md.getAlgorithm(), md.getBitmap(), md.digest());
    }

    /**
     * A tag plus one UUID sets bits 0 and 1, giving bitmap 3.
     */
    public ConstraintTokenParamsDigest(LockTA lockTA) {
        this(new SHA256ParamsMessageDigest()
                .tagValue(LockTA.TAG_VALUE)
                .param(lockTA.getUuid()));
    }

    public ConstraintTokenParamsDigest(UnlockTA unlockTA) {
        this(new SHA256ParamsMessageDigest()
                .tagValue(UnlockTA.TAG_VALUE)
                .param(unlockTA.getUuid()));
    }

    /**
     * The tag is passed as a literal and is hashed as the two octets 0x7F then 0x42.
     */
    public ConstraintTokenParamsDigest(UninstallTA uninstallTA) {
        this(new SHA256ParamsMessageDigest()
                .tagValue(0x7F42)
                .param(uninstallTA.getUuid()));
    }

    /**
     * A tag plus six inputs sets bits 0 to 6, giving bitmap 127. Absent encryption or
     * id-verification params are hashed as an ASN.1 NULL, so their bits are still set.
     */
    public ConstraintTokenParamsDigest(InstallTA installTA) {
        this(new SHA256ParamsMessageDigest()
                .tagValue(InstallTA.TAG_VALUE)
                .param(installTA.getTa())
                .param(installTA.getTargetSD())
                .param(installTA.getInitialState())
                .param(installTA.getApplicationFile())
                .paramOrNull(installTA.getEncryptionParams())
                .paramOrNull(installTA.getIdVerificationParams()));
    }

    /**
     * A tag plus five inputs, counting the NULL placeholders, gives bitmap 63.
     */
    public ConstraintTokenParamsDigest(UpdateTA updateTA) {
        this(new SHA256ParamsMessageDigest()
                .tagValue(UpdateTA.TAG_VALUE)
                .param(updateTA.getTa())
                .param(updateTA.getInitialState())
                .param(updateTA.getApplicationFile())
                .paramOrNull(updateTA.getEncryptionParams())
                .paramOrNull(updateTA.getIdVerificationParams()));
    }

    /**
     * A tag plus seven always-hashed inputs (absent optionals become NULL) gives 255.
     * forceConstraints is skipped when null, so bit 8 is set only when it is present, giving 511.
     */
    public ConstraintTokenParamsDigest(InstallSD installSD) {
        this(new SHA256ParamsMessageDigest()
                .tagValue(InstallSD.TAG_VALUE)
                .param(installSD.getSd())
                .paramOrNull(installSD.getTargetSD())
                .param(installSD.getInitialState())
                .param(installSD.getPrivileges())
                .paramOrNull(installSD.getAuthority())
                .paramOrNull(installSD.getCryptographicData())
                .paramOrNull(installSD.getIdVerificationParams())
                .paramSkipNull(installSD.getForceConstraints()));
    }

    /**
     * Same pattern as LockTA, with bitmap 3.
     */
    public ConstraintTokenParamsDigest(UninstallSD uninstallSD) {
        this(new SHA256ParamsMessageDigest()
                .tagValue(UninstallSD.TAG_VALUE)
                .param(uninstallSD.getUuid()));
    }

    /**
     * Fresh SHA-256 instance used for the inner ciphertext hash in the StoreData constructor.
     * Every Java platform must provide SHA-256, so the AssertionError is not expected.
     */
    private MessageDigest getMessageDigest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            throw new AssertionError("Algorithm SHA-256 not supported");
        }
    }

    public Algorithm getAlgorithm() {
        return algorithm;
    }

    public Integer getBitmap() {
        return bitmap;
    }

    public byte[] getDigest() {
        return digest;
    }
}
