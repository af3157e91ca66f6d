/*
 * Checks the identity token JWT returned by a login against the configuration for a stage.
 * verifyIdentityToken parses the token with the jjwt parser and verifies its signature with a key
 * that the injected IdentityKitSigningKeyResolver looks up by the header's key id and the stage.
 * It then checks the nonce claim, the expiry and the audience, in that order. Every failure
 * reaches the caller as an AuthorizationProviderException, and other exceptions are wrapped in
 * one.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit;

import de.tellero.carnet.app.account.authorization.provider.AuthorizationProviderException;
import de.tellero.carnet.app.account.authorization.provider.identitykit.jwt.IdentityKitSigningKeyResolver;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.L;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.JwsHeader;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.SigningKeyResolverAdapter;
import io.jsonwebtoken.impl.DefaultJwtParser;

import java.security.Key;
import java.util.Date;

public final class IdentityTokenValidator {

    /**
     * Supplies verification keys by key id and stage, and is called from inside parseClaimsJws.
     */
    final IdentityKitSigningKeyResolver identityKitSigningKeyResolver;

    public IdentityTokenValidator(IdentityKitSigningKeyResolver identityKitSigningKeyResolver) {

        this.identityKitSigningKeyResolver = identityKitSigningKeyResolver;
    }

    /**
     * Verify identity token content.
     * The content has to fulfill particular criteria. Issuer has to be the defined identity kit url
     * and the given nonce string has to coincide to the nonce value contained in the identity token.
     *
     * @param identityToken the identity token
     * @param nonce         the given nonce value
     * @param stage         current stage
     * @throws AuthorizationProviderException if the validation failed.
     */
    final void verifyIdentityToken(
            IdentityToken identityToken,
            String nonce,
            final Stage stage) throws AuthorizationProviderException {

        L.d("Verify identity token for stage %s", stage.getName());

        String identityKitIssuer = IdentityKitConfiguration.getIssuerForStage(stage);
        String clientId = IdentityKitConfiguration.getClientIdForStage(stage);

        try {
            JwtParser jwtParser = new DefaultJwtParser();

            // The issuer is required only outside mock stages, and the parser then rejects any
            // token whose iss claim differs from the configured issuer.
            if (!stage.isMockStage()) {
                jwtParser.requireIssuer(identityKitIssuer);
            }

            Jws<Claims> claimsJws =
                    jwtParser
                            .setSigningKeyResolver(new SigningKeyResolverAdapter() {

                                // The parser calls this with the token's header before it checks
                                // the signature, and uses the returned key for that check. An
                                // exception from the resolver is logged here, and null is returned
                                // to the parser.
                                @Override
                                public final Key resolveSigningKey(JwsHeader header, Claims claims) {

                                    try {
                                        return identityKitSigningKeyResolver
                                                .resolveSigningKey(
                                                        header.getKeyId(),
                                                        stage);
                                    } catch (Exception e) {
                                        L.e(e, "Could not resolve signing key for key id: %s", header.getKeyId());
                                    }

                                    return null;
                                }
                            })
                            .parseClaimsJws(identityToken.identityTokenString);

            // These checks run only after parsing and signature verification succeed. The first
            // check that fails throws and stops the rest.
            verifyNonce(claimsJws, nonce);
            verifyExpirationDate(claimsJws);
            verifyAudience(claimsJws, clientId);

        } catch (AuthorizationProviderException e) {
            // Rethrown unchanged, so the specific nonce, expiry or audience message is not
            // replaced by the generic one below.
            throw e;
        } catch (Exception e) {
            // Covers everything else from parsing, for example a malformed token, a bad signature
            // or an issuer mismatch.
            throw new AuthorizationProviderException("Invalid identity token.", e);
        }
    }

    /**
     * Passes when the token's audience contains the client id configured for the current stage.
     */
    private static void verifyAudience(Jws<Claims> claimsJws, String clientId) throws AuthorizationProviderException {
        if (!claimsJws.getBody().getAudience().contains(clientId)) {
            throw new AuthorizationProviderException(false, "Invalid identity token. Audience does not match.");
        }
    }

    /**
     * The token is compared against the SHA-256 hex digest of the nonce, not the nonce itself, so
     * the caller's plain nonce is hashed with getNonceHash first. If the claim is missing,
     * nonceFromToken is null and the equals check fails.
     */
    private static void verifyNonce(Jws<Claims> claimsJws, String nonce) throws AuthorizationProviderException {
        String nonceFromToken = claimsJws.getBody().get("nonce", String.class);

        String nonceHash = IdentityKitUtils.getNonceHash(nonce);
        if (!nonceHash.equals(nonceFromToken)) {
            throw new AuthorizationProviderException(false, "Invalid identity token. Nonce values does not match.");
        }
    }

    private static void verifyExpirationDate(
            Jws<Claims> claimsJws) throws AuthorizationProviderException {
        Date expirationDate = claimsJws.getBody().getExpiration();
        long nowInMilliSeconds = System.currentTimeMillis();

        // Requires the token to stay valid for at least 60000 ms from now. For example, an expiry
        // 90 s ahead passes and one 45 s ahead throws.
        if (expirationDate.getTime() - nowInMilliSeconds < 60000L) {
            throw new AuthorizationProviderException(false, "Invalid identity token. Token will expire in less than 30 seconds.");
        }
    }
}
