/*
 * ASN.1 sequence of two integers, an algorithm id and an operation mode, built from the Algorithm
 * and TEEOperationMode constants; KeyRefParameters carries it next to a key reference.
 */
package com.talnobex.asn1types.gp.cryptooperationparameters;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.constants.Algorithm;
import com.talnobex.asn1types.gp.constants.TEEOperationMode;

/**
 * Algorithm and operation mode of a cryptographic operation, encoded as their int identifiers.
 */
@ASN1Sequence
public class CryptoOperationParameters extends ASN1Encodable {
	@Position(0)
	private Integer algorithmId;

	@Position(1)
	private Integer operationMode;

	private CryptoOperationParameters() {
	}

	/**
	 * Converts each constant through getValue() at construction, so only the int ids are kept and
	 * the getters never return the constant objects; a null argument throws NullPointerException.
	 */
	public CryptoOperationParameters(Algorithm algorithm, TEEOperationMode operationMode) {
		this.algorithmId = algorithm.getValue();
		this.operationMode = operationMode.getValue();
	}

	public Integer getAlgorithmId() {
		return algorithmId;
	}

	public Integer getOperationMode() {
		return operationMode;
	}
}
