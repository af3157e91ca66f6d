package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * Base of the secure element errors. The code tells the kind of failure (0 when none was given).
 */
public class SEException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;

    public SEException(String message, int code) {
        super(message);
        this.code = code;
    }

    public SEException(String message) {
        this(message, 0);
    }

    public SEException(Throwable cause) {
        super(cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }
}
