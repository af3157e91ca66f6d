/*
 * Signals that loading secure elements failed, carrying only a message text.
 */
package de.ixmevex.mobilekey.exceptions;

public class UnableToLoadSecureElementsException extends MobileKeyException {

    private static final long serialVersionUID = 2437709734037833411L;

    public UnableToLoadSecureElementsException(String message) {
        super(message);
    }
}
