/*
 * Holds the state of one login attempt and starts or ends it through the account manager.
 * loginNewUser and loginDemoUser both first post a start event on the default EventBus. The demo
 * path then switches into demo mode and posts a sticky success or error event itself.
 * finishLoginProcess and cancelLoginProcess clear the per-attempt fields before handing over to
 * the account manager. Authorization providers are picked from the injected identity providers, so
 * setup must have run before any lookup.
 */
package de.tellero.carnet.app.account.login;

import de.tellero.carnet.app.account.authorization.credentials.AuthorizationCredentials;
import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationUrlData;
import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager;
import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.login.event.LoginUserInterface;
import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.DemoUser;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.Configuration;
import de.tellero.carnet.app.utils.L;

import java.util.Set;

import de.tellero.carnet.app.account.authorization.AuthorizationType;

import org.greenrobot.eventbus.EventBus;

public class LoginManager {

    DebugPreferences_ debugPreferences;

    /**
     * Set by loginNewUser and reset to null when the attempt is finished or cancelled.
     */
    public Stage loginStage = null;

    public AccountManager accountManager;

    VehicleEnrollmentManager vehicleEnrollmentManager;

    Demonstrator demonstrator;

    UserProfileService userProfileService;

    Configuration configuration;

    VehicleMetadata currentVehicleForLogin;
    public User currentUserForLogin;

    public PersistentUser selectedKnownUser = null;

    Set<IdentityProvider> identityProviders;

    AuthorizationService authorizationService;

    final void setup() {
        // Fills userProfileService, identityProviders and authorizationService. getAuthorizationProviderForStage needs
        // identityProviders, so this must run first.
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    public final void loginNewUser(AuthorizationCredentials authorizationCredentials, Stage newStage) {

        EventBus.getDefault().post(new LoginUserInterface.StartLoginProcess());

        loginStage = newStage;
        accountManager.startLogin(authorizationCredentials, newStage);

    }

    public final void loginDemoUser(VehicleMetadata vehicleMetadata) {

        EventBus.getDefault().post(new LoginUserInterface.StartLoginProcess());

        // Demo mode is entered before the demo user is fetched. If a later step throws, a sticky
        // LoginErrorEvent is posted and demo mode stays entered.
        demonstrator.enterDemoMode();

        try{
            DemoUser demoUser = demonstrator.getDemoUser();
            demonstrator.loadVehicleMetaDataAndActivateFrom(vehicleMetadata);

            // A sticky post keeps the event for subscribers that register after it was sent. The
            // event carries the demo user, the DEMO type and that user's active vehicle metadata.
            EventBus.getDefault().postSticky(
                    new LoginProcess.AuthorizationSuccessfulEvent(demoUser, AuthorizationType.DEMO, demoUser.getActiveVehicleMetadata()));

        }catch (Exception ex){

            L.e(ex, "Could not login demo user.");
            EventBus.getDefault().postSticky(new LoginProcess.LoginErrorEvent());
        }
    }

    public final void finishLoginProcess(VehicleMetadata vehicle, boolean slowAnimation) {
        // The per-attempt fields are already empty by the time finishLogin is called.
        clearInternalState();
        accountManager.finishLogin(vehicle, slowAnimation);
    }

    public final void cancelLoginProcess(boolean displayLoginForm) {
        L.v("Abort login process");
        clearInternalState();
        accountManager.cancelLogin(displayLoginForm);
    }

    private void clearInternalState()
    {
        currentUserForLogin = null;
        currentVehicleForLogin = null;
        selectedKnownUser = null;
        loginStage = null;
    }

    public final boolean isAutoLoginByUri(){
        // The && stops at the first false check, so getPendingLoginRequest is only called when
        // hasPendingUriLogin is true.
        return accountManager.hasPendingUriLogin() && accountManager.getPendingLoginRequest().getAuthorizationType() == AuthorizationType.URI;
    }

    public final AuthorizationProvider getAuthorizationProviderForStage(Stage stage ) {

        // Returns the authorization provider of the first identity provider that claims the stage,
        // in the set's iteration order, or null when none does.
        for (IdentityProvider p : identityProviders)
        {
            if(p.isResponsibleForStage(stage))
            {
                return p.authorizationProvider;
            }
        }
        return null;
    }

    public final AuthorizationUrlData getAuthorizationUrlData(Stage stage, String loginHint) {
        // Uses the provider chosen for the stage and passes the login hint through unchanged.
        return getAuthorizationProviderForStage(stage).getAuthorizationUrlForStage(stage, loginHint);
    }

}
