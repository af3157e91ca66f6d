package de.tellero.carnet.app.evreza.manager.internal;

import android.content.Context;

import androidx.annotation.Keep;

import de.tellero.carnet.app.utils.Configuration_;

/**
 * Fixed provider and service identifiers and proxy addresses. Only the proxy URL (setting
 * tee.proxy.url, else the production one), provider id and provider prefix have getters.
 */
@Keep
public final class TeeConstants {
    private static final String PROVIDER_PREFIX = "VW";
    private static final String PROVIDER_ID = "VW_01";
    private static final String SERVICE_PROVIDER_ID = "SP01";
    private static  final String SERVICE_ID = "SP01_SRV01";
    private static final String STAGING_PROXY_URL = "https://proxy-tee.pp.cbp-st.welrotec.com/mg/wallet/tsh/teeprovapi/v0.7";
    private static final String PROXY_URL = "https://proxy-tee.cbp.welrotec.com/mg/wallet/tsh/teeprovapi";

    private TeeConstants() {}
    public static String getProxyUrl(Context context) { return Configuration_.getInstance_(context).properties.getProperty("tee.proxy.url", PROXY_URL); }
    public static String getProviderId() { return PROVIDER_ID; }
    public static String getProviderPrefix() { return PROVIDER_PREFIX; }
}
