package network.http.interceptor;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.backend.AuthorizationKeys;
import de.tellero.carnet.app.backend.interceptors.AuthorizationInterceptor;

/**
 * Puts the logged-in user's default (MBB) token on each request.
 */
public class AuthorizationHeaderInterceptor extends AuthorizationInterceptor {

    public AuthorizationHeaderInterceptor(AuthorizationService authorizationService) {
        super(authorizationService, AuthorizationKeys.DEFAULT);
    }
}
