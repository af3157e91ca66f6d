/*
 * Wraps the failure raised when required library classes cannot be used, keeping the original
 * throwable as cause.
 */
package de.ixmevex.mobilekey.exceptions;

public class LibraryClassesMissingException extends MobileKeyException {

    private static final long serialVersionUID = 5730185668850948757L;

    public LibraryClassesMissingException(Throwable cause) {
        super(cause);
    }

}
