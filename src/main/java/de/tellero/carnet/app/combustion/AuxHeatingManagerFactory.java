/*
 * Keeps one process-wide manager built on the application context, fills its dependencies once,
 * and overrides the entry points that do network work so that they return at once while the base
 * logic runs as a background task. Tasks that share a serial run one at a time in the order they
 * were queued, so flags such as actionRunning change in sequence. startHeating() without arguments
 * is not overridden: it sets pre-heating on the caller's thread, and only its refreshStatus() call
 * is queued. startAuxHeating and stopAuxHeating are not overridden either and block the thread
 * that calls them.
 */
package de.tellero.carnet.app.combustion;

import android.content.Context;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * The app-wide AuxHeatingManager (the generated-shape subclass): wires the dependencies and runs
 * the requests that the buttons start from the UI thread on one serial background queue, so a
 * stop and the start that follows it run in order.
 */
public final class AuxHeatingManagerFactory
    extends AuxHeatingManager
{

    private static AuxHeatingManagerFactory instance_;
    private Context context_;

    private AuxHeatingManagerFactory(Context context) {
        context_ = context;
    }

    public static AuxHeatingManagerFactory getInstance(Context context) {
        if (instance_ == null) {
            // The application context is stored, so the singleton does not keep an activity alive.
            instance_ = new AuxHeatingManagerFactory(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    public static AuxHeatingManagerFactory create(Context context) {
        return getInstance(context);
    }

    private void init_() {
        this.context = context_;
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        // Fills the service, vehicle updater, session context and debug log manager.
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    private static void runInBackground(final Runnable runnable) {
        // An empty id and a zero delay queue the task at once under the serial auxHeating.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "auxHeating") {
            @Override
            public void execute() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    // Failures go to the default handler, so they reach the process's crash
                    // handling in the same way as an uncaught exception on an ordinary thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshStatus() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // The qualified super call is needed: a plain refreshStatus() here would reach
                // this override again and keep queueing itself.
                AuxHeatingManagerFactory.super.refreshStatus();
            }
        });
    }

    @Override
    public void stop() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                AuxHeatingManagerFactory.super.stop();
            }
        });
    }

    @Override
    public void stopHeating() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                AuxHeatingManagerFactory.super.stopHeating();
            }
        });
    }

    @Override
    public void startHeating(final SecurityPin securityPin, final boolean confirmed) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                AuxHeatingManagerFactory.super.startHeating(securityPin, confirmed);
            }
        });
    }

    @Override
    public void startVentilation(final SecurityPin securityPin, final boolean confirmed, final boolean ventilation) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                AuxHeatingManagerFactory.super.startVentilation(securityPin, confirmed, ventilation);
            }
        });
    }
}
