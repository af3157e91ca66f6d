package de.tellero.carnet.app.backend;

import android.content.Context;

import de.tellero.carnet.app.utils.Configuration;
import de.tellero.carnet.app.utils.Configuration_;

import java.util.Locale;

import okhttp3.HttpUrl;

/**
 * The backend hosts the app talks to. Each base URL is read from the build configuration
 * (assets config/build.properties, overridden by config/build.user.properties): the key
 * "backend.url.&lt;endpoint in lower case&gt;" when present, else "backend.url".
 */
public enum BackendEndpoints {
    MSG_URLS,
    MAL_MSG_URLS,
    MBB_CUSTOMER_PROFILE_URLS,
    MBB_AUTH,
    IDENTITY_PROVIDER,
    CUSTOMER_PROFILE,
    VEHICLE_USER_MANAGEMENT,
    CONSENT_API,
    DOCUMENT_CONSENT_API,
    ENROLLMENT_MOD2,
    ENROLLMENT_MOD3,
    SECONDARY_USER_MANAGEMENT,
    SPIN_MANAGEMENT,
    USER_INFO,
    USER_INFO_SERVICE,
    E2E_DIAGNOSE_URL,
    MAPPING_SERVICE_URL,
    PREFERRED_SERVICE_PARTNER_URL;

    public static final String KEY_BASE_URL = "backend.url";

    private static volatile Configuration configuration;

    /**
     * Reads the configuration of the given context; called when the account manager is created.
     */
    public static void init(Context context) {
        if (configuration == null) {
            configuration = Configuration_.getInstance_(context);
        }
    }

    public static void init(Configuration configuration) {
        BackendEndpoints.configuration = configuration;
    }

    public final String getConfigurationKey() {
        return KEY_BASE_URL + "." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * The base URL without a trailing slash; null when nothing is configured.
     */
    public final String getBaseUrl() {
        final Configuration config = configuration;
        if (config == null) {
            return null;
        }
        String url = config.properties.getProperty(getConfigurationKey());
        if (url == null || url.trim().isEmpty()) {
            url = config.properties.getProperty(KEY_BASE_URL);
        }
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The base URL with a trailing slash, as Retrofit wants it.
     */
    public final String getRetrofitBaseUrl() {
        final String url = getBaseUrl();
        return url == null ? null : url + "/";
    }

    public final HttpUrl getHttpUrl() {
        final String url = getBaseUrl();
        return url == null ? null : HttpUrl.parse(url);
    }
}
