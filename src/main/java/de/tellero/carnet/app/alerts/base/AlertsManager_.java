/*
 * Supplies one lazily created AlertsManager bound to the application context. It sets the plain
 * fields before injection runs and moves the five save and delete operations onto
 * BackgroundExecutor. Callers should obtain it through getInstance_ so that those fields are set.
 */
package de.tellero.carnet.app.alerts.base;

import android.content.Context;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlertsManager_
        extends AlertsManager {
    private Context context_;
    private Object rootFragment_;
    /**
     * Created on the first getInstance_ call and reused for every later context.
     */
    private static AlertsManager_ instance_;

    private AlertsManager_(Context context) {
        context_ = context;
    }

    public static AlertsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is detached while the instance is built and
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is stored, so the single instance does not hold the
            // caller's context.
            instance_ = new AlertsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Order matters: preferences, dataSyncManager, unitSpec, stringFormatter and rootContext are
     * set before initialize() injects the rest. rootFragment_ is never assigned here, so both
     * getInstance_ calls receive null.
     */
    private void init_() {
        preferences = new AppPreferences_(context_);
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        unitSpec = UnitSpec_.getInstance_(context_, rootFragment_);
        stringFormatter = StringFormatter_.getInstance_(context_, rootFragment_);
        rootContext = context_;
        initialize();
    }

    /**
     * Returns at once; the superclass body runs later as a task with an empty id and serial and no
     * delay, so callers learn the outcome only from the events it posts.
     */
    @Override
    public void saveSpeedAlertDefinitionsInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // Any Throwable from the superclass body is passed to the default uncaught
                // exception handler together with the executor's thread.
                try {
                    AlertsManager_.super.saveSpeedAlertDefinitionsInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background wrapping as saveSpeedAlertDefinitionsInBackground; the READ state is set
     * only once the task starts.
     */
    @Override
    public void deleteAllSpeedAlerts() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AlertsManager_.super.deleteAllSpeedAlerts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background wrapping; the list is marked synchronizing only once the task starts.
     */
    @Override
    public void saveGeofenceDefinitionsInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AlertsManager_.super.saveGeofenceDefinitionsInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background wrapping as the other delete methods.
     */
    @Override
    public void deleteAllGeofenceAlerts() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AlertsManager_.super.deleteAllGeofenceAlerts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background wrapping; until the task starts, isMessageCenterSyncing still reports false.
     */
    @Override
    public void deleteAllTheftAlerts() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AlertsManager_.super.deleteAllTheftAlerts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
