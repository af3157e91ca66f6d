// Stand-in for the identity provider and the MBB token server (replaces the remote sign-in services): login page, token endpoints, signing keys.
package backendstub;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * Sign-in (OpenID Connect): the login page (GET /oidc/v1/authorize) posts e-mail and password to
 * /oidc/v1/login, which redirects to the app's redirect URI, or shows the page again with an error
 * (HTTP 401) for a wrong password. For a response type with "token" or "id_token" (hybrid or
 * implicit flow) the redirect carries code, identity token, access token, expiry and state in its
 * fragment, else code and state in its query. /oidc/v1/token (also /as/token.oauth2) exchanges a
 * code (PKCE S256 and redirect URI checked), a refresh token or a password for tokens; the identity
 * token is an RS256 JWT (kid in the header; iss = the address the app called, aud = client id,
 * nonce as sent to the authorize page, sub = profile id) whose key is at /oidc/v1/keys; its token
 * mapper grant (validate_bearer) turns an access token into an identity token. GET /account is the
 * account page. The MBB token server registers clients and takes the identity token or an MBB
 * refresh token from a registered client (an unknown X-Client-Id gets HTTP 403).
 */
final class SignInHandlers {

    static final String ISSUER_PATH = "/oidc/v1";

    private final BackendStub stub;
    private final KeyPair keyPair;
    private final String keyId = "stub-" + UUID.randomUUID().toString().substring(0, 8);
    private final Map<String, PendingCode> codes = new ConcurrentHashMap<>();
    private final java.util.Set<String> mbbClientIds = ConcurrentHashMap.newKeySet();

    private static final class PendingCode {
        final BackendState.User user;
        final String codeChallenge;
        final String nonce;
        final String clientId;
        final String redirectUri;

        PendingCode(BackendState.User user, String codeChallenge, String nonce, String clientId, String redirectUri) {
            this.user = user;
            this.codeChallenge = codeChallenge;
            this.nonce = nonce;
            this.clientId = clientId;
            this.redirectUri = redirectUri;
        }
    }

