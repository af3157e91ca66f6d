/*
 * Runs reactivateSecondaryUser off the calling thread. Each call is queued on the background
 * executor with an empty task id, and any throwable from the work goes to the thread's default
 * uncaught-exception handler. The parent's in-progress guard still drops overlapping calls once
 * they run.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.content.Context;

import de.tellero.carnet.app.account.permissions.model.SharedPermission;

import org.androidannotations.api.BackgroundExecutor;

public final class ReactivateSecondaryUserManager_ extends ReactivateSecondaryUserManager {
    public Context context_;
    public static ReactivateSecondaryUserManager_ instance_;

    public ReactivateSecondaryUserManager_(Context context) {
        super();
        this.context_ = context;
    }

    @Override public void reactivateSecondaryUser(final SharedPermission vehiclePermission) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
                @Override public void execute() {
                    try {
                        ReactivateSecondaryUserManager_.super.reactivateSecondaryUser(vehiclePermission);
                    }
                    catch(Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
    }
}
