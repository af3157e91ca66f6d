/*
 * Carries a PEM formatted certificate string, which Gson reads and writes under the key
 * "certificate" rather than the Java field name.
 */
package de.tellero.carnet.app.smartwatch.model;

import com.google.gson.annotations.SerializedName;

public final class PublicKeyData {

	public PublicKeyData(String pemCertificate) {
		this.pemFormattedCertificate = pemCertificate;
	}

	/**
	 * PEM formatted public certificate
	 */
	@SerializedName(value = "certificate")
	String pemFormattedCertificate;


}
