package de.tellero.carnet.app.backend;

/**
 * Which credential the AuthorizationInterceptor puts on a request.
 */
public enum AuthorizationKeys {
    /**
     * Bearer token of the MBB login.
     */
    DEFAULT,
    /**
     * Bearer token of the identity provider.
     */
    API_KEY,
    /**
     * Identity provider token, for the mapping service.
     */
    MAPPING_SERVICE_KEY,
    /**
     * MBB token, for the mobile key service.
     */
    MOBILE_KEY_SERVICE_KEY
}
