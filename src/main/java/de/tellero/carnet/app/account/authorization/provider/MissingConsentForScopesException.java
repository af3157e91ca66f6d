/*
 * Provider exception with a fixed message for missing scope consent. networkError is always false,
 * so it is never treated as a network failure.
 */
package de.tellero.carnet.app.account.authorization.provider;

public final class MissingConsentForScopesException extends AuthorizationProviderException {

    public MissingConsentForScopesException() {
        super(false, "Consent missing for one or more scopes");
    }
}
