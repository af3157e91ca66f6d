/*
 * Credentials from an implicit flow, tagged IMPLICIT. They hold the returned access and identity
 * tokens together with the nonce as public final fields. Unlike the hybrid flow, they carry no
 * authorization code or verifier.
 */
package de.tellero.carnet.app.account.authorization.credentials;

import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;

public class ImplicitFlowCredentials extends AuthorizationCredentials {
    public final AccessToken accessToken;
    public final IdentityToken identityToken;
    public final String nonce;

    public ImplicitFlowCredentials(AccessToken accessToken, IdentityToken identityToken, String nonce) {
        super(Type.IMPLICIT);
        this.accessToken = accessToken;
        this.identityToken = identityToken;
        this.nonce = nonce;
    }
}
