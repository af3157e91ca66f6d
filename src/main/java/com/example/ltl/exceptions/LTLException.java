package com.example.ltl.exceptions;

import com.example.ltl.enums.ExceptionStatusCode;

/**
 * Carries the id of an ExceptionStatusCode; the message is that code's message. Unchecked, so
 * callers need neither declare nor catch it.
 */
public class LTLException extends RuntimeException {

    private final int statusCode;

    public LTLException(ExceptionStatusCode exceptionStatusCode) {
        super(exceptionStatusCode.getMessage());
        this.statusCode = exceptionStatusCode.getId();
    }

    public int getStatusCode() {
        return statusCode;
    }
}
