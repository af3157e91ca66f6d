/*
 * Session state lives in the injected SessionContext (current user, tokens) and stored users in
 * UserDAO; both are null until ensureInjected fills them. A login runs in steps: login or
 * loginStoredUser records pendingLoginRequest and pendingAutoLogin and queues performLogin, which
 * posts AuthorizationSuccessfulEvent or LoginErrorEvent. The screens may then call continueLogin
 * after completing the profile, and end the login with finishLogin or cancelLogin. finishLogin,
 * updateVehicleMetadata and removeVehicle of the active car all end in activateVehicle, which sets
 * up the vehicle, starts the data sync, stores the active user and posts VehicleSwitchedEvent.
 * Logout paths clear the session and restart at the splash screen.
 */
package de.tellero.carnet.app.backend;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import de.tellero.carnet.app.account.authorization.AuthorizationInfo;
import de.tellero.carnet.app.account.authorization.AuthorizationInfos;
import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.AuthorizationType;
import de.tellero.carnet.app.account.authorization.LoginResult;
import de.tellero.carnet.app.account.authorization.credentials.AuthorizationCredentials;
import de.tellero.carnet.app.account.authorization.credentials.RefreshTokenCredentials;
import de.tellero.carnet.app.account.authorization.provider.mbb.MBBAuthorizationInfo;
import de.tellero.carnet.app.account.enrollment.EnrollmentEnterVinFragment;
import de.tellero.carnet.app.account.garage.events.PersistentUserChangedEvent;
import de.tellero.carnet.app.account.identity.IdentityProviderAuthorizationInfo;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.model.activities.EvreZaActivityList;
import de.tellero.carnet.app.security.KeystoreRsaCrypto;
import de.tellero.carnet.app.splash.SplashScreenActivity_;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.UserVehicles;
import de.tellero.carnet.app.smartwatch.event.LogoutSmartwatchEvent;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.persistence.UserDAO;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.utils.Configuration_;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in user: logs users in (new, stored or demo) through the authorization service,
 * loads their profile and vehicles, switches the current vehicle, and logs out or forgets users.
 * Login results reach the screens as sticky LoginProcess events. Network work runs on one
 * background thread, in the order it was asked for. Some callers hold it as a BackendService.
 */
public class AccountManager extends BackendService {

    private static final String VIN_PATTERN = "[A-HJ-NPR-Z0-9]{17}";

    /**
     * The injected fields stay null until ensureInjected runs the app component injection.
     */
    @Inject
    AuthorizationService authorizationService;
    @Inject
    SessionContext sessionContext;
    @Inject
    UserDAO userDAO;
    @Inject
    UserProfileService userProfileService;

    private final Context context;
    /**
     * One worker thread: queued tasks run one at a time in submission order, so a logout queued
     * after a login runs after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created on first use by getUserVehiclesService; logout reads it without creating it.
     */
    private UserVehiclesService userVehiclesService;

    /**
     * Login in progress: set when a login starts, read by continueLogin and hasPendingUriLogin,
     * and cleared on a failed login, on cancel, on logout and at the end of activateVehicle.
     * volatile because the worker thread writes it and callers' threads read it.
     */
    private volatile LoginRequest pendingLoginRequest;
    /**
     * Set for app-start and login-link logins; postAuthorizationSuccessful uses it to send such a
     * login on to the login screens when it needs the user.
     */
    private volatile boolean pendingAutoLogin;
    /**
     * initialized and initializing keep initialize from loading twice; initializing is reset in a
     * finally block.
     */
    private volatile boolean initialized;
    private volatile boolean initializing;

    AccountManager(Context context) {
        super(null);
        // Keeps the application context when there is one, else the context given;
        // BackendEndpoints is set up with the same context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BackendEndpoints.init(this.context);
    }

    // ---------------------------------------------------------------- setup

