/*
 * Pairs a TEE uuid with the DefTHPOpOutcome of an operation, forming the request that reports that
 * outcome. It holds two fields and passes them through unchanged. Its only other logic is the
 * counter updates, which use static fields shared by all instances and so depend on the order of
 * calls made anywhere.
 */
package com.welrotec.tsh.provisioningclient.request;

public class DefTHPOpOutcomeReq {
    // Counters driving the parity checks below; the null dereference branches are never taken.
    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;
    private String teeUuid;
    /**
     * Held by reference, so the getter returns the same object that was set.
     */
    private DefTHPOpOutcome thpOperationOutcome;

    public String getTeeUuid() {
        secondaryCounter = (primaryCounter + 119) % 128;
        return this.teeUuid;
    }

    public void setTeeUuid(String str) {
        int i = secondaryCounter;
        // Both writes come from the same saved secondaryCounter, so the second replaces the first.
        // From 0, the final value is (0 + 23) % 128 = 23.
        primaryCounter = (i + 107) % 128;
        this.teeUuid = str;
        primaryCounter = (i + 23) % 128;
    }

    public DefTHPOpOutcome getThpOperationOutcome() {
        int i = secondaryCounter;
        primaryCounter = (i + 31) % 128;
        DefTHPOpOutcome defTHPOpOutcome = this.thpOperationOutcome;
        int next = i + 77;
        primaryCounter = next % 128;
        if (next % 2 == 0) {
            ((DefTHPOpOutcomeReq) null).baseHashCode();
        }
        return defTHPOpOutcome;
    }

    public void setThpOperationOutcome(DefTHPOpOutcome defTHPOpOutcome) {
        // From the starting state: primaryCounter = (0 + 75) % 128 = 75, then secondaryCounter =
        // (75 + 55) % 128 = 2.
        int i = (secondaryCounter + 75) % 128;
        primaryCounter = i;
        this.thpOperationOutcome = defTHPOpOutcome;
        int next = i + 55;
        secondaryCounter = next % 128;
        if (next % 2 != 0) {
            ((DefTHPOpOutcomeReq) null).baseHashCode();
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
