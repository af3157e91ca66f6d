/*
 * Application-wide singleton of DepartureTimerManager that receives its collaborators at first use
 * and runs both save operations on AndroidAnnotations' BackgroundExecutor instead of the caller's
 * thread. Because these saves return at once, callers learn the outcome through the manager's
 * EventBus events and state flags.
 */
package de.tellero.carnet.app.electric.timer;

import android.content.Context;

import de.tellero.carnet.app.electric.timer.model.TimerBasicSetting;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DepartureTimerManager_ extends DepartureTimerManager {
    private Context context_;
    private static DepartureTimerManager_ instance_;

    private DepartureTimerManager_(Context context) {
        context_ = context;
    }

    public static DepartureTimerManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // No view notifier is current while the instance is built, and the caller's notifier
            // is restored afterwards.
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, so the singleton does not hold on to the activity
            // it was first requested from.
            instance_ = new DepartureTimerManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        context = context_;
        // init runs last and hands the instance to the Dagger component for its other
        // collaborators.
        init();
    }

    @Override
    final void saveTimersAndProfiles(final SecurityPin securityPin, final boolean refreshOnlyDepartureTimerService, final boolean manual) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The caller has already returned by now; in saveDepartureTimers the pending
                    // flag stays set until this call clears it.
                    DepartureTimerManager_.super.saveTimersAndProfiles(securityPin, refreshOnlyDepartureTimerService, manual);
                } catch (Throwable e) {
                    // A failure in the background task is passed to the default uncaught exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void saveDepartureTimerBasicSettings(final TimerBasicSetting basicSetting) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DepartureTimerManager_.super.saveDepartureTimerBasicSettings(basicSetting);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
