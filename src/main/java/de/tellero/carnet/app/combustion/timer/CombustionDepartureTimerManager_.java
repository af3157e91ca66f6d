/*
 * Provides one process-wide CombustionDepartureTimerManager and fills its public fields from other
 * shared instances on first request. It also overrides refreshDepartureTimers to hand the data
 * sync to the background executor. As a result, the fragment's call in onStart returns at once,
 * and the parent's method runs on a worker thread.
 */
package de.tellero.carnet.app.combustion.timer;

import android.content.Context;

import de.tellero.carnet.app.combustion.AuxHeatingManagerFactory;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Subclass that wires the shared managers and runs the timer refresh on the background executor.
 */
public final class CombustionDepartureTimerManager_
    extends CombustionDepartureTimerManager
{

    /**
     * Created by the first getInstance_ call and kept for the life of the process.
     */
    private static CombustionDepartureTimerManager_ instance_;
    private Context context_;

    private CombustionDepartureTimerManager_(Context context) {
        context_ = context;
    }

    /**
     * One shared instance bound to the application context.
     */
    public static CombustionDepartureTimerManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Only the application context is kept, so the shared instance does not hold on to an
            // Activity.
            instance_ = new CombustionDepartureTimerManager_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        this.context = context_;
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        auxHeatingManager = AuxHeatingManagerFactory.getInstance(context_);
    }

    @Override
    public void refreshDepartureTimers() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CombustionDepartureTimerManager_.super.refreshDepartureTimers();
                } catch (Throwable e) {
                    // An error from the sync is passed to the thread's default uncaught handler
                    // instead of being dropped inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
