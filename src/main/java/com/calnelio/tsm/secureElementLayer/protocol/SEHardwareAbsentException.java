/*
 * Signals that the secure element is absent. Both constructors use SEException forms that set no
 * code, so the code stays 0.
 */
package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * The secure element is not present.
 */
public class SEHardwareAbsentException extends SEException {
    private static final long serialVersionUID = 1L;

    public SEHardwareAbsentException(String message) {
        super(message);
    }

    public SEHardwareAbsentException(Throwable cause) {
        super(cause);
    }
}
