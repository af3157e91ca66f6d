package com.talnobex.components.thpagent.agent;

/**
 * The type of TEE Client used in the current THPAgent instance.
 * <p>Values: </p>
 * <ul>
 * <li><strong>NO_TEE_CLIENT_USED</strong>: no TEE client is used.</li>
 * <li><strong>TALNOBEX_TEE</strong>: TEE client.</li>
 * <li><strong>WHITEBOX</strong>: Whitebox client.</li>
 * </ul>
 */
public enum TEEClients {

    /**
     * Has no internal name, so getInternalName returns null for it.
     */
    NO_TEE_CLIENT_USED(0),
    TALNOBEX_TEE(1, "TEE"),
    WHITEBOX(2, "SWP");

    private static final String ILLEGAL_TEEC_INT_VALUE = "Unknown or illegal TEE Client type";
    private int value;
    private String internalName;


    TEEClients(final int value) {
        this.value = value;
    }

    TEEClients(final int value, final String internalName) {
        this.value = value;
        this.internalName = internalName;
    }

    /**
     * get the integer value of the invoking TEEClient constant
     *
     * @return an int representing the invoking TEEClient instance
     */
    final public int getValue() {
        return value;
    }

    /**
     * get the internal name according to the TEE Client type instance.
     *
     * @return the internal name, or null if the type has none
     */
    final String getInternalName() {
        return internalName;
    }

    /**
     * converter from a code to a TEEClient instance
     *
     * @param v, the code
     * @return a TEEClient instance
     */
    public static TEEClients getTEEClientFromCode(final int v) {
        // Codes match the value field, so getTEEClientFromCode(c.getValue()) returns c. Any other
        // code throws AssertionError, which is an Error rather than an Exception.
        switch (v) {
            case 0:
                return NO_TEE_CLIENT_USED;
            case 1:
                return TALNOBEX_TEE;
            case 2:
                return WHITEBOX;
            default:
                throw new AssertionError(ILLEGAL_TEEC_INT_VALUE);
        }
    }


}
