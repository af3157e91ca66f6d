/*
 * Lazily creates one shared CookiesManager_ bound to the application context and fills its fields
 * before first use.
 */
package de.tellero.carnet.app.cookies;

import android.content.Context;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.pref.AppPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CookiesManager_
        extends CookiesManager {

    /**
     * Once created, the same instance is returned to every later caller, whatever context they
     * pass.
     */
    private static CookiesManager_ instance_;

    private Context context_;

    private CookiesManager_(Context context) {
        context_ = context;
    }

    public static CookiesManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // No notifier is active while the instance is built; the caller's notifier is restored
            // afterwards.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, so the instance never holds on to an Activity.
            instance_ = new CookiesManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        appPreferences = new AppPreferences_(context_);
        analyticsManager = AnalyticsManager_.getInstance_(context_);
        context = context_;
        // Runs last, once every field it may rely on has been assigned.
        initialize();
    }
}
