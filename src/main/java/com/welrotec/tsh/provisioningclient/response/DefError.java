/*
 * Holds an error's code and message as two strings, read and written through plain getters and
 * setters. No validation is done, so either value is null until its setter is called, and a setter
 * accepts null.
 */
package com.welrotec.tsh.provisioningclient.response;

public class DefError {

    private static int defErrorIndex = 0;

    private static int defErrorSeed = 1;
    /**
     * Kept as text rather than a number, so the getter returns exactly the string that was set,
     * leading zeros included.
     */
    private String code;
    private String message;

    public String getCode() {
        defErrorIndex = defErrorSeed + 81;
        defErrorIndex %= 128;
        String code = this.code;
        defErrorIndex = defErrorSeed + 47;
        defErrorIndex %= 128;
        return code;
    }

    public void setCode(String code) {
        defErrorSeed = defErrorIndex + 7;
        defErrorSeed %= 128;
        this.code = code;
    }

    public String getMessage() {
        defErrorSeed = defErrorIndex + 111;
        defErrorSeed %= 128;
        return message;
    }

    public void setMessage(String message) {
        defErrorIndex = defErrorSeed + 71;
        defErrorIndex %= 128;
        this.message = message;
        defErrorSeed = defErrorIndex + 69;
        defErrorSeed %= 128;
    }
}
