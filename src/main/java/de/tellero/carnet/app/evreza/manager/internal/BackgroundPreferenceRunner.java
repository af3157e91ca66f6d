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
     * Builds new DebugPreferences_ from the replacement context. Later tasks use the new
     * preferences.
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

    private void initPreferences() {
        debugPreferences = new DebugPreferences_(context);
    }

    @Override
    public void loadTeeId() {
        // Returns at once, so callers cannot observe completion or failure. The task has an empty
        // id and serial and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Calls through super explicitly. Calling the overridden method here would
                    // submit the task again without end.
                    BackgroundPreferenceRunner.super.loadTeeId();
                } catch (Throwable t) {
                    // Any throwable goes to the default uncaught-exception handler, as on a plain
                    // thread.
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    /**
     * Same pattern as loadTeeId. active is final so the task can capture it.
     */
    @Override
    public void setTaActive(final boolean active) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundPreferenceRunner.super.setTaActive(active);
                } catch (Throwable t) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    /**
     * Same pattern as loadTeeId. visible is captured by the task.
     */
    @Override
    public void setTeeVisible(final boolean visible) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundPreferenceRunner.super.setTeeVisible(visible);
                } catch (Throwable t) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    /**
     * Same pattern as loadTeeId. The reset runs later on the background executor.
     */
    @Override
    public void resetTeeSession() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundPreferenceRunner.super.resetTeeSession();
                } catch (Throwable t) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }
}
