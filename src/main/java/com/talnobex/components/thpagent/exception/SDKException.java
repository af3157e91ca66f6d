package com.talnobex.components.thpagent.exception;

/**
 * Exception thrown when the SDK itself fails: a payload or a response it cannot handle, a
 * missing TAManager payload, or a state it does not expect.
 */
public class SDKException extends Exception {

    public SDKException(String message) {
        super(message);
    }

    public SDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
