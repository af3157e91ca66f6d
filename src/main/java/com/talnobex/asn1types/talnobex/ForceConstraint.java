package com.talnobex.asn1types.talnobex;

public enum ForceConstraint {

	/**
	 * CHILD_MUST_BE_BLOCKED(2^0).
     * If this bit is set, then the child SD shall be forced to get in the blocked state.
	 */
    CHILD_MUST_BE_BLOCKED(1),
    /**
	 * CHILD_UNBLOCK_MUST_BE_SUID_LIMITED(2^1).
     * If this bit is set, then the SUID for Unblocking the SDs shall accept only 2 different SUIDs:
     * the unlocking SUID can be either applied on the child SD (and the Child's parent shall be unlocked)
     * or on the parent SD (and the child shall be unlocked).
     * Any other SUID cannot unblock the SD created with this flag.
	 */
    CHILD_UNBLOCK_MUST_BE_SUID_LIMITED(2);

    /**
     * ORs the bit values into one mask. No arguments gives 0 and repeated constraints add nothing.
     * Passing both constraints gives 1 | 2 = 3.
     */
    public static Integer asASN(ForceConstraint...forceConstraint) {
        int i = 0;
        for (ForceConstraint constraint : forceConstraint) {
            i |= constraint.getValue();
        }

        return i;
    }

    public final int getValue() { return value; }

    private final int value;

    private ForceConstraint(int value) {
        this.value = value;
    }
}
