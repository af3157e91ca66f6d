/*
 * Signals refused access. Both constructors leave the inherited code at 0, so callers tell this
 * error apart by its type.
 */
package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * The secure element refused access.
 */
public class SESecurityException extends SEException {
    private static final long serialVersionUID = 1L;

    public SESecurityException(String message) {
        super(message);
    }

    public SESecurityException(Throwable cause) {
        super(cause);
    }
}
