/*
 * Carries one DefService inside a response. It reuses the request package's type rather than
 * defining a response-specific one, so any change to DefService also changes what this type
 * carries. The class is final and cannot be subclassed.
 */
package com.welrotec.tsh.provisioningclient.response;

import com.welrotec.tsh.provisioningclient.request.DefService;

public final class DefServiceComplete {

    private static int defServiceCompleteSeed = 1;
    private static int defServiceCompleteIndex = 0;

    /**
     * Null on a new instance, because no constructor sets it, and it stays null until setService
     * is called.
     */
    private DefService service;


    public final DefService getService() {
        defServiceCompleteSeed = defServiceCompleteIndex + 57;
        defServiceCompleteSeed %= 128;
        DefService service = this.service;
        defServiceCompleteSeed = defServiceCompleteIndex + 119;
        defServiceCompleteSeed %= 128;
        return service;
    }

    public final void setService(DefService service) {
        defServiceCompleteIndex = defServiceCompleteSeed + 19;
        defServiceCompleteIndex %= 128;
        this.service = service;
        int next = defServiceCompleteIndex + 73;
        defServiceCompleteSeed = next % 128;
        if (next % 2 != 0) {
            return;
        }
        ((DefServiceComplete) null).superHashCode();
    }

    // Invoked on a null reference, which raises a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
