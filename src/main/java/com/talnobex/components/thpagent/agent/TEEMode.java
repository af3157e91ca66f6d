/*
 * Maps each agent operating mode to an integer code and back, with fromInt reversing getValue for
 * codes 1 to 3.
 */
package com.talnobex.components.thpagent.agent;

/**
 * Describes the mode via which the agent should operate:
 * <ul>
 *     <li><b>TEE</b></li>
 *     <li><b>SWP</b> = software protection</li>
 *     <li><b>FALLBACK</b></li>
 * </ul>
 */
public enum TEEMode {

    /**
     * Declaration order differs from the codes, so ordinal() is not getValue(): FALLBACK has
     * ordinal 0 but value 3.
     */
    FALLBACK(3), TEE(1), SWP(2);

    private int value;

    private TEEMode(int value){
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static TEEMode fromInt(int value) {

        TEEMode result;

        switch(value) {
            case 1:
                result = TEE;
                break;

            case 2:
                result = SWP;
                break;

            case 3:
                result = FALLBACK;
                break;

            default:
                // Any other code, such as 0, raises an AssertionError instead of returning null.
                throw new AssertionError("the supplied value is not valid");
        }

        return result;
    }
}
