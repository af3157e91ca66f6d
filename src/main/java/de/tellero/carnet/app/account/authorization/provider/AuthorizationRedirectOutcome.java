/*
 * Result of parsing an authorization redirect. The type is fixed at construction. The credentials
 * field is public and mutable, so it stays null until assigned.
 */
package de.tellero.carnet.app.account.authorization.provider;

import de.tellero.carnet.app.account.authorization.credentials.AuthorizationCredentials;

public final class AuthorizationRedirectOutcome {
    public final Type type;
    public AuthorizationCredentials authorizationCredentials;

    public AuthorizationRedirectOutcome(Type type) {
        this.type = type;
    }

    public enum Type {
        ERROR,

        LOGIN_PROCEED,
        LOGIN_CANCEL,

        REGISTRATION_SUCCESS,
        REGISTRATION_CANCEL,

        PASSWORD_RESET_SUCCESS,
        PASSWORD_RESET_CANCEL,

        RESEND_DOI_SUCCESS
    }
}
