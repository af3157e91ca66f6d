/*
 * Keeps one process-wide manager bound to the application context and runs both request methods as
 * background tasks, so callers on the main thread return at once. getInstance_ creates the
 * instance on the first call and sets the data sync manager before init runs the injection.
 */
package de.tellero.carnet.app.vehicle.healthReport;

import android.content.Context;

import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleHealthReportManager_ extends VehicleHealthReportManager {

    private static VehicleHealthReportManager_ instance_;

    private Context context_;

    private VehicleHealthReportManager_(Context context) {
        // The application context is stored instead of the caller's context, so the long-lived
        // singleton does not hold on to an activity.
        context_ = context;
    }

    public static VehicleHealthReportManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is cleared while the singleton is built, so nothing built here
            // registers with a fragment's notifier that is active at that moment; the notifier is
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VehicleHealthReportManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Set here because the injected members cover only the service, log, session and updater
        // fields.
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        init();
    }

    @Override
    public void requestVehicleHealthReportCreation() {
        // Each call becomes its own background task; the superclass body then runs the blocking
        // request sequence off the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VehicleHealthReportManager_.super.requestVehicleHealthReportCreation();
                } catch (Throwable e) {
                    // Any throwable, errors included, is passed to the default uncaught handler
                    // instead of vanishing on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void requestVehicleHealthReportLimits() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VehicleHealthReportManager_.super.requestVehicleHealthReportLimits();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
