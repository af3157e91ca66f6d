package com.talnobex.asn1types.gp.constants;

/**
 * Declaration order is not numeric order: APPLICATION (4) comes before USER (1). Use getValue,
 * never ordinal().
 */
public enum WellKnownLoginMethods {

	/*
	 * The login method is "public", i.e., the client is anonymous. The
	 * UUID parameter can be either the TEE Well Known UUID or the
	 * Reserved Encryption Key UUID. Login data is ignored.
	 */
	TEE_LOGIN_PUBLIC(0x00000000L),
	/*
	 * The client is identified as a native application (the identifier does
	 * not relate to an operating system user ID) identified by the UUID
	 * parameter. Login data is ignored.
	 */
	TEE_LOGIN_APPLICATION(0x00000004L),
	/*
	 * The client is identified as an operating system user identified by
	 * the login data parameter. The UUID parameter must be either the TEE
	 * Well Known UUID or the Reserved Encryption Key UUID.
	 */
	TEE_LOGIN_USER(0x00000001L),
	/*
	 * The client is identified as an operating system group identified by
	 * the login data parameter. The UUID parameter must be either the TEE
	 * Well Known UUID or the Reserved Encryption Key UUID.
	 */
	TEE_LOGIN_GROUP(0x00000002L),
	/*
	 * The client is identified as an operating system user identified by
	 * the login data parameter. The UUID parameter must be the caller
	 * Trusted Application UUID.
	 */
	TEE_LOGIN_APPLICATION_USER(0x00000005L),
	/*
	 * The client is identified as an operating system group identified by
	 * the login data parameter. The UUID parameter must be the caller
	 * Trusted Application UUID.
	 */
	TEE_LOGIN_APPLICATION_GROUP(0x00000006L),
	/*
	 * The Implementation must fill the variable-sized login data buffer
	 * with the Client UUID (the UUID under which initSessionCtx was
	 * called). This is only used for propagating to a server sub-TA the
	 * identity of a client TA.
	 */
	TEE_LOGIN_TRUSTED_APP(0xF0000000L),
	;

	/**
	 * Held as long so that TEE_LOGIN_TRUSTED_APP, 0xF0000000L, stays the positive 4026531840. The
	 * constructor always replaces the 0L initializer.
	 */
	private long value = 0L;

	WellKnownLoginMethods(long catType) {
		this.value = catType;
	}

	public final long getValue() {
		return this.value;
	}

}
