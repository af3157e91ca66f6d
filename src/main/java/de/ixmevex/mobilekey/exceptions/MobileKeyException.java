/*
 * Common checked base type for the module's errors.
 */
package de.ixmevex.mobilekey.exceptions;

public abstract class MobileKeyException extends Exception {

    private static final long serialVersionUID = 6516796390407746966L;

    /**
     * The constructors are package-private, so only subclasses declared in this package can extend
     * this type.
     */
    MobileKeyException() {
        super();
    }

    MobileKeyException(String message) {
        super(message);
    }

    MobileKeyException(Throwable cause) {
        super(cause);
    }


}
