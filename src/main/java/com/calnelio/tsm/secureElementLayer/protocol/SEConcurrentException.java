package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * The secure element is locked by another module; the owner names it.
 */
public class SEConcurrentException extends SEException {
    private static final long serialVersionUID = 1L;

    private final String owner;

    public SEConcurrentException(String message, String owner) {
        super(message);
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }
}
