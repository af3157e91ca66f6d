/*
 * Shared login event handling for fragments that show a splash screen inside the login container.
 * Subclasses supply the splash view and the parent container. The EventBus subscribers toggle the
 * splash, the toolbar progress and the back-button lock as login starts, is cancelled, succeeds or
 * resumes. A successful authorization is recorded on loginManager and then leads to one of three
 * steps: profile completion, finishing login directly with a known vehicle, or vehicle selection.
 * The sticky handlers remove their event first so that a later registration does not replay it.
 */
package de.tellero.carnet.app.account.login;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.account.garage.VehicleSelectionFragment;
import de.tellero.carnet.app.account.garage.VehicleSelectionFragment_;
import de.tellero.carnet.app.account.login.event.BackButtonDisableEvent;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.login.event.LoginUserInterface;
import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import de.tellero.carnet.app.account.authorization.AuthorizationType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLoginFragment
        extends BaseFragment
{
    public AccountManager accountManager;
    protected DebugPreferences_ debugPreferences;
    public LoginManager loginManager;

    /**
     * The container returned here receives the profile-completion and vehicle-selection fragments
     * on its back stack.
     */
    protected abstract LoginContainerFragment getLoginGarageContainerFragment();

    protected abstract LoginSplashScreen getLoginSplashScreen();

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(LoginUserInterface.StartLoginProcess event)
    {
        // The keyboard is closed through the splash view before the splash is made visible.
        AndroidUtils.closeKeyboard(getContext(), getLoginSplashScreen());
        getLoginSplashScreen().setConnectingState(false);
        // The splash is shown without its connecting state.
        getLoginSplashScreen().setVisibility(View.VISIBLE);

        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showTitle(getString(R.string.Overall_Title_Car_Net_Short))
                .showProgress());
        // Back navigation stays locked. In this class only the EnrollmentCanceled handler posts
        // the matching unlock event.
        EventBus.getDefault().post(new BackButtonDisableEvent(true));
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(EnrollmentProcess.EnrollmentCanceled event)
    {
        getLoginSplashScreen().setVisibility(View.GONE);

        EventBus.getDefault().post(new BackButtonDisableEvent(false));
    }

    @Subscribe(sticky=true, threadMode=ThreadMode.MAIN)
    public void onEvent(LoginProcess.AuthorizationSuccessfulEvent event)
    {
        // Removing the sticky event first stops it from being delivered again to a subscriber that
        // registers later.
        EventBus.getDefault().removeStickyEvent(event);
        // User and vehicle are stored before any branch, so they are set on every path, including
        // both early returns.
        this.loginManager.currentUserForLogin = event.getUser();
        this.loginManager.currentVehicleForLogin = event.getVehicleMetadata();

        UserProfile currentUserProfile = event.getUserProfile();
        // A null profile only logs and then falls through to the vehicle checks, so login goes on
        // without the completion step.
        if (currentUserProfile == null)
        {
            L.i("Cannot check profile completion flag on null object!");
        }
        else if ((event.isProfileUpdateSupported()) && (currentUserProfile.isIncomplete()))
        {
            // The completion screen is pushed only when the event reports that profile updates are
            // supported and the profile is incomplete. The method then returns without touching
            // the splash or the vehicle.
            getLoginGarageContainerFragment().addFragmentToStack(UserProfileCompletionFragment_.builder().build(), UserProfileCompletionFragment.TAG);
            return;
        }
        VehicleMetadata vehicleMetadata = event.getVehicleMetadata();
        AuthorizationType authorizationType = AuthorizationType.DEFAULT;
        event.getLoginType();
        // With a known vehicle the splash stays visible and login finishes directly. Without one,
        // the splash is hidden and the vehicle-selection screen is pushed in login context.
        if (vehicleMetadata != null)
        {
            switchVehicleDuringLogin(vehicleMetadata);
            return;
        }
        getLoginSplashScreen().setVisibility(View.GONE);

        getLoginGarageContainerFragment().addFragmentToStack(VehicleSelectionFragment_.builder()
                .usageContext(VehicleSelectionFragment.UsageContext.LOGIN).build(), VehicleSelectionFragment.TAG);
    }

    @Subscribe(sticky=true, threadMode=ThreadMode.MAIN)
    public void onEvent(LoginProcess.ContinueLoginProcess event)
    {
        EventBus.getDefault().removeStickyEvent(event);
        getLoginSplashScreen().setVisibility(View.VISIBLE);
        // The splash is switched to its connecting state and the toolbar shows progress before the
        // account manager continues the login.
        getLoginSplashScreen().setConnectingState(true);

        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showTitle(getString(R.string.Overall_Title_Car_Net_Short))
                .showProgress());
        this.loginManager.accountManager.continueLogin();
    }

    protected final void switchVehicleDuringLogin(VehicleMetadata vehicleMetadata)
    {
        // The splash shows the loading state for the given vehicle. Then loginManager finishes the
        // login for that vehicle with false as its second argument.
        getLoginSplashScreen().setDataLoadingState(vehicleMetadata);
        this.loginManager.finishLoginProcess(vehicleMetadata, false);

        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showTitle(getString(R.string.Overall_Title_Car_Net_Short))
                .showProgress());
    }
}
