/*
 * Wraps a single DefError as the error entry of a response. getError returns the same reference
 * that setError last stored, or null if nothing was stored.
 */
package com.welrotec.tsh.provisioningclient.response;

public class DefErrorRsp {

    private static int defErrorRspSeed = 1;
    private static int defErrorRspIndex = 0;

    /**
     * Stored and returned by reference, so changes made through the returned DefError also show
     * through this wrapper.
     */
    private DefError error;

    public DefError getError() {
        defErrorRspIndex = defErrorRspSeed + 49;
        defErrorRspIndex %= 128;
        DefError error = this.error;
        defErrorRspSeed = defErrorRspIndex + 17;
        defErrorRspSeed %= 128;
        return error;
    }

    public void setError(DefError error) {
        defErrorRspSeed = defErrorRspIndex + 45;
        defErrorRspSeed %= 128;
        this.error = error;
        defErrorRspIndex = defErrorRspSeed + 111;
        defErrorRspIndex %= 128;
    }
}
