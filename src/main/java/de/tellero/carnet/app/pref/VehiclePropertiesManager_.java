/*
 * Keeps one process-wide VehiclePropertiesManager, injects its collaborators and moves both of its
 * operations onto BackgroundExecutor. getInstance_ builds the instance once from the application
 * context and sets the AndroidAnnotations-managed fields. It then lets the Dagger app component
 * inject the rest, including userProfileService via VehiclePropertiesManager_MembersInjector. The
 * overridden methods return at once, while the parent's blocking implementations run on a
 * background thread and report through the EventBus.
 */
package de.tellero.carnet.app.pref;

import android.content.Context;

import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager_;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehiclePropertiesManager_
    extends VehiclePropertiesManager
{

    private Context context_;
    private static VehiclePropertiesManager_ instance_;

    private VehiclePropertiesManager_(Context context) {
        context_ = context;
    }

    private void injectFields_() {
        preferences = new AppPreferences_(context_);
        accountManager = AccountManagerFactory.getAccountManager(context_);
        invitationManager = InvitationManager_.getInstance_(context_);
        vehicleEnrollmentManager = VehicleEnrollmentManager_.getInstance_(context_);
        demonstrator = Demonstrator_.getInstance_(context_);
        analyticsManager = AnalyticsManager_.getInstance_(context_);
        // Dagger injection runs last and fills userProfileService, so the instance is complete
        // when getInstance_ returns it.
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    public static VehiclePropertiesManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The global notifier is cleared while the singleton and its beans are built, so none
            // of them registers with a fragment that happens to be inside its own onCreate. It is
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used so the long-lived singleton does not hold on to an
            // activity.
            instance_ = new VehiclePropertiesManager_(context.getApplicationContext());
            instance_.injectFields_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    @Override
    final void updateUserProfile(final UserProfile userProfile, final String oldCarAlias, final String currentVin) {
        // No delay is given, so the task is queued for immediate execution and the caller returns
        // before the update has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public final void execute() {
                try {
                    VehiclePropertiesManager_.super.updateUserProfile(userProfile, oldCarAlias, currentVin);
                } catch (final Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler instead of
                    // being lost on the executor thread. carAliasUpdateRunning has already been
                    // reset by the parent's finally block.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public final void deleteUserVehicle(final String vin, final VehicleMetadata metadata) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public final void execute() {
                try {
                    // Callers get no return value; the outcome arrives only as a sticky success or
                    // failure event on the EventBus.
                    VehiclePropertiesManager_.super.deleteUserVehicle(vin, metadata);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
