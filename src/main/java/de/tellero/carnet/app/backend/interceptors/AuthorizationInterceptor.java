package de.tellero.carnet.app.backend.interceptors;

import java.io.IOException;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.backend.AccessTokenException;
import de.tellero.carnet.app.backend.AuthorizationKeys;
import de.tellero.carnet.app.utils.L;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the access token that the key names on each request. Without a token the request is not
 * sent: an IOException carrying the AccessTokenException as its cause reaches the service, which
 * turns it into an error response. With suppressed auth errors the request goes out without a
 * token instead.
 */
public class AuthorizationInterceptor implements Interceptor {

    public static final String HEADER_AUTHORIZATION = "Authorization";

    private final AuthorizationService authorizationService;
    private final AuthorizationKeys authorizationKey;
    private final boolean suppressAuthErrors;

    public AuthorizationInterceptor(AuthorizationService authorizationService, AuthorizationKeys authorizationKey) {
        this(authorizationService, authorizationKey, false);
    }

    public AuthorizationInterceptor(AuthorizationService authorizationService, AuthorizationKeys authorizationKey,
                                    boolean suppressAuthErrors) {
        this.authorizationService = authorizationService;
        this.authorizationKey = authorizationKey;
        this.suppressAuthErrors = suppressAuthErrors;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        // A header set by the call itself wins.
        if (request.header(HEADER_AUTHORIZATION) != null) {
            return chain.proceed(request);
        }
        final AccessToken accessToken;
        try {
            accessToken = fetchAccessToken();
        } catch (AccessTokenException e) {
            if (suppressAuthErrors) {
                L.w("No access token for %s (%s), sending without", request.url(), e.getAuthError());
                return chain.proceed(request);
            }
            throw new IOException("No access token for " + request.url(), e);
        }
        return chain.proceed(request.newBuilder()
                .header(HEADER_AUTHORIZATION, accessToken.asAuthorizationHeader())
                .build());
    }

    private AccessToken fetchAccessToken() throws AccessTokenException {
        switch (authorizationKey) {
            case API_KEY:
            case MAPPING_SERVICE_KEY:
                return authorizationService.getAccessTokenForIdentityProvider();
            case MOBILE_KEY_SERVICE_KEY:
            case DEFAULT:
            default:
                return authorizationService.getAccessTokenForMBB();
        }
    }
}
