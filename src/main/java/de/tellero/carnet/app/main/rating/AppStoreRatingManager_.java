/*
 * Process-wide singleton built around AppStoreRatingManager. It wires its collaborators from the
 * application context and registers on the EventBus. It injects the ObjectMapper and then loads
 * the stored statistics. Three mutators are overridden to run the superclass logic on a background
 * executor.
 */
package de.tellero.carnet.app.main.rating;

import android.content.Context;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.AppLifecycleManager_;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.DialogManager_;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class AppStoreRatingManager_ extends AppStoreRatingManager {
    private Context context_;
    /**
     * Holds the single instance created lazily by getInstance_.
     */
    private static AppStoreRatingManager_ instance_;

    private AppStoreRatingManager_(Context context) {
        this.context_ = context;
    }

    public static AppStoreRatingManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the singleton does not
            // hold on to an activity.
            instance_ = new AppStoreRatingManager_(context.getApplicationContext());
            instance_.appPreferences = new AppPreferences_(instance_.context_);
            instance_.accountManager = AccountManagerFactory.getAccountManager(instance_.context_);
            instance_.dataSyncManager = DataSyncManager_.getInstance_(instance_.context_);
            instance_.appLifecycleManager = AppLifecycleManager_.getInstance_(instance_.context_);
            instance_.demonstrator = Demonstrator_.getInstance_(instance_.context_);
            instance_.dialogManager = DialogManager_.getInstance_(instance_.context_);
            instance_.analyticsManager = AnalyticsManager_.getInstance_(instance_.context_);
            EventBus.getDefault().register(instance_);
            // Injection must come before the read below, because
            // readAppRatingStatisticsFromPreferences needs the ObjectMapper.
            Injector.INSTANCE.getAppComponent().inject(instance_);
            instance_.appRatingStatistics = instance_.readAppRatingStatisticsFromPreferences();
            // Added after the statistics are loaded, so foreground callbacks act on restored
            // state.
            instance_.appLifecycleManager.addAppLifecycleListener(instance_);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Returns at once; the synchronized superclass method runs on the executor, and any throwable
     * goes to the default uncaught-exception handler.
     */
    public void notifyUserLoggedIn() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    AppStoreRatingManager_.super.notifyUserLoggedIn();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background hand-off as notifyUserLoggedIn, passing the flag through to the superclass.
     */
    public void startRatingCurrentVersion(final boolean markRatedForCurrentAppVersion) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    AppStoreRatingManager_.super.startRatingCurrentVersion(markRatedForCurrentAppVersion);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background hand-off; the superclass then records and persists the statistics.
     */
    public void markAskLater() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    AppStoreRatingManager_.super.markAskLater();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
