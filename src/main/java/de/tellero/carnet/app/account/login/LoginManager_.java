/*
 * Shared LoginManager instance, created lazily from the application context. The first
 * getInstance_ call builds it while no view notifier is active. It fills the preference, account,
 * enrollment, demo and configuration fields, then calls setup for the injected ones. Later calls
 * return the same object and ignore their context argument.
 */
package de.tellero.carnet.app.account.login;

import android.content.Context;

import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.utils.Configuration_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginManager_
    extends LoginManager
{

    private Context context_;
    private static LoginManager_ instance_;

    private LoginManager_(Context context) {
        context_ = context;
    }

    public static LoginManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, so the shared instance
            // does not hold on to an activity.
            instance_ = new LoginManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        debugPreferences = new DebugPreferences_(context_);
        accountManager = AccountManagerFactory.getAccountManager(context_);
        vehicleEnrollmentManager = VehicleEnrollmentManager_.getInstance_(context_);
        demonstrator = Demonstrator_.getInstance_(context_);
        configuration = Configuration_.getInstance_(context_);
        setup();
    }
}
