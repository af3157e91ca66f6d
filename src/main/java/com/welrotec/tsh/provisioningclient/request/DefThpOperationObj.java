/*
 * Describes one THP operation as an operation string plus a DefThpPayloadParams that holds its
 * parameters. It is the operation object that DefTMFCommandsReq carries. Setters store and getters
 * return the values unchanged. Every accessor also moves the two static counters shared by all
 * instances.
 */
package com.welrotec.tsh.provisioningclient.request;

public class DefThpOperationObj {
    // Counters driving the parity checks below; the null dereference branches are never taken.
    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;
    /**
     * Shares its name with the DefThpOperationObj field of DefTMFCommandsReq, but here it holds
     * only a plain string.
     */
    private String thpOperation;
    private DefThpPayloadParams thpPayloadParams;

    public String getThpOperation() {
        secondaryCounter = (primaryCounter + 107) % 128;
        return this.thpOperation;
    }

    public void setThpOperation(String str) {
        // From the starting values: secondaryCounter = (1 + 77) % 128 = 78, then primaryCounter =
        // (78 + 31) % 128 = 109.
        int i = (primaryCounter + 77) % 128;
        secondaryCounter = i;
        this.thpOperation = str;
        primaryCounter = (i + 31) % 128;
    }

    public DefThpPayloadParams getThpPayloadParams() {
        int i = secondaryCounter;
        primaryCounter = (i + 17) % 128;
        DefThpPayloadParams defThpPayloadParams = this.thpPayloadParams;
        int next = i + 73;
        primaryCounter = next % 128;
        if (next % 2 == 0) {
            ((DefThpOperationObj) null).baseHashCode();
        }
        return defThpPayloadParams;
    }

    public void setThpPayloadParams(DefThpPayloadParams defThpPayloadParams) {
        int i = secondaryCounter;
        primaryCounter = (i + 19) % 128;
        // Stored by reference. A null value is accepted, and getThpPayloadParams returns it as it
        // is.
        this.thpPayloadParams = defThpPayloadParams;
        int next = i + 59;
        primaryCounter = next % 128;
        if (next % 2 == 0) {
            ((DefThpOperationObj) null).baseHashCode();
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
