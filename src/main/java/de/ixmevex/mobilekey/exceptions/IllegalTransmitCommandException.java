/*
 * Checked error that carries the index of a rejected command, both in its message and through a
 * getter.
 */
package de.ixmevex.mobilekey.exceptions;

public class IllegalTransmitCommandException extends MobileKeyException {

    private static final long serialVersionUID = 750779868696943603L;
    /**
     * Kept apart from the message text so callers can read the index without parsing the message.
     */
    private final int invalidCommandIndex;

    public IllegalTransmitCommandException(int invalidCommandIndex) {
        super("The command of index = " + invalidCommandIndex + " was invalid.");
        this.invalidCommandIndex = invalidCommandIndex;
    }

    public int getInvalidCommandIndex() {
        return invalidCommandIndex;
    }
}
