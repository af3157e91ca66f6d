package de.tellero.carnet.app.account.service;

import android.util.Base64;

import de.tellero.carnet.app.backend.BackendEndpoints;
import de.tellero.carnet.app.state.Stage;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Static-only holder of the profile OAuth server settings; the private constructor blocks
 * instantiation.
 */
public class VWProfileConfiguration {

    private static final String CLIENT_ID = "mod2connectapp";
    private static final String CLIENT_SECRET = "mod2connectapp-secret";

    private VWProfileConfiguration() {
    }

    public static String getBaseUrlForStage(final Stage stage) {
        final String url = BackendEndpoints.IDENTITY_PROVIDER.getRetrofitBaseUrl();
        return url != null ? url : "https://profile.example/";
    }

    public static String getClientId() {
        return CLIENT_ID;
    }

    public static String getAppId() {
        return "Mod2ConnectApp";
    }

    public static String getTenantId() {
        return "mod2";
    }

    public static String getAppLayerVersion() {
        return "1.0";
    }

    /**
     * The redirect target of the web login; the web view catches it before it is loaded.
     */
    public static String getRedirectUrl() {
        return "carnet://profile/login";
    }

    /**
     * Basic authorization of the app as OAuth client, the same for every stage.
     */
    public static String getAuthorizationHeader(final Stage stage) {
        String credentials = CLIENT_ID + ":" + CLIENT_SECRET;
        return "Basic " + Base64.encodeToString(credentials.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Id of the token manager that maps a profile access token to an MBB identity token.
     */
    public static String getTokenManagerIdForStage(final Stage stage) {
        return "mbb-token-mapper";
    }

    /**
     * Form fields sent with every token mapper request besides the token and the manager id.
     */
    public static Map<String, String> getStaticBodyParamsForTokenMapper(final Stage stage) {
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("grant_type", "urn:pingidentity.com:oauth2:grant_type:validate_bearer");
        bodyParams.put("client_id", CLIENT_ID);
        bodyParams.put("client_secret", CLIENT_SECRET);
        return bodyParams;
    }
}
