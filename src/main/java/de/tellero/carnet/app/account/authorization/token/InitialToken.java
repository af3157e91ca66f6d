/*
 * Immutable bundle of the access and refresh token pair and the identity token.
 */
package de.tellero.carnet.app.account.authorization.token;

public class InitialToken {
    private final TokenPair tokenPair;
    private final IdentityToken identityToken;

    public InitialToken(TokenPair tokenPair, IdentityToken identityToken) {
        this.tokenPair = tokenPair;
        this.identityToken = identityToken;
    }

    public TokenPair getTokenPair() {
        return tokenPair;
    }

    public IdentityToken getIdentityToken() {
        return identityToken;
    }

    /**
     * Returns a new instance that keeps the access token and identity token and swaps only the
     * refresh token.
     */
    public InitialToken withUpdatedRefreshToken(RefreshToken refreshToken) {
        return new InitialToken(new TokenPair(tokenPair.getAccessToken(), refreshToken), identityToken);
    }
}