    SignInHandlers(BackendStub stub) {
        this.stub = stub;
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            this.keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void register() {
        stub.route("GET", ISSUER_PATH + "/authorize", this::loginPage);
        stub.route("POST", ISSUER_PATH + "/login", this::login);
        stub.route("GET", ISSUER_PATH + "/login", this::login);
        stub.route("POST", ISSUER_PATH + "/token", this::token);
        stub.route("POST", "/as/token\\.oauth2", this::token);
        stub.route("POST", ISSUER_PATH + "/revoke", this::revoke);
        stub.route("POST", "/as/revoke_token\\.oauth2", this::revoke);
        stub.route("GET", ISSUER_PATH + "/keys", this::keys);
        stub.route("GET", "/account", r -> Response.html(200, "<!DOCTYPE html><html><body><h1>Your account</h1>"
                + "<p>E-mail address, password and personal data are managed here.</p></body></html>"));
        stub.route("POST", "/mbbcoauth/mobile/register/v1", this::registerClient);
        stub.route("POST", "/mbbcoauth/mobile/oauth2/v1/token", this::mbbToken);
        stub.route("POST", "/mbbcoauth/mobile/oauth2/v1/revoke", this::revoke);
    }

    private Response loginPage(Request request) {
        return Response.html(200, page(request.query, null));
    }

    private static String page(Map<String, String> params, String error) {
        final StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><title>Sign in</title></head><body>");
        sb.append("<h1>Sign in</h1>");
        if (error != null) {
            sb.append("<p id=\"error\">").append(Xml.esc(error)).append("</p>");
        }
        sb.append("<form id=\"login\" method=\"post\" action=\"").append(ISSUER_PATH).append("/login\">");
        for (String name : new String[]{"client_id", "redirect_uri", "state", "nonce", "code_challenge", "code_challenge_method", "scope", "response_type"}) {
            final String value = params.get(name);
            if (value != null) {
                sb.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(Xml.esc(value)).append("\"/>");
            }
        }
        final String email = params.get("email") != null ? params.get("email") : params.get("login_hint");
        sb.append("<input id=\"email\" type=\"email\" name=\"email\" value=\"").append(Xml.esc(email)).append("\"/>");
        sb.append("<input id=\"password\" type=\"password\" name=\"password\"/>");
        sb.append("<button id=\"submit\" type=\"submit\">Sign in</button></form></body></html>");
        return sb.toString();
    }

    /**
     * The form post of the login page; as GET the same fields come in the query (the authorize
     * URL's parameters with email and password added), for a host that cannot fill the form.
     */
    private Response login(Request request) {
        final Map<String, String> form = "GET".equals(request.method) ? request.query : request.form();
        final BackendState.User user = stub.state().authenticate(form.get("email"), form.get("password"));
        if (user == null) {
            return Response.html(401, page(form, "Wrong e-mail address or password."));
        }
        final String redirectUri = form.get("redirect_uri");
        if (redirectUri == null || redirectUri.isEmpty()) {
            return Response.html(400, page(form, "Missing redirect_uri."));
        }
        final String responseType = form.get("response_type") != null ? form.get("response_type") : "code";
        final java.util.List<String> types = java.util.Arrays.asList(responseType.trim().split("\\s+"));
        final java.util.List<String> parameters = new java.util.ArrayList<>();
        if (types.contains("code")) {
            final String code = "code-" + UUID.randomUUID();
            codes.put(code, new PendingCode(user, form.get("code_challenge"), form.get("nonce"), form.get("client_id"), redirectUri));
            parameters.add("code=" + enc(code));
        }
        if (types.contains("id_token")) {
            parameters.add("id_token=" + enc(identityToken(user, form.get("nonce"), form.get("client_id"), issuer(request))));
        }
        if (types.contains("token")) {
            final BackendState.Token access = stub.state().issueToken(user, "idp-access", BackendState.ACCESS_TOKEN_SECONDS);
            parameters.add("access_token=" + enc(access.value));
            parameters.add("token_type=bearer");
            parameters.add("expires_in=" + BackendState.ACCESS_TOKEN_SECONDS);
        }
        if (form.get("state") != null) {
            parameters.add("state=" + enc(form.get("state")));
        }
        // The hybrid and implicit flows answer in the fragment, the code flow in the query.
        final boolean fragment = types.contains("token") || types.contains("id_token");
        final String separator = fragment ? "#" : redirectUri.contains("?") ? "&" : "?";
        return Response.redirect(redirectUri + separator + String.join("&", parameters));
    }

    private Response token(Request request) throws Exception {
        final Map<String, String> form = request.form();
        final String grantType = form.get("grant_type");
        if ("authorization_code".equals(grantType)) {
            final PendingCode pending = codes.remove(form.get("code"));
            if (pending == null) {
                return oauthError(400, "invalid_grant", "Unknown or used code");
            }
            if (pending.codeChallenge != null && !pending.codeChallenge.equals(s256(form.get("code_verifier")))) {
                return oauthError(400, "invalid_grant", "PKCE verification failed");
            }
            if (form.get("redirect_uri") != null && !form.get("redirect_uri").equals(pending.redirectUri)) {
                return oauthError(400, "invalid_grant", "redirect_uri does not match");
            }
            return tokens(pending.user, pending.nonce, pending.clientId != null ? pending.clientId : form.get("client_id"), issuer(request));
        }
        if ("refresh_token".equals(grantType)) {
            final BackendState.Token refresh = stub.state().findToken(form.get("refresh_token"), "idp-refresh");
            if (refresh == null) {
                return oauthError(400, "invalid_grant", "Unknown refresh token");
            }
            return tokens(refresh.user, null, form.get("client_id"), issuer(request));
        }
        if (grantType != null && grantType.endsWith(":validate_bearer")) {
            // token mapper: an identity provider access token (field "password") for an identity token
            final BackendState.Token access = stub.state().findToken(form.get("password"), "idp-access");
            if (access == null) {
                return oauthError(400, "invalid_grant", "Unknown access token");
            }
            return Response.json(200, Json.obj("access_token", identityToken(access.user, null, form.get("client_id"), issuer(request)),
                    "token_type", "urn:ietf:params:oauth:token-type:jwt", "expires_in", BackendState.ACCESS_TOKEN_SECONDS));
        }
        if ("password".equals(grantType)) {
            final BackendState.User user = stub.state().authenticate(form.get("username"), form.get("password"));
            if (user == null) {
                return oauthError(401, "invalid_grant", "Wrong e-mail address or password");
            }
            return tokens(user, null, form.get("client_id"), issuer(request));
        }
        return oauthError(400, "unsupported_grant_type", String.valueOf(grantType));
    }

    private Response tokens(BackendState.User user, String nonce, String clientId, String issuer) {
        final BackendState.Token access = stub.state().issueToken(user, "idp-access", BackendState.ACCESS_TOKEN_SECONDS);
        final BackendState.Token refresh = stub.state().issueToken(user, "idp-refresh", 30L * 24 * 3600);
        return Response.json(200, Json.obj(
                "access_token", access.value,
                "token_type", "bearer",
                "expires_in", BackendState.ACCESS_TOKEN_SECONDS,
                "refresh_token", refresh.value,
                "id_token", identityToken(user, nonce, clientId, issuer)));
    }

    /**
     * The issuer: the address the app called this stand-in under (scheme, host and port, no
     * trailing slash), which is the identity provider's base URL in the app's configuration.
     */
    private String issuer(Request request) {
        final String host = request.header("Host");
        return host != null ? "http://" + host : stub.baseUrl();
    }

    /**
     * The identity token: subject is the user's profile id.
     */
    String identityToken(BackendState.User user, String nonce, String clientId, String issuer) {
        final long now = System.currentTimeMillis() / 1000L;
        final java.util.List<Object> claims = new java.util.ArrayList<>(java.util.Arrays.<Object>asList(
                "sub", user.profileId,
                "iss", issuer,
                "iat", now,
                "exp", now + BackendState.ACCESS_TOKEN_SECONDS,
                "email", user.email));
        if (clientId != null) {
            claims.add("aud");
            claims.add(clientId);
        }
        if (nonce != null) {
            claims.add("nonce");
            claims.add(nonce);
        }
        final String header = b64(Json.obj("alg", "RS256", "typ", "JWT", "kid", keyId));
        final String payload = b64(Json.obj(claims.toArray()));
        try {
            final java.security.Signature signature = java.security.Signature.getInstance("SHA256withRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update((header + "." + payload).getBytes(StandardCharsets.US_ASCII));
            return header + "." + payload + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(signature.sign());
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The subject of an identity token signed by this stand-in, null when the signature does not
     * match or the token has expired.
     */
    String verifiedSubject(String token) {
        final String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            final java.security.Signature signature = java.security.Signature.getInstance("SHA256withRSA");
            signature.initVerify(keyPair.getPublic());
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!signature.verify(Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            final String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            final java.util.regex.Matcher exp = java.util.regex.Pattern.compile("\"exp\":(\\d+)").matcher(payload);
            if (exp.find() && Long.parseLong(exp.group(1)) * 1000L < System.currentTimeMillis()) {
                return null;
            }
            final java.util.regex.Matcher sub = java.util.regex.Pattern.compile("\"sub\":\"([^\"]*)\"").matcher(payload);
            return sub.find() ? sub.group(1) : null;
        } catch (RuntimeException | java.security.GeneralSecurityException e) {
            return null;
        }
    }

    private Response keys(Request request) {
        final RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        return Response.json(200, Json.obj("keys", Json.raw("[" + Json.obj(
                "kty", "RSA", "use", "sig", "alg", "RS256", "kid", keyId,
                "n", b64(publicKey.getModulus()), "e", b64(publicKey.getPublicExponent())) + "]")));
    }

    private Response registerClient(Request request) {
        final String clientId = "stub-client-" + UUID.randomUUID().toString().substring(0, 8);
        mbbClientIds.add(clientId);
        return Response.json(200, Json.obj("client_id", clientId));
    }

    /**
     * MBB tokens for an identity token (field "token") or an MBB refresh token
     * (grant_type=refresh_token, field "token").
     */
    private Response mbbToken(Request request) {
        final Map<String, String> form = request.form();
        if (!mbbClientIds.contains(String.valueOf(request.header("X-Client-Id")))) {
            return oauthError(403, "invalid_client", "Unknown client id");
        }
        BackendState.User user;
        if ("refresh_token".equals(form.get("grant_type"))) {
            final BackendState.Token refresh = stub.state().findToken(form.get("token"), "mbb-refresh");
            user = refresh == null ? null : refresh.user;
        } else {
            user = userOfIdentityToken(form.get("token"));
        }
        if (user == null) {
            return oauthError(401, "invalid_grant", "Token not accepted");
        }
        final BackendState.Token access = stub.state().issueToken(user, "mbb-access", BackendState.ACCESS_TOKEN_SECONDS);
        final BackendState.Token refresh = stub.state().issueToken(user, "mbb-refresh", 30L * 24 * 3600);
        return Response.json(200, Json.obj(
                "access_token", access.value,
                "token_type", "bearer",
                "expires_in", BackendState.ACCESS_TOKEN_SECONDS,
                "refresh_token", refresh.value));
    }

    private BackendState.User userOfIdentityToken(String token) {
        if (token == null) {
            return null;
        }
        final String subject = verifiedSubject(token);
        return subject == null ? null : stub.state().findUserByProfileId(subject);
    }

    private Response revoke(Request request) {
        stub.state().revokeToken(request.form().get("token"));
        return Response.empty(200);
    }

    private static Response oauthError(int status, String error, String description) {
        return Response.json(status, Json.obj("error", error, "error_description", description));
    }

    private static String s256(String verifier) throws Exception {
        if (verifier == null) {
            return null;
        }
        final byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }

    private static String b64(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) {
            bytes = java.util.Arrays.copyOfRange(bytes, 1, bytes.length);
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String b64(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
