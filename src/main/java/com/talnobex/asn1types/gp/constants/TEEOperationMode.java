/*
 * Operation modes numbered 0 to 6, with fromInt turning a number back into its constant.
 */
package com.talnobex.asn1types.gp.constants;

public enum TEEOperationMode {
    /* Mode constants */
    TEE_MODE_ENCRYPT (0),
    TEE_MODE_DECRYPT (1),
    TEE_MODE_SIGN (2),
    TEE_MODE_VERIFY (3),
    TEE_MODE_MAC (4),
    TEE_MODE_DIGEST (5),
    TEE_MODE_DERIVE (6);

    private int value;

    TEEOperationMode(int auth) {
        this.value = auth;
    }

    /**
     * The switch repeats each constant's value by hand, so a new mode needs its own case; any
     * other int, e.g. 7 or -1, throws AssertionError rather than returning null.
     */
    public static TEEOperationMode fromInt(int mode) {
        switch (mode) {
	        case 0: return TEE_MODE_ENCRYPT;
	        case 1: return TEE_MODE_DECRYPT;
	        case 2: return TEE_MODE_SIGN;
	        case 3: return TEE_MODE_VERIFY;
	        case 4: return TEE_MODE_MAC;
	        case 5: return TEE_MODE_DIGEST;
	        case 6: return TEE_MODE_DERIVE;
            default: throw new AssertionError(mode + " is not a known TEE operation mode");
        }
    }
    
    public final int getValue() {
        return this.value;
    }
}
