/*
 * Credentials carrying an authorization code, tagged AUTH_CODE so callers can check getType before
 * calling adapt.
 */
package de.tellero.carnet.app.account.authorization.credentials;

public class AuthCodeCredentials extends AuthorizationCredentials {
    public final String authorizationCode;

    public AuthCodeCredentials(String authCode) {
        super(Type.AUTH_CODE);
        this.authorizationCode = authCode;
    }
}
