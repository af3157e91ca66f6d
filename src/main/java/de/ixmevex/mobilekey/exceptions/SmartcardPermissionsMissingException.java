/*
 * Carries no message or cause, because the implicit constructor calls the empty base constructor.
 */
package de.ixmevex.mobilekey.exceptions;

public class SmartcardPermissionsMissingException extends MobileKeyException {
    private static final long serialVersionUID = -2614038892183474620L;
}
