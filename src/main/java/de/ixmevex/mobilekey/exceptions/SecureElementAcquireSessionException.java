/*
 * Reports a failed session request on a secure element and keeps its id and type both in the
 * message and as getters; for example, type 1 and id abc give "...of type = 1 with id = abc".
 */
package de.ixmevex.mobilekey.exceptions;

import de.ixmevex.mobilekey.MobileKeySecureElement;

public class SecureElementAcquireSessionException extends MobileKeyException {

    private static final long serialVersionUID = -4423482778861307800L;
    /**
     * Stored as given, so a null id stays null here and is printed as null in the message.
     */
    private final String secureElementId;
    @MobileKeySecureElement.SecureElementType
    private final int type;

    public SecureElementAcquireSessionException(String seId, @MobileKeySecureElement.SecureElementType int type) {
        super("Could not acquire session to secure element of type = " + type + " with id = " + seId);
        this.secureElementId = seId;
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
