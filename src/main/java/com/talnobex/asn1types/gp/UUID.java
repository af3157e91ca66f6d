package com.talnobex.asn1types.gp;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.ASN1Type;
import com.talnobex.utils.HexUtils;

/**
 * A TEE UUID (16 octets) identifying a TA or an SD. The value octets are the raw UUID.
 */
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 6)
@ASN1Type
public class UUID extends ASN1Encodable {

	private byte[] value;

	@SuppressWarnings("unused")
	private UUID() {
	}

	public UUID(byte[] value) {
		this.value = value;
	}

	/**
	 * Accepts the 32 hex digits, with or without the dashes of the textual UUID form.
	 */
	public UUID(String value) {
		this.value = HexUtils.toByteArray(value.replace("-", ""));
	}

	public byte[] getValue() {
		return value;
	}
}
