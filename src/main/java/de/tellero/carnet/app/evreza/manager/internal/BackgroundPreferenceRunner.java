/*
 * Wraps MockTeeStatus so that its TEE id load and its TA update check, update and termination run
 * on the AndroidAnnotations background executor instead of the caller's thread. Instances come
 * from the two static factories. These, like setContext, build the inherited debugPreferences from
 * the given context before any work is queued. Each of the four overrides queues a task that calls
 * the superclass method and returns at once. Any throwable from that task goes to the default
 * uncaught exception handler.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import android.content.Context;

import de.tellero.carnet.app.pref.DebugPreferences_;

import androidx.annotation.Keep;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs the slow operations of {@link MockTeeStatus} on the background executor.
 */
@Keep
public class BackgroundPreferenceRunner extends MockTeeStatus {

    private Context context;
    private Object rootFragment;

    public static BackgroundPreferenceRunner create(Context context) {
        return new BackgroundPreferenceRunner(context);
    }

    public static BackgroundPreferenceRunner createWithRootFragment(Context context, Object rootFragment) {
        return new BackgroundPreferenceRunner(context, rootFragment);
    }

    /**
     * Replaces the context and rebuilds the preferences from it; tasks already queued use the
     * superclass state as it is when they run.
     */
    public void setContext(Context context) {
        this.context = context;
        initPreferences();
    }

    private BackgroundPreferenceRunner(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        initPreferences();
    }

    private BackgroundPreferenceRunner(Context context) {
        this.context = context;
        initPreferences();
    }

    /**
     * debugPreferences is inherited from MockTeeStatus; each constructor and each setContext call
     * replaces it with a new DebugPreferences_ bound to the current context.
     */
    private void initPreferences() {
        debugPreferences = new DebugPreferences_(context);
    }

    @Override
    public void loadTeeId() {
        // The task is queued with zero delay, and this method returns before the work runs, so the
        // caller gets neither a result nor an exception from it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call runs MockTeeStatus's version; an unqualified
                    // loadTeeId here would reach this override again and only queue another task.
                    BackgroundPreferenceRunner.super.loadTeeId();
                } catch (Throwable t) {
                    // A throwable raised on the executor thread is handed to the default uncaught
                    // exception handler, so it is reported as on any other thread instead of
                    // ending inside the task.
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    /**
     * Same pattern as loadTeeId. forDevelopment is final so the task can capture it.
     */
    @Override
    public void launchTaUpdateCheck(final boolean forDevelopment) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundPreferenceRunner.super.launchTaUpdateCheck(forDevelopment);
                } catch (Throwable t) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    /**
     * Same pattern as loadTeeId. forDevelopment is captured by the task.
     */
    @Override
    public void launchTaUpdate(final boolean forDevelopment) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundPreferenceRunner.super.launchTaUpdate(forDevelopment);
                } catch (Throwable t) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    /**
     * Same pattern as loadTeeId. The termination is launched later on the background executor.
     */
    @Override
    public void launchTaTermination() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundPreferenceRunner.super.launchTaTermination();
                } catch (Throwable t) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }
}
