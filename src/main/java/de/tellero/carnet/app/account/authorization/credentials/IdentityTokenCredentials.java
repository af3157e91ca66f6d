/*
 * Credentials that wrap only an identity token, tagged IDENTITY. The token is a public final field
 * set once in the constructor.
 */
package de.tellero.carnet.app.account.authorization.credentials;

import de.tellero.carnet.app.account.authorization.token.IdentityToken;

public class IdentityTokenCredentials extends AuthorizationCredentials {
    public final IdentityToken identityToken;

    public IdentityTokenCredentials(IdentityToken identityToken) {
        super(Type.IDENTITY);
        this.identityToken = identityToken;
    }
}
