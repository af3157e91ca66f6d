package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * The secure element did not answer in time.
 */
public class SEConnectionTimeoutException extends SEException {
    private static final long serialVersionUID = 1L;

    public SEConnectionTimeoutException() {
        super("Secure element connection timed out");
    }

    public SEConnectionTimeoutException(String message) {
        super(message);
    }
}
