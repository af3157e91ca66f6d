/*
 * Checked exception for provider failures. Only the first constructor sets networkError; the
 * wrapping constructor always sets it to false.
 */
package de.tellero.carnet.app.account.authorization.provider;

public class AuthorizationProviderException extends Exception {
    public final boolean networkError;

    public AuthorizationProviderException(boolean networkError, String detailMessage) {
        super(detailMessage);
        this.networkError = networkError;
    }

    public AuthorizationProviderException(String detailMessage, Throwable e) {
        super(detailMessage, e);
        networkError = false;
    }
}
