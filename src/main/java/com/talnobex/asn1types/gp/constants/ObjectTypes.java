/*
 * Object type codes stored as long, since values such as 0xA0000010 exceed Integer.MAX_VALUE;
 * getValue returns the code and there is no reverse lookup.
 */
package com.talnobex.asn1types.gp.constants;

public enum ObjectTypes {
		
		TEE_TYPE_AES(0xA0000010L),
		TEE_TYPE_DES(0xA0000011L),
		TEE_TYPE_DES3(0xA0000013L),
		TEE_TYPE_HMAC_MD5(0xA0000001L),
		TEE_TYPE_HMAC_SHA1(0xA0000002L),
		TEE_TYPE_HMAC_SHA224(0xA0000003L),
		TEE_TYPE_HMAC_SHA256(0xA0000004L),
		TEE_TYPE_HMAC_SHA384(0xA0000005L),
		TEE_TYPE_HMAC_SHA512(0xA0000006L),
		/**
		 * Public-key and key-pair codes of one algorithm share their low bytes and differ only in
		 * the top byte, 0xA0 versus 0xA1, as with RSA at 0x30.
		 */
		TEE_TYPE_RSA_PUBLIC_KEY(0xA0000030L),
		TEE_TYPE_RSA_KEYPAIR(0xA1000030L),
		TEE_TYPE_DSA_PUBLIC_KEY(0xA0000031L),
		TEE_TYPE_DSA_KEYPAIR(0xA1000031L),
		TEE_TYPE_DH_KEYPAIR(0xA1000032L),
		TEE_TYPE_ECDSA_PUBLIC_KEY(0xA0000041L),
		TEE_TYPE_ECDSA_KEYPAIR(0xA1000041L),
		TEE_TYPE_ECDH_PUBLIC_KEY(0xA0000042L),
		TEE_TYPE_ECDH_KEYPAIR(0xA1000042L),
		TEE_TYPE_GENERIC_SECRET(0xA0000000L),
		TEE_TYPE_CORRUPTED_OBJECT(0xA00000BEL),
		TEE_TYPE_DATA(0xA00000BFL),
    ;

	private final long value;

	ObjectTypes(long value) {
		this.value = value;
	}

	public final long getValue() {
		return this.value;
	}

}
