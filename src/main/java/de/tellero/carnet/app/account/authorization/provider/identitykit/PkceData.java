/*
 * Creates a fresh PKCE code verifier and its derived SHA-256 challenge once, when constructed.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit;

/**
 * Holds PKCE data.
 */
final class PkceData {
    final String codeVerifier;
    private final String codeChallenge;

    PkceData() {
        // Must be assigned first, because the challenge on the next line is computed from it.
        codeVerifier = IdentityKitUtils.generatePkceCodeVerifier();
        codeChallenge = IdentityKitUtils.getPkceCodeChallenge(codeVerifier);
    }
}
