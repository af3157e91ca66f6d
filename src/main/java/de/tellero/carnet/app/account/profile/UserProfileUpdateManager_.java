/*
 * Keeps one process-wide UserProfileUpdateManager_ built on the application context. At
 * construction it sets the account manager and the preferred service partner manager, then lets
 * Dagger inject the remaining services. updateUserProfileAsync is moved from the caller's thread
 * onto a BackgroundExecutor task, where the synchronous update from the parent class runs.
 */
package de.tellero.carnet.app.account.profile;

import android.content.Context;

import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileUpdateManager_
        extends UserProfileUpdateManager {
    private Context context_;

    private static UserProfileUpdateManager_ instance_;

    private UserProfileUpdateManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The instance is created on the first call and reused afterwards. It keeps only the
     * application context, never the context passed by the caller.
     */
    public static UserProfileUpdateManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is replaced with null during construction so the manager
            // registers with no view notifier. The previous notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserProfileUpdateManager_(context.getApplicationContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        accountManager = AccountManagerFactory.getAccountManager(context_);
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(context_);
        // The account manager and the partner manager are set first. Dagger then supplies the
        // services that the update methods call.
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    @Override
    public final void updateUserProfileAsync(final UserProfile userProfile, final int nameResId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserProfileUpdateManager_.super.updateUserProfileAsync(userProfile, nameResId);
                } catch (Throwable e) {
                    // Any throwable from the update is passed to the default uncaught exception
                    // handler instead of ending silently inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
