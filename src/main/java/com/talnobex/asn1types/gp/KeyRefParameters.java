/*
 * ASN.1 sequence, tagged APPLICATION 12, that pairs a key reference id with the algorithm and mode
 * to use it with; InstallTA and UpdateTA carry it as their optional encryption parameters.
 */
package com.talnobex.asn1types.gp;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.cryptooperationparameters.CryptoOperationParameters;

/**
 * Reference to a key stored in the TEE and the operation to perform with it.
 */
@ASN1Sequence
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 12)
public class KeyRefParameters extends ASN1Encodable {
	@Position(0)
	private ObjectId keyReferenceId;

	@Position(1)
	private CryptoOperationParameters operationParameters;

	/**
	 * Empty constructor that leaves both fields null; the two-argument constructor is the shown
	 * way to fill them.
	 */
	private KeyRefParameters() {
	}

	public KeyRefParameters(ObjectId keyReferenceId, CryptoOperationParameters operationParameters) {
		this.keyReferenceId = keyReferenceId;
		this.operationParameters = operationParameters;
	}

	public ObjectId getKeyReferenceId() {
		return keyReferenceId;
	}

	public CryptoOperationParameters getOperationParameters() {
		return operationParameters;
	}
}
