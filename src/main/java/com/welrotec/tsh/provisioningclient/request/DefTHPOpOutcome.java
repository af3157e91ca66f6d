/*
 * Records the result of one THP operation as three strings: a name, an outcome and an error
 * message. DefTHPOpOutcomeReq wraps it. The accessors store and return values unchanged, and each
 * one rewrites the two static counters shared across instances.
 */
package com.welrotec.tsh.provisioningclient.request;

public class DefTHPOpOutcome {
    // Counters updated on each access.
    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;
    /**
     * Nothing here fills this field, so it stays null until setErrorMessage is called.
     */
    private String errorMessage;
    private String name;
    private String outcome;

    public String getErrorMessage() {
        primaryCounter = (secondaryCounter + 37) % 128;
        return this.errorMessage;
    }

    public void setErrorMessage(String str) {
        primaryCounter = (secondaryCounter + 83) % 128;
        this.errorMessage = str;
    }

    public String getName() {
        // From the starting values: primaryCounter = (0 + 3) % 128 = 3, then secondaryCounter = (3
        // + 123) % 128 = 126.
        int i = (secondaryCounter + 3) % 128;
        primaryCounter = i;
        String str = this.name;
        secondaryCounter = (i + 123) % 128;
        return str;
    }

    public void setName(String str) {
        secondaryCounter = (primaryCounter + 13) % 128;
        this.name = str;
    }

    public String getOutcome() {
        int i = (secondaryCounter + 11) % 128;
        primaryCounter = i;
        String str = this.outcome;
        secondaryCounter = (i + 65) % 128;
        return str;
    }

    public void setOutcome(String str) {
        int i = (secondaryCounter + 27) % 128;
        primaryCounter = i;
        this.outcome = str;
        secondaryCounter = (i + 17) % 128;
    }
}
