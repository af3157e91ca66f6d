/*
 * Credentials from a hybrid flow, tagged HYBRID. They bundle an access token, an identity token,
 * an authorization code, a nonce and a PKCE code verifier. Unlike the other fields, the verifier
 * is private and can be read only through its getter.
 */
package de.tellero.carnet.app.account.authorization.credentials;

import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;

public class HybridFlowCredentials extends AuthorizationCredentials {
    public final AccessToken accessToken;
    public final IdentityToken identityToken;
    public final String nonce;
    public final String authCode;
    private final String pkceCodeVerifier;

    /**
     * The argument order (authCode, then nonce, then verifier) differs from the field order. All
     * three are Strings, so swapped arguments still compile.
     */
    public HybridFlowCredentials(AccessToken accessToken, IdentityToken identityToken, String authCode, String nonce, String pkceCodeVerifier) {
        super(Type.HYBRID);
        this.accessToken = accessToken;
        this.identityToken = identityToken;
        this.nonce = nonce;
        this.authCode = authCode;
        this.pkceCodeVerifier = pkceCodeVerifier;
    }

    public String getPkceCodeVerifier() {
        return pkceCodeVerifier;
    }
}
