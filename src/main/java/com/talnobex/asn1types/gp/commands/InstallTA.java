/*
 * ASN.1 sequence for the InstallTA command, tagged APPLICATION 0x43: the TA UUID, the target SD,
 * the initial state and the application file bytes, then optional KeyRefParameters for encryption
 * and optional identity-verification data. The constructor stores all six arguments as given and
 * the getters return the same references, so the byte array is shared with the caller.
 */
package com.talnobex.asn1types.gp.commands;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Optional;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.KeyRefParameters;
import com.talnobex.asn1types.gp.UUID;
import com.talnobex.asn1types.gp.cryptographicdata.CryptographicData;

/**
 * InstallTA command: installs the application file as TA under the target SD. TAG_VALUE is the
 * encoded tag (7F 43).
 */
@ASN1Sequence
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 0x43)
public class InstallTA extends ASN1Encodable {

	/**
	 * BER identifier 7F 43: 0x7F marks a long-form APPLICATION constructed tag, and 0x43 is tag
	 * number 67.
	 */
	public static final int TAG_VALUE = 0x7F43;

	@Position(0)
	private UUID ta;
	@Position(1)
	private UUID targetSD;
	@Position(2)
	private Integer initialState;
	@Position(3)
	private byte[] applicationFile;
	@Position(4)
	@ASN1Optional
	private KeyRefParameters encryptionParams;
	@Position(5)
	@ASN1Optional
	private CryptographicData idVerificationParams;

	private InstallTA() {
	}

	public InstallTA(UUID ta, UUID targetSD, Integer initialState, byte[] applicationFile,
			KeyRefParameters encryptionParams, CryptographicData idVerificationParams) {
		this.ta = ta;
		this.targetSD = targetSD;
		this.initialState = initialState;
		this.applicationFile = applicationFile;
		this.encryptionParams = encryptionParams;
		this.idVerificationParams = idVerificationParams;
	}

	public UUID getTa() {
		return ta;
	}

	public UUID getTargetSD() {
		return targetSD;
	}

	public Integer getInitialState() {
		return initialState;
	}

	public byte[] getApplicationFile() {
		return applicationFile;
	}

	public KeyRefParameters getEncryptionParams() {
		return encryptionParams;
	}

	public CryptographicData getIdVerificationParams() {
		return idVerificationParams;
	}
}
