/*
 * Holds the four fields of an authorization token payload and encodes them as a SEQUENCE under
 * APPLICATION tag 21, in the order set by the @Position values 0 to 3. It can be built from
 * ready-made parts, or from raw digest and operation values that the second constructor wraps into
 * a TokenConstraints and a KeyRefParameters. Getters and setters then read or replace each part as
 * it is, and nothing here checks any of them for null.
 */
package com.talnobex.asn1types.gp;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.constants.Algorithm;
import com.talnobex.asn1types.gp.constants.TEEOperationMode;
import com.talnobex.asn1types.gp.cryptooperationparameters.CryptoOperationParameters;
import com.talnobex.asn1types.gp.tokenConstraints.ConstraintDeviceId;
import com.talnobex.asn1types.gp.tokenConstraints.ConstraintTokenParamsDigest;
import com.talnobex.asn1types.gp.tokenConstraints.TokenConstraints;

@ASN1Sequence
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 21)
public class AuthorizationTokenPayload extends ASN1Encodable {
	@Position(0)
	private Integer version;

	@Position(1)
	private UUID authorizingSd;

	@Position(2)
	private TokenConstraints tokenConstraints;

	@Position(3)
	private KeyRefParameters keyRefParameters;

	/**
	 * Leaves every field null; it is private, so other code can reach it only by reflection.
	 */
	private AuthorizationTokenPayload() {

	}

	public AuthorizationTokenPayload(Integer version, UUID authorizingSd,
			TokenConstraints tokenConstraints, KeyRefParameters keyRefParams) {
		this.version = version;
		this.tokenConstraints = tokenConstraints;
		this.authorizingSd = authorizingSd;
		this.keyRefParameters = keyRefParams;
	}

	/**
	 * Builds the nested parts from raw values: the TokenConstraints gets only a device id and a
	 * params digest made of algorithm, size and value, while the operation algorithm and mode
	 * become the CryptoOperationParameters tied to the key reference. The int version is boxed
	 * into the Integer field.
	 */
	public AuthorizationTokenPayload(UUID authorizingSd,
			Algorithm digestAlgorithm, int paramsDigestValueSize,
			byte[] paramsDigestValue, Algorithm operationAlgorithm,
			TEEOperationMode operationMode, ObjectId keyReferenceId,
			int version, ConstraintDeviceId deviceId) {
		this.tokenConstraints = new TokenConstraints();
		this.tokenConstraints.setDeviceId(deviceId);
		this.tokenConstraints.setParamsDigest(new ConstraintTokenParamsDigest(
				digestAlgorithm, paramsDigestValueSize, paramsDigestValue));
		CryptoOperationParameters operationParams = new CryptoOperationParameters(
				operationAlgorithm, operationMode);
		this.keyRefParameters = new KeyRefParameters(keyReferenceId,
				operationParams);
		this.version = version;
		this.authorizingSd = authorizingSd;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public UUID getAuthorizingSd() {
		return authorizingSd;
	}

	public void setAuthorizingSd(UUID authorizingSd) {
		this.authorizingSd = authorizingSd;
	}

	public TokenConstraints getTokenConstraints() {
		return tokenConstraints;
	}

	public void setTokenConstraints(TokenConstraints tokenConstraints) {
		this.tokenConstraints = tokenConstraints;
	}

	public KeyRefParameters getKeyRefParameters() {
		return keyRefParameters;
	}

	public void setKeyRefParameters(KeyRefParameters keyRefParameters) {
		this.keyRefParameters = keyRefParameters;
	}
}
