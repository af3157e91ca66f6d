package de.tellero.carnet.app.account.deletedata.manager;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Moves startDeleteDataProcess off the calling thread.
 */
public final class DeleteDataManager_
        extends DeleteDataManager {
    public Context context_;
    public static DeleteDataManager_ instance_;

    public DeleteDataManager_(Context context) {
        context_ = context;
    }

    @Override
    public void startDeleteDataProcess() {
        // Queued with zero delay. The call returns before the deletion finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DeleteDataManager_.super.startDeleteDataProcess();
                } catch (Throwable exception) {
                    // Any throwable is handed to the default uncaught handler instead of being
                    // lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

}
