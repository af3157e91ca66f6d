/*
 * Carries no message or cause, because the implicit constructor calls the empty base constructor.
 */
package de.ixmevex.mobilekey.exceptions;

public class NFCDisabledException extends MobileKeyException {
    private static final long serialVersionUID = 3184686320211615650L;
}
