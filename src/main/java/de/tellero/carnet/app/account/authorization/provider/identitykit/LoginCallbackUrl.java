/*
 * Parses the redirect URL that ends a browser login into token parameters, then turns them into
 * credentials. fromCallbackUrl reads the URI fragment as key=value pairs joined by '&' and
 * URL-decodes each known key into a field. On any problem it logs instead of throwing, and leaves
 * unset fields null or zero. getAuthorizationCredentials then builds hybrid-flow credentials when
 * an authorization code was present and implicit-flow credentials otherwise, adding the caller's
 * nonce and code verifier.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit;

import com.google.common.base.Splitter;

import de.tellero.carnet.app.account.authorization.credentials.AuthorizationCredentials;
import de.tellero.carnet.app.account.authorization.credentials.HybridFlowCredentials;
import de.tellero.carnet.app.account.authorization.credentials.ImplicitFlowCredentials;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Map;

public final class LoginCallbackUrl {
    public final static String CARNET_LOGIN_SCHEME = "cupraconnect";

    public String accessToken;
    public String identityToken;
    public String state;
    String authCode;
    String tokenType;
    /**
     * Stays 0 when expires_in is absent or not an integer.
     */
    public int expiresIn;

    /**
     * Example: for a URL ending "#state=xyz&expires_in=3600", state becomes "xyz", expiresIn
     * becomes 3600, and every other field stays null. The method never returns null, even for
     * unusable input.
     */
    public static LoginCallbackUrl fromCallbackUrl(String loginCallbackUrl) {
        URI uri = createURI(loginCallbackUrl);

        LoginCallbackUrl loginCallbackUrlResult = new LoginCallbackUrl();

        //Validate uri
        if (uri == null) {
            // createURI returns null both for a null string and for a string that URI.create
            // rejects.
            L.e("Login callback url has wrong scheme");
            return loginCallbackUrlResult;
        }

        //Validate uri fragment
        String fragmentPart = uri.getFragment();
        // A URL with no '#' has no fragment, and a result with all fields unset is returned.
        // getFragment hands back the fragment already decoded.
        if (fragmentPart == null) {
            L.e("Login callback url did not contain fragment part");
            return loginCallbackUrlResult;
        }

        //Extract tokens from fragment
        Splitter parameterPartSplitter = Splitter.on("&");
        Splitter valuePartSplitter = Splitter.on("=");
        Splitter.MapSplitter mapSplitter = parameterPartSplitter.withKeyValueSeparator(valuePartSplitter);
        // Guava's MapSplitter throws IllegalArgumentException for a part without "=", a part with
        // more than one "=", or a repeated key; such a fragment gives an empty result.
        Map<String, String> parameters;
        try {
            parameters = mapSplitter.split(fragmentPart);
        } catch (IllegalArgumentException e) {
            L.e(e, "Could not parse fragment part of login callback url.");
            return loginCallbackUrlResult;
        }

        //Extract access token
        String accessToken = parameters.get("access_token");
        // Each key is read on its own. A missing key is only logged at info level, and its field
        // stays null.
        if (accessToken == null) {
            L.i("Access token parameter not contained in login callback url.");
        } else {
            try {
                // UTF-8 is a charset that every Java platform must support, so this catch is not
                // expected to run.
                loginCallbackUrlResult.accessToken = URLDecoder.decode(accessToken, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                L.e(e, "Could not extract access token parameter from login callback url.");
            }
        }

        //Extract identity token
        String identityToken = parameters.get("id_token");
        if (identityToken == null) {
            L.i("Identity token parameter not contained in login callback url.");
        } else {
            try {
                loginCallbackUrlResult.identityToken = URLDecoder.decode(identityToken, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                L.e(e, "Could not extract identity token parameter from login callback url.");
            }
        }

        //Extract state
        String stateParam = parameters.get("state");
        if (stateParam == null) {
            L.i("State parameter not contained in login callback url.");
        } else {
            try {
                loginCallbackUrlResult.state = URLDecoder.decode(stateParam, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                L.e(e, "Could not extract state parameter from login callback url.");
            }
        }

        //Extract token type
        String tokenTypeParam = parameters.get("token_type");
        if (tokenTypeParam == null) {
            L.i("Token type parameter not contained in login callback url.");
        } else {
            try {
                loginCallbackUrlResult.tokenType = URLDecoder.decode(tokenTypeParam, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                L.e(e, "Could not extract token type parameter from login callback url.");
            }
        }

        //Extract auth code
        String authCodeParam = parameters.get("code");
        if (authCodeParam == null) {
            L.i("Auth code parameter not contained in login callback url.");
        } else {
            try {
                loginCallbackUrlResult.authCode = URLDecoder.decode(authCodeParam, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                L.e(e, "Could not extract auth code parameter from login callback url.");
            }
        }

        //Extract expires in
        String expiresInParam = parameters.get("expires_in");
        if (expiresInParam == null) {
            L.i("Expires in parameter not contained in login callback url.");
        } else {
            try {
                // Catching every Exception means a non-numeric value such as "abc" throws
                // NumberFormatException and leaves expiresIn at 0.
                loginCallbackUrlResult.expiresIn = Integer.parseInt(URLDecoder.decode(expiresInParam, "UTF-8"));
            } catch (Exception e) {
                L.e(e, "Could not extract expires in parameter from login callback url.");
            }
        }

        return loginCallbackUrlResult;
    }

    /**
     * Turns a parse failure, for example a string containing a space, into null so the caller can
     * treat it like null input.
     */
    private static URI createURI(String loginCallbackUrl) {
        if (loginCallbackUrl == null) {
            return null;
        }

        try {
            return URI.create(loginCallbackUrl);
        } catch (IllegalArgumentException ignore) {
            //Do nothing. Return null. we just can not create an URI from this message.
        }

        return null;
    }

    /**
     * Package-private; other code normally gets instances from fromCallbackUrl.
     */
    LoginCallbackUrl() {
    }

    private AccessToken getAccessToken() {
        // Built from the current fields, so the token string may be null and the lifetime 0 when
        // the callback lacked them.
        return new AccessToken(accessToken, expiresIn);
    }

    private IdentityToken getIdentityToken() {
        return new IdentityToken(identityToken);
    }

    /**
     * A non-empty auth code selects hybrid-flow credentials, which carry the code and the code
     * verifier. Otherwise the implicit-flow credentials are built and the code verifier is not
     * used. Both kinds wrap the parsed tokens as they stand, nulls included.
     */
    public AuthorizationCredentials getAuthorizationCredentials(String nonce, String codeVerifier) {
        if (StringUtils.notEmpty(authCode)) {
            //Hybrid Flow is used.

            return new HybridFlowCredentials(
                    getAccessToken(),
                    getIdentityToken(),
                    authCode,
                    nonce,
                    codeVerifier);
        } else {
            //Implicit Flow is used.

            return new ImplicitFlowCredentials(
                    getAccessToken(),
                    getIdentityToken(),
                    nonce);
        }
    }
}
