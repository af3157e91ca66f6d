/*
 * Generated lazy singleton for the analytics manager: getInstance_ builds one instance from the
 * application context on the first call and returns it afterwards. init_ fills the manager's
 * dependencies, namely preferences, departure timer, cookies, demonstrator, configuration, data
 * sync and account manager. Only then does it call the base init, so init sees every one of them
 * set.
 */
package de.tellero.carnet.app.analytics;

import android.content.Context;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.cookies.CookiesManager_;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager_;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.Configuration_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class AnalyticsManager_
        extends AnalyticsManager {

    private static AnalyticsManager_ instance_;

    private Context context_;

    private Object rootFragment_;

    private AnalyticsManager_(Context context) {
        context_ = context;
    }

    private AnalyticsManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The context argument only matters on the first call. Later calls return the existing
     * instance whatever context they pass.
     */
    public static AnalyticsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The static notifier is cleared while this non-view object is built, so it registers
            // with no view's notifier. The previous notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context rather than the caller's context ties the
            // singleton's context to the app's lifetime.
            instance_ = new AnalyticsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        preferences = new AppPreferences_(context_);
        departureTimerManager = DepartureTimerManager_.getInstance_(context_);
        cookiesManager = CookiesManager_.getInstance_(context_);
        demonstrator = Demonstrator_.getInstance_(context_);
        configuration = Configuration_.getInstance_(context_);
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        accountManager = AccountManagerFactory.getAccountManager(context_);
        context = context_;
        init();
    }
}
