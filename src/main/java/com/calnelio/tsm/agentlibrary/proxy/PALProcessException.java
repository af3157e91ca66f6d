package com.calnelio.tsm.agentlibrary.proxy;

/**
 * A push message or agent job could not be processed; the code tells why.
 */
public class PALProcessException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;

    public PALProcessException() {
        this(null, 0);
    }

    public PALProcessException(String message) {
        this(message, 0);
    }

    public PALProcessException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
