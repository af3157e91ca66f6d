/*
 * Values produced when building an authorization URL: the URL, the nonce and a PKCE code verifier.
 */
package de.tellero.carnet.app.account.authorization.provider;

public final class AuthorizationUrlData {
    public final String authorizationUrl;
    public final String nonce;
    public final String pkceCodeVerifier;

    public AuthorizationUrlData(String authorizationUrl, String nonce) {
        // The two-argument form stores an empty string rather than null for the verifier.
        this(authorizationUrl, nonce, "");
    }
    public AuthorizationUrlData(String authorizationUrl, String nonce, String pkceCodeVerifier) {
        this.authorizationUrl = authorizationUrl;
        this.nonce = nonce;
        this.pkceCodeVerifier = pkceCodeVerifier;
    }
}
