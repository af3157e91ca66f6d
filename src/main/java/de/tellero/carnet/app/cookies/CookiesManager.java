/*
 * Reads and writes the per-category cookie consent flags and the decision flag in AppPreferences_.
 * STRICTLY is always reported as accepted and always stored as true. A PERFORMANCE choice is also
 * forwarded to analyticsManager. The fields are set by CookiesManager_, which then calls
 * initialize.
 */
package de.tellero.carnet.app.cookies;

import android.content.Context;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.pref.AppPreferences_;

public class CookiesManager {

    public enum CookieType {
        STRICTLY, PERFORMANCE, FUNCTIONAL, TARGETING, SOCIAL
    }

    public AppPreferences_ appPreferences;
    AnalyticsManager analyticsManager;
    Context context;

    /**
     * Called by CookiesManager_.init_ after the preference, analytics and context fields are set.
     */
    final void initialize() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    /**
     * The default branch covers SOCIAL; for example, FUNCTIONAL returns whatever cookiesFunctional
     * last stored.
     */
    public final boolean isCookieTypeAccepted(CookieType cookieType) {
        switch (cookieType) {
            case STRICTLY:
                return true;
            case PERFORMANCE:
                return appPreferences.cookiesPerformance().get();
            case FUNCTIONAL:
                return appPreferences.cookiesFunctional().get();
            case TARGETING:
                return appPreferences.cookiesTargeting().get();
            default:
                return appPreferences.cookiesSocial().get();
        }
    }

    public final void saveCookieSelection(CookieType cookieType, boolean value) {
        switch (cookieType) {
            case STRICTLY:
                // Stores true regardless of value, so this category cannot be declined.
                appPreferences.cookiesStrictly().put(true);
                break;
            case PERFORMANCE:
                // Analytics gets the same value before the preference is stored.
                analyticsManager.setAnalyticsAllowed(context, value);
                appPreferences.cookiesPerformance().put(value);
                break;
            case FUNCTIONAL:
                appPreferences.cookiesFunctional().put(value);
                break;
            case TARGETING:
                appPreferences.cookiesTargeting().put(value);
                break;
            default:
                appPreferences.cookiesSocial().put(value);
                break;
        }
    }

    /**
     * Only ever writes true; nothing in this class clears it.
     */
    public final void setCookiesDecision() {
        appPreferences.cookiesDecision().put(true);
    }
}