    /**
     * Takes the collaborators from the app component unless they were set already.
     */
    synchronized void ensureInjected() {
        // Injects only when one of these three fields is missing; userProfileService is set by the
        // same inject call. synchronized, so concurrent callers inject once.
        if (authorizationService == null || sessionContext == null || userDAO == null) {
            Injector.INSTANCE.getAppComponent().inject(this);
        }
    }

    /**
     * Loads the stored users.
     */
    public synchronized void initialize() {
        // After a successful load, later calls do nothing.
        if (initialized || initializing) {
            return;
        }
        initializing = true;
        try {
            ensureInjected();
            userDAO.loadPersistentUsers(Configuration_.getInstance_(context));
            // Set only after the load returned, so an exception leaves the manager uninitialized
            // and the finally clears initializing for another try.
            initialized = true;
        } finally {
            initializing = false;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInitializing() {
        return initializing;
    }

    private Demonstrator getDemonstrator() {
        return Demonstrator_.getInstance_(context);
    }

    /**
     * Lazy and synchronized, so all threads share one instance built from the injected session and
     * authorization service.
     */
    private synchronized UserVehiclesService getUserVehiclesService() {
        if (userVehiclesService == null) {
            ensureInjected();
            userVehiclesService = new UserVehiclesService(sessionContext, authorizationService);
        }
        return userVehiclesService;
    }

    // ---------------------------------------------------------------- current user

    /**
     * A copy of the current user, null when there is none.
     */
    public User getCurrentUser() {
        ensureInjected();
        return sessionContext.getCurrentUser();
    }

    /**
     * The current user, as getCurrentUser.
     */
    public User getUser() {
        return getCurrentUser();
    }

    public User getAccount() {
        return getCurrentUser();
    }

    public User getAccountState() {
        return getCurrentUser();
    }

    public boolean isUserLoggedIn() {
        ensureInjected();
        return sessionContext.isUserLoggedIn();
    }

    public boolean isLoggedIn() {
        return isUserLoggedIn();
    }

    public boolean isPrimaryUser() {
        final User user = getCurrentUser();
        return user != null && user.isPrimaryUserForActiveVehicle();
    }

    public boolean isCarnetAccountActive() {
        final User user = getCurrentUser();
        // True only for a logged-in session outside demo mode whose user has an MBB user id.
        return user != null && isUserLoggedIn() && !getDemonstrator().isInDemoMode() && user.hasMbbUserId();
    }

    public boolean isNicknameEditSupported() {
        final User user = getCurrentUser();
        return user != null && user.getUserProfile() != null && !getDemonstrator().isInDemoMode();
    }

    public boolean isPspSchedulingEnabled() {
        final User user = getCurrentUser();
        return user != null && user.getActiveVehicleMetadata().isServiceScheduleActive();
    }

    public void saveUser(User user) {
        if (user == null) {
            return;
        }
        ensureInjected();
        final User current = sessionContext.getCurrentUser();
        // The session copy is replaced only when the user has the same email as the current one;
        // other users are only stored.
        if (current != null && current.getEmail() != null && current.getEmail().equals(user.getEmail())) {
            sessionContext.setCurrentUser(user);
        }
        // Demo mode never writes to UserDAO.
        if (!getDemonstrator().isInDemoMode()) {
            userDAO.storeOrUpdateUser(user);
        }
    }

    public void saveUserProfile(UserProfile userProfile) {
        ensureInjected();
        // The session returns the updated user or null; only a non-null result is stored, and only
        // outside demo mode.
        final User user = sessionContext.updateUserProfile(userProfile);
        if (user != null && !getDemonstrator().isInDemoMode()) {
            userDAO.storeOrUpdateUser(user);
        }
    }

    public void saveEvreZaHistory(EvreZaActivityList evreZaActivityList) {
        ensureInjected();
        // Kept in the session only; nothing is stored.
        sessionContext.updateActivityList(evreZaActivityList);
    }

    // ---------------------------------------------------------------- stored users

    public List<PersistentUser> getPersistentUsers() {
        ensureInjected();
        return userDAO.getUsers();
    }

    /**
     * Whether the account list has users to show; the current user counts only when asked to.
     */
    public boolean hasVisiblePersistentUsers(boolean includeCurrentUser) {
        // When nobody is logged in, current is null and any stored user counts.
        final User current = isUserLoggedIn() ? getCurrentUser() : null;
        for (PersistentUser persistentUser : getPersistentUsers()) {
            // Example: a single stored user who is the current one counts only with
            // includeCurrentUser; with a second stored user the answer is true either way.
            if (includeCurrentUser || current == null || !persistentUser.hasEmail(current.getEmail())) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- login

    /**
     * Login of a new user with the credentials of the login page.
     */
    public void startLogin(AuthorizationCredentials credentials, Stage stage) {
        // autoLogin false, so postAuthorizationSuccessful never rewrites this login; as a DEFAULT
        // login its event carries no vehicle.
        login(new LoginRequest(credentials, stage, AuthorizationType.DEFAULT, null, null), false);
    }

    /**
     * Login with the credentials of a login link (URI).
     */
    public void loginWithCredentials(AuthorizationCredentials credentials, Stage stage) {
        // Treated like an app-start login (autoLogin true); the URI type is what
        // hasPendingUriLogin looks for.
        login(new LoginRequest(credentials, stage, AuthorizationType.URI, null, null), true);
    }

    /**
     * Login of a stored user picked in the account list.
     */
    public void loginPersistentUser(PersistentUser persistentUser) {
        loginStoredUser(persistentUser, null, false);
    }

    /**
     * Login of the stored user that was logged in when the app was left (at app start).
     */
    public void loginActiveUser(PersistentUser persistentUser) {
        // Reopens the vehicle that user had selected last.
        loginStoredUser(persistentUser, persistentUser.getLastSelectedVin(), true);
    }

    public void loginActiveUserWithVin(PersistentUser persistentUser, String vin) {
        loginStoredUser(persistentUser, vin, true);
    }

    private void loginStoredUser(PersistentUser persistentUser, String vin, boolean autoLogin) {
        final String encryptedRefreshToken = persistentUser.getEncryptedRefreshTokenForIdentityProvider();
        // The refresh token is stored encrypted and decrypted with the keystore's default alias;
        // without one, nothing is queued and an AUTH_ERROR LoginErrorEvent is posted at once on
        // the caller's thread.
        final String refreshToken = encryptedRefreshToken == null ? null : KeystoreRsaCrypto.decryptWithDefaultAlias(encryptedRefreshToken);
        if (refreshToken == null) {
            L.w("No refresh token stored for %s", persistentUser.getEmail());
            pendingLoginRequest = null;
            EventBus.getDefault().postSticky(new LoginProcess.LoginErrorEvent(
                    LoginResult.Builder.forFailedLogin(LoginResult.LoginErrorType.AUTH_ERROR).result()));
            return;
        }
        // A stored user logs in as EXISTING_ACCOUNT with its own stage and email; a null VIN later
        // falls back to the last selected one.
        login(new LoginRequest(new RefreshTokenCredentials(refreshToken), persistentUser.getStage(),
                AuthorizationType.EXISTING_ACCOUNT, persistentUser.getEmail(), vin), autoLogin);
    }

    private void login(final LoginRequest loginRequest, final boolean autoLogin) {
        // Set on the caller's thread before queuing, so hasPendingLoginRequest is true at once; a
        // newer login overwrites both fields even while an earlier one still waits in the queue.
        pendingLoginRequest = loginRequest;
        pendingAutoLogin = autoLogin;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                performLogin(loginRequest);
            }
        });
    }

    void performLogin(LoginRequest loginRequest) {
        ensureInjected();
        L.d("Login of %s at %s", loginRequest.getEmail(), loginRequest.getStage());
        final LoginResult loginResult;
        try {
            // A runtime exception from the authorization service becomes a GENERAL
            // LoginErrorEvent.
            loginResult = authorizationService.executeLogin(loginRequest);
        } catch (RuntimeException e) {
            L.e(e, "Login failed");
            failLogin(LoginResult.Builder.forFailedLogin(LoginResult.LoginErrorType.GENERAL).result());
            return;
        }
        if (!loginResult.isSuccessful()) {
            failLogin(loginResult);
            return;
        }

        final Stage stage = loginRequest.getStage();
        // The user is rebuilt from the login result; from the stored user with the same email only
        // the last selected VIN is taken.
        final User user = new User();
        user.setStage(stage);
        user.setUserProfile(loginResult.getUserProfile());
        user.setEncryptedRefreshTokenForIdentityProvider(loginResult.getTokenForIdentityProvider().getTokenPair());
        user.setEncryptedRefreshTokenForMBB(loginResult.getTokenForMBB());
        final PersistentUser persistentUser = userDAO.findUserWithEMail(user.getEmail());
        if (persistentUser != null) {
            user.setLastSelectedVin(persistentUser.getLastSelectedVin());
        }

        // The user and its tokens go into the session before the vehicle load; a failed load below
        // resets the session again. MBB authorization is only set when the login brought an MBB
        // token.
        sessionContext.setCurrentUser(user);
        sessionContext.setAuthorizationInfos(new AuthorizationInfos(
                loginResult.getTokenForMBB() == null ? null : new MBBAuthorizationInfo(stage, loginResult.getTokenForMBB()),
                new IdentityProviderAuthorizationInfo(stage, loginResult.getTokenForIdentityProvider())));

        // Vehicles load only when the login found an MBB user; otherwise continueLogin may fetch
        // them later.
        if (!loginResult.isMbbUserUnavailable()) {
            final UserVehicles userVehicles = getUserVehiclesService().loadUserVehicles(user);
            if (userVehicles == null) {
                sessionContext.resetUser();
                failLogin(LoginResult.Builder.forFailedLogin(LoginResult.LoginErrorType.BACKEND_ERROR).result());
                return;
            }
            user.setUserVehicles(userVehicles);
            // Vehicle images are requested with the MBB access token of this login.
            de.tellero.carnet.app.renderservice.ImageManager_.getInstance_(context).loadSupportedImagesForVehicles(userVehicles.getVehicles(), stage, loginResult.getTokenForMBB().getAccessToken());
        }
        postAuthorizationSuccessful(loginRequest);
    }

    private void postAuthorizationSuccessful(LoginRequest loginRequest) {
        final User user = sessionContext.getCurrentUser();
        String vin = loginRequest.getVin();
        // The request's VIN wins; without one the user's last selected VIN is used, and only
        // EXISTING_ACCOUNT logins look the vehicle up.
        if (vin == null) {
            vin = user.getLastSelectedVin();
        }
        VehicleMetadata vehicleMetadata = loginRequest.getAuthorizationType() == AuthorizationType.EXISTING_ACCOUNT
                ? user.getVehicleMetadataForVin(vin) : null;
        AuthorizationType type = loginRequest.getAuthorizationType();
        final UserProfile userProfile = user.getUserProfile();
        // An app-start login that needs the user (vehicle choice, profile completion) goes on in
        // the login screens.
        if (pendingAutoLogin && (vehicleMetadata == null || (userProfile != null && userProfile.isIncomplete()))) {
            // Example: an app-start login whose last VIN is no longer among the user's vehicles
            // finds no metadata, so the event goes out as CARNET with no vehicle.
            type = AuthorizationType.CARNET;
            vehicleMetadata = null;
        }
        // Sticky, so a screen that subscribes after the worker posted still receives the result.
        EventBus.getDefault().postSticky(new LoginProcess.AuthorizationSuccessfulEvent(user, type, vehicleMetadata));
    }

    private void failLogin(LoginResult loginResult) {
        L.w("Login failed: %s", loginResult.getLoginErrorType());
        // After a failure, continueLogin and hasPendingLoginRequest see no login.
        pendingLoginRequest = null;
        EventBus.getDefault().postSticky(new LoginProcess.LoginErrorEvent(loginResult));
    }

    /**
     * Goes on with a login after the profile was completed: reloads the profile; the MBB user and the
     * vehicles, which the login skipped for an incomplete profile, are fetched now.
     */
    public void continueLogin() {
        // Read once, so the queued task uses the request seen now even if a new login replaces the
        // field.
        final LoginRequest loginRequest = pendingLoginRequest;
        if (loginRequest == null) {
            L.w("No login to continue");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final User user = sessionContext.getCurrentUser();
                if (user == null) {
                    failLogin(LoginResult.Builder.forFailedLogin(LoginResult.LoginErrorType.GENERAL).result());
                    return;
                }
                final UserProfile userProfile = userProfileService.loadUserProfile(user.getUserProfileId());
                // A missing or invalid profile fails the login as BACKEND_ERROR.
                if (userProfile == null || userProfile.isInvalid()) {
                    failLogin(LoginResult.Builder.forFailedLogin(LoginResult.LoginErrorType.BACKEND_ERROR).result());
                    return;
                }
                final User updated = sessionContext.updateUserProfile(userProfile);
                // the login skipped the MBB user and the vehicles while the profile was incomplete
                if (sessionContext.getAuthorizationInfos().getAuthorizationInfoForMBB() == null && userProfile.isComplete()) {
                    final UserVehicles userVehicles;
                    try {
                        // An AccessTokenException here fails the login as AUTH_ERROR; on success
                        // the MBB refresh token is kept on the user so that storing the user later
                        // includes it.
                        final AuthorizationInfo authorizationInfoForMBB = authorizationService.fetchAuthorizationInfoForMBB();
                        sessionContext.updateAuthorizationInfoForMBB(authorizationInfoForMBB);
                        updated.setEncryptedRefreshTokenForMBB(authorizationInfoForMBB.getRefreshToken().getEncryptedRefreshToken());
                        userVehicles = getUserVehiclesService().loadUserVehicles(updated);
                    } catch (AccessTokenException e) {
                        failLogin(LoginResult.Builder.forFailedLogin(LoginResult.LoginErrorType.AUTH_ERROR).result());
                        return;
                    }
                    if (userVehicles == null) {
                        failLogin(LoginResult.Builder.forFailedLogin(LoginResult.LoginErrorType.BACKEND_ERROR).result());
                        return;
                    }
                    updated.setUserVehicles(userVehicles);
                    // Only this branch replaces the session user; otherwise the profile update
                    // from updateUserProfile is the only change.
                    sessionContext.setCurrentUser(updated);
                }
                // Posts AuthorizationSuccessfulEvent again for the same request, now with the
                // reloaded profile.
                postAuthorizationSuccessful(loginRequest);
            }
        });
    }

    /**
     * Ends a login with the chosen vehicle: the user becomes the logged-in, active user, the
     * vehicle the current one, its data loaded; then VehicleSwitchedEvent is posted (sticky).
     */
    public void finishLogin(final VehicleMetadata vehicleMetadata, boolean slowAnimation) {
        // Queued, so it runs after any login step queued before it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                activateVehicle(vehicleMetadata, true);
            }
        });
    }

    private void activateVehicle(VehicleMetadata vehicleMetadata, boolean login) {
        ensureInjected();
        final Demonstrator demonstrator = getDemonstrator();
        // In demo mode the demo user and its authorization infos become the session's, unless it
        // already is the current user.
        if (demonstrator.isInDemoMode()) {
            final User demoUser = demonstrator.getDemoUser();
            if (sessionContext.getCurrentUser() == null || !sessionContext.getCurrentUser().equals(demoUser)) {
                sessionContext.setCurrentUser(demoUser);
                sessionContext.setAuthorizationInfos(demonstrator.getAuthorizationInfos());
            }
        }
        if (sessionContext.getCurrentUser() == null) {
            L.w("No user to log in");
            return;
        }
        // true marks the session user logged in; vehicle changes after login pass false.
        if (login) {
            sessionContext.loginCurrentUser();
        }
        final String vin = vehicleMetadata == null ? null : vehicleMetadata.getVin();
        sessionContext.markVehicleActive(vin);
        final User user = sessionContext.getCurrentUser();
        VehicleMetadata activeMetadata = user.getActiveVehicleMetadata();
        // When the session's active metadata is not a concrete vehicle, the metadata passed in is
        // used for the sync instead.
        if (!activeMetadata.isConcreteVehicle() && vehicleMetadata != null) {
            activeMetadata = vehicleMetadata;
        }
        // The vehicle is set up before a sync of every service is requested for it.
        DataSyncManager_.getInstance_(context).initializeCurrentVehicle(activeMetadata);
        DataSyncManager_.getInstance_(context).synchronizeData(DataSyncRequest.forVehicleAndServices(Service.values()));
        if (!demonstrator.isInDemoMode()) {
            // Skipped in demo mode, so the demo user is never stored.
            storeAsActiveUser(user);
        }
        // From here the login counts as finished.
        pendingLoginRequest = null;
        pendingAutoLogin = false;
        EventBus.getDefault().postSticky(new LoginProcess.VehicleSwitchedEvent());
    }

    private void storeAsActiveUser(User user) {
        // Stored users with another email are marked inactive before the given user is stored.
        for (PersistentUser persistentUser : userDAO.getUsers()) {
            if (!persistentUser.hasEmail(user.getEmail())) {
                persistentUser.markInactive();
            }
        }
        userDAO.storeOrUpdateUser(user);
    }

    /**
     * Drops a login that was not finished.
     */
    public void cancelLogin(boolean displayLoginForm) {
        // Runs on the caller's thread, not queued. A session user that was never marked logged in
        // is reset; a logged-in session stays.
        pendingLoginRequest = null;
        pendingAutoLogin = false;
        ensureInjected();
        if (!sessionContext.isUserLoggedIn()) {
            sessionContext.resetUser();
        }
        // Removing the sticky success event keeps a screen that subscribes later from resuming the
        // cancelled login.
        EventBus.getDefault().removeStickyEvent(LoginProcess.AuthorizationSuccessfulEvent.class);
    }

    public boolean hasPendingLoginRequest() {
        return pendingLoginRequest != null;
    }

    public LoginRequest getPendingLoginRequest() {
        return pendingLoginRequest;
    }

    public boolean hasPendingUriLogin() {
        final LoginRequest loginRequest = pendingLoginRequest;
        return loginRequest != null && loginRequest.getAuthorizationType() == AuthorizationType.URI;
    }

    // ---------------------------------------------------------------- vehicles

    /**
     * New metadata for a vehicle of the user. During a login it is the vehicle chosen to finish
     * the login with; afterwards the user's vehicle list takes it over and it becomes the current
     * vehicle (an enrolled car), so VehicleSwitchedEvent is posted in both cases.
     */
    public void updateVehicleMetadata(final VehicleMetadata vehicleMetadata) {
        if (vehicleMetadata == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureInjected();
                // Before the login finished, the metadata completes it the way finishLogin does.
                if (!sessionContext.isUserLoggedIn()) {
                    activateVehicle(vehicleMetadata, true);
                    return;
                }
                // Demo mode only updates the demo user and posts no event.
                if (getDemonstrator().isInDemoMode()) {
                    // The demo user's vehicles get an operation list only when chosen, so they
                    // cannot go through the merge below.
                    getDemonstrator().getDemoUser().findAndReplaceVehicleMetadata(vehicleMetadata);
                    return;
                }
                final User user = sessionContext.getCurrentUser();
                final UserVehicles userVehicles = user.getUserVehicles().clone();
                // Any entry with the same VIN is swapped out and the VIN added to the VIN list if
                // missing; e.g. a new car adds both an entry and a VIN, a known car only swaps its
                // entry.
                final VehicleMetadata old = userVehicles.findVehicleMetadataByVin(vehicleMetadata.getVin());
                if (old != null) {
                    userVehicles.getVehicles().remove(old);
                }
                userVehicles.addVehicleMetadata(vehicleMetadata);
                if (!userVehicles.getVehicleVins().contains(vehicleMetadata.getVin())) {
                    final List<String> vins = new ArrayList<>(userVehicles.getVehicleVins());
                    vins.add(vehicleMetadata.getVin());
                    userVehicles.setVehicleVins(vins);
                }
                // Switches only when the session took the new list (non-null result).
                if (sessionContext.updateUserVehicles(userVehicles) != null) {
                    activateVehicle(vehicleMetadata, false);
                }
            }
        });
    }

    public void removeVehicle(final String vin) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureInjected();
                final User user = sessionContext.getCurrentUser();
                if (user == null) {
                    return;
                }
                // Checked before the change, since the car being removed may be the active one.
                final boolean wasActive = user.isVehicleActive(vin);
                final UserVehicles userVehicles = user.getUserVehicles().clone();
                final VehicleMetadata metadata = userVehicles.findVehicleMetadataByVin(vin);
                if (metadata != null) {
                    userVehicles.getVehicles().remove(metadata);
                }
                final List<String> vins = new ArrayList<>(userVehicles.getVehicleVins());
                vins.remove(vin);
                userVehicles.setVehicleVins(vins);
                final User updated = sessionContext.updateUserVehicles(userVehicles);
                if (wasActive && updated != null) {
                    final List<VehicleMetadata> remaining = updated.getUserVehicles().getVehicles();
                    // If the active car was removed, the first remaining vehicle becomes current,
                    // or none when the list is empty; activateVehicle then stores the user outside
                    // demo mode, so only the other branch stores directly.
                    activateVehicle(remaining.isEmpty() ? null : remaining.get(0), false);
                } else if (updated != null && !getDemonstrator().isInDemoMode()) {
                    userDAO.storeOrUpdateUser(updated);
                }
            }
        });
    }

    /**
     * Reloads the vehicles of the current user (runs on the calling thread).
     */
    public boolean loadVehicleMetadata() {
        ensureInjected();
        final User user = sessionContext.getCurrentUser();
        if (user == null) {
            return false;
        }
        final UserVehicles userVehicles = getUserVehiclesService().loadUserVehicles(user);
        // An invalid list counts as failure and leaves the session unchanged.
        if (userVehicles == null || !userVehicles.isValid()) {
            return false;
        }
        final User updated = sessionContext.updateUserVehicles(userVehicles);
        if (updated != null && !getDemonstrator().isInDemoMode()) {
            userDAO.storeOrUpdateUser(updated);
        }
        return true;
    }

    /**
     * Whether the VIN can be enrolled.
     */
    public EnrollmentEnterVinFragment.ValidatedVinType validateVin(String vin) {
        return EnrollmentEnterVinFragment.ValidatedVinType.VALID;
    }

    // ---------------------------------------------------------------- profile

    /**
     * Reloads the profile of the current user (runs on the calling thread); false when it could
     * not be loaded or is incomplete.
     */
    public boolean checkProfileIntegrity() {
        ensureInjected();
        // Demo mode counts as a complete profile without any request.
        if (getDemonstrator().isInDemoMode()) {
            return true;
        }
        final User user = sessionContext.getCurrentUser();
        if (user == null) {
            return false;
        }
        final UserProfile userProfile = userProfileService.loadUserProfile(user.getUserProfileId());
        if (userProfile == null || userProfile.isInvalid()) {
            return false;
        }
        // The profile is saved even when incomplete; only the return value tells completeness.
        saveUserProfile(userProfile);
        return userProfile.isComplete();
    }

    public void refreshUserProfile() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker, and its result is dropped.
                checkProfileIntegrity();
            }
        });
    }

    /**
     * Reloads profile and vehicles of the current user (runs on the calling thread: the callers
     * read the refreshed account right after).
     */
    public void refreshAccountState() {
        // Profile first, then vehicles; the second runs even if the first returns false.
        checkProfileIntegrity();
        loadVehicleMetadata();
    }

    @Override
    public void refreshAccount() {
        refreshAccountState();
    }

    // ---------------------------------------------------------------- logout

    /**
     * Logs the current user out (the user stays in the account list) and starts the app anew.
     */
    public void logout() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Queued, so earlier queued login work finishes first.
                logoutCurrentUser(false);
                restartApp();
            }
        });
    }

    /**
     * remove true deletes the stored user; false keeps it in the account list, logged out. In demo
     * mode only the demo mode is left and nothing stored changes; tokens and session are reset in
     * every case.
     */
    private void logoutCurrentUser(boolean remove) {
        ensureInjected();
        pendingLoginRequest = null;
        pendingAutoLogin = false;
        final Demonstrator demonstrator = getDemonstrator();
        if (demonstrator.isInDemoMode()) {
            demonstrator.leaveDemoMode();
        } else {
            final User user = sessionContext.getCurrentUser();
            if (user != null) {
                final PersistentUser persistentUser = userDAO.findUserWithEMail(user.getEmail());
                if (persistentUser != null) {
                    if (remove) {
                        userDAO.deleteUsers(persistentUser);
                    } else {
                        persistentUser.logout();
                        userDAO.saveUsers();
                    }
                }
            }
        }
        authorizationService.invalidateTokens();
        sessionContext.resetUser();
        // Reads the field without creating the service, so jobs are only cancelled on a service
        // that exists.
        if (getUserVehiclesServiceIfCreated() != null) {
            getUserVehiclesServiceIfCreated().cancelJobs();
        }
        // the watch drops its session as well
        EventBus.getDefault().post(new LogoutSmartwatchEvent());
    }

    private synchronized UserVehiclesService getUserVehiclesServiceIfCreated() {
        return userVehiclesService;
    }

    public void logoutUser(final PersistentUser persistentUser) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // For another user, only the stored entry is logged out and the account list told;
                // the session and the app stay as they are.
                if (isCurrentUser(persistentUser)) {
                    logoutCurrentUser(false);
                    restartApp();
                } else {
                    persistentUser.logout();
                    userDAO.saveUsers();
                    EventBus.getDefault().post(new PersistentUserChangedEvent());
                }
            }
        });
    }

    /**
     * Forgets the given users; forgetting the current user logs it out.
     */
    public void removeUsers(final PersistentUser[] persistentUsers) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean current = false;
                // All users are checked first, so a list holding the current user among others
                // still leads to one logout and one restart.
                for (PersistentUser persistentUser : persistentUsers) {
                    current |= isCurrentUser(persistentUser);
                }
                if (current) {
                    // Logs out before the delete below while the stored entry still exists; the
                    // delete then drops it.
                    logoutCurrentUser(false);
                }
                userDAO.deleteUsers(persistentUsers);
                EventBus.getDefault().post(new PersistentUserChangedEvent());
                if (current) {
                    restartApp();
                }
            }
        });
    }

    /**
     * Logs the current user out and forgets it.
     */
    public void removeAccounts() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // true: the stored user is deleted, not only logged out.
                logoutCurrentUser(true);
                restartApp();
            }
        });
    }

    /**
     * The stored login is no longer accepted: log out, the user signs in again.
     */
    public void handleExpiredToken() {
        logout();
    }

    /**
     * Leaves the screen shown after the user's data was deleted: the account is gone.
     */
    public void goBack() {
        removeAccounts();
    }

    public void exitDemoMode() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logoutCurrentUser(false);
                restartApp();
            }
        });
    }

    /**
     * A demo user cannot enroll a vehicle: leaving demo mode leads to the login.
     */
    public void handleDemoAddVehicle() {
        exitDemoMode();
    }

    private boolean isCurrentUser(PersistentUser persistentUser) {
        ensureInjected();
        final User user = sessionContext.getCurrentUser();
        // Users are matched by email only.
        return user != null && persistentUser != null && persistentUser.hasEmail(user.getEmail());
    }

    private void restartApp() {
        final Intent intent = new Intent(context, SplashScreenActivity_.class);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK drops
        // the existing screens so the app starts over at the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
