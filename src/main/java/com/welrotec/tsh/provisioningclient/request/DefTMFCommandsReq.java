/*
 * Carries a command request for one TEE: its uuid and the DefThpOperationObj that describes the
 * operation to run. Fields are set and read unchanged. Each accessor also updates the static
 * counters shared by all instances.
 */
package com.welrotec.tsh.provisioningclient.request;

public class DefTMFCommandsReq {
    // Counters driving the parity checks below; the null dereference branches are never taken.
    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;
    private String teeUuid;
    private DefThpOperationObj thpOperation;

    public String getTeeUuid() {
        // From the starting values this gives (1 + 51) % 128 = 52. The stored uuid is returned on
        // every path.
        int i = primaryCounter + 51;
        secondaryCounter = i % 128;
        String str = this.teeUuid;
        if (i % 2 == 0) {
            return str;
        }
        ((DefTMFCommandsReq) null).baseHashCode();
        return str;
    }

    public void setTeeUuid(String str) {
        // From the starting state: primaryCounter = (0 + 87) % 128 = 87, then secondaryCounter =
        // (87 + 71) % 128 = 30.
        int i = (secondaryCounter + 87) % 128;
        primaryCounter = i;
        this.teeUuid = str;
        secondaryCounter = (i + 71) % 128;
    }

    public DefThpOperationObj getThpOperation() {
        int i = primaryCounter;
        // Both updates use the same saved primaryCounter, so the value that remains is the second
        // one, (i + 39) % 128.
        secondaryCounter = (i + 85) % 128;
        DefThpOperationObj defThpOperationObj = this.thpOperation;
        secondaryCounter = (i + 39) % 128;
        return defThpOperationObj;
    }

    public void setThpOperation(DefThpOperationObj defThpOperationObj) {
        int i = secondaryCounter;
        primaryCounter = (i + 97) % 128;
        this.thpOperation = defThpOperationObj;
        primaryCounter = (i + 63) % 128;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
