/*
 * Describes the trusted execution environment in a provisioning request with three strings: its
 * infos, type and uuid. DefProvisionTEEReq holds one instance of it. Values pass through the
 * setters and getters unchanged. Each accessor also advances the two static counters, which all
 * DefTEE instances share.
 */
package com.welrotec.tsh.provisioningclient.request;

public class DefTEE {
    // Counters driving the parity checks below; the null dereference branches are never taken.
    private static int primaryCounter = 1;
    /**
     * Together with primaryCounter, this value stays in 0..127 because every update is taken
     * modulo 128.
     */
    private static int secondaryCounter = 0;
    private String teeInfos;
    private String teeType;
    private String teeUuid;

    public String getTeeInfos() {
        // From the starting values: (1 + 117) % 128 = 118, then next = 235, so primaryCounter =
        // 235 % 128 = 107.
        int i = (primaryCounter + 117) % 128;
        secondaryCounter = i;
        String str = this.teeInfos;
        int next = i + 117;
        primaryCounter = next % 128;
        if (next % 2 == 0) {
            ((DefTEE) null).baseHashCode();
        }
        return str;
    }

    public void setTeeInfos(String str) {
        int i = secondaryCounter;
        primaryCounter = (i + 89) % 128;
        this.teeInfos = str;
        int next = i + 53;
        primaryCounter = next % 128;
        if (next % 2 == 0) {
            ((DefTEE) null).baseHashCode();
        }
    }

    public String getTeeType() {
        int i = secondaryCounter + 13;
        primaryCounter = i % 128;
        String str = this.teeType;
        if (i % 2 == 0) {
            ((DefTEE) null).baseHashCode();
        }
        return str;
    }

    public void setTeeType(String str) {
        int i = primaryCounter;
        secondaryCounter = (i + 39) % 128;
        this.teeType = str;
        secondaryCounter = (i + 91) % 128;
    }

    public String getTeeUuid() {
        int i = secondaryCounter + 85;
        primaryCounter = i % 128;
        String str = this.teeUuid;
        if (i % 2 == 0) {
            ((DefTEE) null).baseHashCode();
        }
        // The counter is recomputed here from secondaryCounter, replacing the value set a few
        // lines above.
        primaryCounter = (secondaryCounter + 39) % 128;
        return str;
    }

    public void setTeeUuid(String str) {
        int i = primaryCounter + 53;
        secondaryCounter = i % 128;
        this.teeUuid = str;
        if (i % 2 != 0) {
            ((DefTEE) null).baseHashCode();
        }
        // Uses primaryCounter and overwrites the secondaryCounter result computed at the start of
        // the method.
        secondaryCounter = (primaryCounter + 11) % 128;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
