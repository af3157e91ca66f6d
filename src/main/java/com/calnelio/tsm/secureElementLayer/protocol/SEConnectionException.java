package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * The connection to the secure element failed or is in use.
 */
public class SEConnectionException extends SEException {
    private static final long serialVersionUID = 1L;

    public SEConnectionException(String message) {
        super(message);
    }

    public SEConnectionException(Throwable cause) {
        super(cause);
    }
}
