/*
 * Describes the service a provisioning request targets: a provider id, a service id and version,
 * and a DefTA from the response package. The getters and setters store and return values
 * unchanged. Each accessor also moves the two static counters shared by every DefService, so those
 * values follow the overall sequence of calls rather than any field.
 */
package com.welrotec.tsh.provisioningclient.request;

import com.welrotec.tsh.provisioningclient.response.DefTA;

public class DefService {
    // Counters driving the parity checks below; the null dereference branches are never taken.
    private static int primaryCounter = 1;
    /**
     * Starts at 0 while primaryCounter starts at 1. Every update is a sum modulo 128, so both stay
     * in 0..127.
     */
    private static int secondaryCounter = 0;
    private String spId;
    private DefTA ta;
    private String srvId;
    private String srvVersion;

    public String getSpId() {
        // On a first call this gives (1 + 115) % 128 = 116, then primaryCounter = (116 + 35) % 128
        // = 23.
        int i = (primaryCounter + 115) % 128;
        secondaryCounter = i;
        String str = this.spId;
        int next = i + 35;
        primaryCounter = next % 128;
        if (next % 2 == 0) {
            ((DefService) null).baseHashCode();
        }
        return str;
    }

    public void setSpId(String str) {
        int i = primaryCounter + 13;
        secondaryCounter = i % 128;
        this.spId = str;
        if (i % 2 != 0) {
            ((DefService) null).baseHashCode();
        }
    }

    public String getSrvId() {
        int i = secondaryCounter;
        primaryCounter = (i + 37) % 128;
        String str = this.srvId;
        int next = i + 101;
        primaryCounter = next % 128;
        if (next % 2 == 0) {
            ((DefService) null).baseHashCode();
        }
        return str;
    }

    public void setSrvId(String str) {
        // The string is stored exactly as given, and null is accepted. From the starting state,
        // secondaryCounter = (1 + 55) % 128 = 56, then primaryCounter = (56 + 49) % 128 = 105.
        int i = (primaryCounter + 55) % 128;
        secondaryCounter = i;
        this.srvId = str;
        primaryCounter = (i + 49) % 128;
    }

    public String getSrvVersion() {
        secondaryCounter = (primaryCounter + 41) % 128;
        return this.srvVersion;
    }

    public void setSrvVersion(String str) {
        int i = (secondaryCounter + 49) % 128;
        primaryCounter = i;
        this.srvVersion = str;
        secondaryCounter = (i + 81) % 128;
    }

    public DefTA getTa() {
        int i = primaryCounter;
        secondaryCounter = (i + 109) % 128;
        DefTA defTA = this.ta;
        secondaryCounter = (i + 123) % 128;
        return defTA;
    }

    public void setTa(DefTA defTA) {
        int i = (secondaryCounter + 23) % 128;
        primaryCounter = i;
        // The same DefTA object is kept, so later changes to it are seen through getTa.
        this.ta = defTA;
        secondaryCounter = (i + 7) % 128;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
