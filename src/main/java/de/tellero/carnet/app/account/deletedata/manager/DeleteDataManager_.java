/*
 * Holds one process-wide DeleteDataManager. It sets the account manager directly and the three
 * services through Dagger when the object is built, and it moves startDeleteDataProcess off the
 * calling thread with BackgroundExecutor.
 */
package de.tellero.carnet.app.account.deletedata.manager;

import android.content.Context;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.dagger.Injector;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeleteDataManager_
        extends DeleteDataManager {
    public Context context_;
    public static DeleteDataManager_ instance_;

    public DeleteDataManager_(Context context) {
        context_ = context;
        init_();
    }

    public static DeleteDataManager_ getInstance_(Context context) {
        // Created on first use only. The application context is kept so the shared instance holds
        // no activity.
        if (instance_ == null) {
            // The current notifier is cleared while the instance is built, so nothing made here
            // registers on a fragment's notifier; it is restored right after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DeleteDataManager_(context.getApplicationContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The account manager comes from the factory, while Dagger fills in the remaining fields.
        accountManager = AccountManagerFactory.getAccountManager(context_);
        // Dagger sets authorizationService, userProfileService and deleteProfileDataService.
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    @Override
    public void startDeleteDataProcess() {
        // A zero delay means the task does not wait before running, so the caller returns at once
        // and the result arrives only through the posted events.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DeleteDataManager_.super.startDeleteDataProcess();
                } catch (Throwable exception) {
                    // Any exception is passed to the default uncaught handler, so it is reported
                    // instead of disappearing on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

}
