package com.talnobex.components.thpagent.exception;

/**
 * Exception thrown when the TAM server refuses the request (HTTP 403).
 */
public class NotPermittedException extends Exception {

    public NotPermittedException(String message) {
        super(message);
    }
}
