/*
 * Signals that the TEE could not be reached or used. It can carry a cause and the native status
 * code returned by the failing call.
 */
package com.talnobex.components.thpagent.exception;

/**
 * Exception thrown if anything inhibits a connection to the TEE.
 */

public class TEEUnavailableException extends Exception {


    /**
     * Stays null when built by either constructor that takes no code; TalnobexSession.invoke sets
     * it to the failing command's status.
     */
    private Long nativeReturnCode;

    public TEEUnavailableException(String message) {
        super(message);
    }

    public TEEUnavailableException(String detailMessage, Long nativeReturnCode) {
        super(detailMessage);
        this.nativeReturnCode = nativeReturnCode;
    }

    public TEEUnavailableException(String message, Exception e) {
        super(message,e);
    }

    public TEEUnavailableException(String message, Exception e, Long nativeReturnCode) {
        super(message,e);
        this.nativeReturnCode = nativeReturnCode;
    }

    public Long getNativeReturnCode() {
        return nativeReturnCode;
    }
}
