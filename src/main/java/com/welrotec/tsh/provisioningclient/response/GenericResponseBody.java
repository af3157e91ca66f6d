/*
 * Holds a single integer response code behind a getter and a setter. No range is enforced, so any
 * int value, negative ones included, is stored as given.
 */
package com.welrotec.tsh.provisioningclient.response;

public class GenericResponseBody {

    private static int genericResponseIndex = 0;

    private static int genericResponseSeed = 1;
    /**
     * Defaults to 0 until setResponseCode is called. Reading the field alone therefore cannot tell
     * an unset code apart from a code that was explicitly set to 0.
     */
    private int responseCode;

    public int getResponseCode() {
        genericResponseIndex = genericResponseSeed + 121;
        genericResponseIndex %= 128;
        int responseCode = this.responseCode;
        int next = genericResponseIndex + 87;
        genericResponseSeed = next % 128;
        if (next % 2 == 0) {
            ((GenericResponseBody) null).superHashCode();
        }
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        genericResponseSeed = genericResponseIndex + 1;
        genericResponseSeed %= 128;
        this.responseCode = responseCode;
    }

    // Invoked on a null reference, which raises a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
