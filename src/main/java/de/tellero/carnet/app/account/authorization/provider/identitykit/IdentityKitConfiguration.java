package de.tellero.carnet.app.account.authorization.provider.identitykit;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.backend.BackendEndpoints;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.Configuration_;

/**
 * Static-only holder of the identity kit addresses and client data; the private constructor
 * blocks instantiation. Mock stages use the stage's mock URL for the identity kit itself.
 */
public final class IdentityKitConfiguration {

    private static final String AUTHORIZATION_BASE_URL = "https://identity.example/";
    public static final String KEY_CLIENT_ID = "identitykit.client.id";

    private IdentityKitConfiguration() {
    }

    public static String getAuthorizationBaseUrlForStage(final Stage stage) {
        if (stage.isMockStage() && stage.getMockUrl() != null) {
            return stage.getMockUrl();
        }
        return baseUrl(BackendEndpoints.IDENTITY_PROVIDER, AUTHORIZATION_BASE_URL);
    }

    /**
     * The issuer claim of the identity tokens is the identity kit address without trailing slash.
     */
    public static String getIssuerForStage(final Stage stage) {
        String baseUrl = getAuthorizationBaseUrlForStage(stage);
        return baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    /**
     * The client id the app signs in with, from the build configuration.
     */
    public static String getClientIdForStage(final Stage stage) {
        return Configuration_.getInstance_(ModApp.getAppContext()).properties.getProperty(KEY_CLIENT_ID);
    }

    /**
     * Target of the login redirect; the login web view catches it instead of loading it.
     */
    public static String getRedirectUrlForStage(final Stage stage) {
        return LoginCallbackUrl.CARNET_LOGIN_SCHEME + "://identity-kit/login";
    }

    public static String getScopesForStage(final Stage stage) {
        return "openid profile mbb";
    }

    public static String getCustomerProfileServiceBaseUrlForStage(final Stage stage) {
        return baseUrl(BackendEndpoints.CUSTOMER_PROFILE, "https://customer-profile.example/");
    }

    public static String getVehicleUserManagementBaseUrlForStage(final Stage stage) {
        return baseUrl(BackendEndpoints.VEHICLE_USER_MANAGEMENT, "https://vum.example/");
    }

    public static String getConsentBaseUrlForStage(final Stage stage) {
        return baseUrl(BackendEndpoints.CONSENT_API, "https://consent.example/");
    }

    /**
     * The configured base URL of the endpoint (build configuration), else the given one.
     */
    private static String baseUrl(final BackendEndpoints endpoint, final String fallback) {
        final String url = endpoint.getRetrofitBaseUrl();
        return url != null ? url : fallback;
    }

    /**
     * Web page where the user edits the identity account itself; the callers append the user's
     * e-mail address, which the page takes as its query parameter.
     */
    public static String getVWIDUserAccountUrlForStage(final Stage stage) {
        return getAuthorizationBaseUrlForStage(stage) + "account?email=";
    }
}
