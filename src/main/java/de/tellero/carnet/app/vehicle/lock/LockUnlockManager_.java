/*
 * Extends the lock manager so that the lock and unlock overloads that return nothing run on the
 * AndroidAnnotations background executor instead of the caller's thread. Construction sets
 * dataSyncManager and context first, then lets the Dagger app component inject the remaining
 * services. The boolean overloads are final in the parent and stay synchronous.
 */
package de.tellero.carnet.app.vehicle.lock;

import android.content.Context;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;

public final class LockUnlockManager_ extends LockUnlockManager {
    private Context context_;
    private Object rootFragment_;

    private LockUnlockManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Creates a new instance on every call; nothing is cached here.
     */
    public static LockUnlockManager_ getInstance_(Context context, Object rootFragment) {
        return new LockUnlockManager_(context, rootFragment);
    }

    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        context = context_;
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    @Override
    public final void lock(final SecurityPin securityPin, final boolean rlsPressNeeded) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public final void execute() {
                try {
                    // The parent's two-argument lock delegates to the final three-argument lock
                    // with the SERVER interface, so that whole path runs on the background thread.
                    LockUnlockManager_.super.lock(securityPin, rlsPressNeeded);
                } catch (Throwable e) {
                    // Any Throwable from the task is passed to the default uncaught exception
                    // handler, called with the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void unlock(final SecurityPin securityPin, final boolean rlsPressNeeded) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public final void execute() {
                try {
                    LockUnlockManager_.super.unlock(securityPin, rlsPressNeeded);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
