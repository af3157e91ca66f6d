/*
 * Reports that a connection to a secure element could not be opened, keeping its id and type both
 * in the message and as getters; for example, type 1 and id abc give "...of type = 1 with id =
 * abc".
 */
package de.ixmevex.mobilekey.exceptions;

import de.ixmevex.mobilekey.MobileKeySecureElement;

public class SecureElementOpenConnectionException extends MobileKeyException {

    private static final long serialVersionUID = 3145486853867611002L;
    /**
     * Stored as given, so a null id stays null here and is printed as null in the message.
     */
    private final String secureElementId;
    @MobileKeySecureElement.SecureElementType
    private final int type;

    public SecureElementOpenConnectionException(String secureElementId, @MobileKeySecureElement.SecureElementType int type) {
        super("Could not open connection to secure element of type = " + type + " with id = " + secureElementId);
        this.secureElementId = secureElementId;
        this.type = type;
    }

    public String getSecureElementId() {
        return secureElementId;
    }

    @MobileKeySecureElement.SecureElementType
    public int getType() {
        return type;
    }
}
