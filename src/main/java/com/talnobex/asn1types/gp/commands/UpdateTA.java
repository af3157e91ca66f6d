/*
 * ASN.1 sequence for the UpdateTA command, tagged APPLICATION 0x44: the TA UUID, its initial state
 * and the new application file, then optional KeyRefParameters and optional identity-verification
 * data. It matches InstallTA without the target SD, so each field after ta sits one position lower
 * than it does there.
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
 * UpdateTA command: replaces the application file of an installed TA. TAG_VALUE is the encoded
 * tag (7F 44).
 */
@ASN1Sequence
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 0x44)
public class UpdateTA extends ASN1Encodable {

	/**
	 * BER identifier 7F 44: 0x7F is the long-form APPLICATION constructed marker and 0x44 is tag
	 * number 68.
	 */
	public static final int TAG_VALUE = 0x7F44;

	@Position(0)
	private UUID ta;
	@Position(1)
	private Integer initialState;
	@Position(2)
	private byte[] applicationFile;
	@Position(3)
	@ASN1Optional
	private KeyRefParameters encryptionParams;
	@Position(4)
	@ASN1Optional
	private CryptographicData idVerificationParams;

	private UpdateTA() {
	}

	/**
	 * Stores the arguments as given, including nulls and the caller's own byte array, with no
	 * checks.
	 */
	public UpdateTA(UUID ta, Integer initialState, byte[] applicationFile,
			KeyRefParameters encryptionParams, CryptographicData idVerificationParams) {
		this.ta = ta;
		this.initialState = initialState;
		this.applicationFile = applicationFile;
		this.encryptionParams = encryptionParams;
		this.idVerificationParams = idVerificationParams;
	}

	public UUID getTa() {
		return ta;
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
