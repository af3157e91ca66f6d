/*
 * Catch-all error for failures that fit no other type, built from either a message or an
 * underlying cause.
 */
package de.ixmevex.mobilekey.exceptions;

public class UnknownExceptionOccurredException extends MobileKeyException {

    private static final long serialVersionUID = 8007007406781581834L;

    public UnknownExceptionOccurredException(String message) {
        super(message);
    }

    public UnknownExceptionOccurredException(Throwable cause) {
        super(cause);
    }

}
