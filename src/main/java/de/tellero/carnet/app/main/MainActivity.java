/*
 * Runs the app's main screen as one fragment back stack whose bottom entry is the MainFragment,
 * with further screens added above it in response to EventBus events. Lifecycle callbacks register
 * the invitation manager on the bus, start and stop location updates, run root and fingerprint
 * lock checks, and queue follow-up dialogs once the activity is resumed: preferred service
 * partner, dealer schedule, FOD, app rating and feedback. Most of these dialogs are only offered
 * while the stack holds exactly one entry and no external-app deep link is pending. When a dialog
 * or the biometrics prompt closes, showNextDialogIfRequired chains to the next dialog. Vehicle
 * switch and deep-link events reset the stack to the main screen and refresh the tab fragments.
 */
package de.tellero.carnet.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.account.login.event.BackButtonDisableEvent;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.account.permissions.PermissionMainFragment_;
import de.tellero.carnet.app.account.permissions.PermissionTabFragment;
import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseActivity;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.combustion.AuxHeatingManager;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.deeplink.DeepLinkManager;
import de.tellero.carnet.app.deeplink.events.DeeplinkEvents;
import de.tellero.carnet.app.deeplink.events.OpenScreenAfterDeeplinkMessageEvent;
import de.tellero.carnet.app.deeplink.events.OpenScreenAfterDeeplinkMessageEvent.MainFragmentTab;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.events.UserInvitation;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.ui.InvitationFailedDialog;
import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.main.DialogManager.DialogType;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.dialogs.InputDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.AccountFragment;
import de.tellero.carnet.app.main.overview.WobMenuFragment;
import de.tellero.carnet.app.main.overview.menu.events.Menu;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager;
import de.tellero.carnet.app.main.rating.ui.AppStoreRatingDialog_;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.notification.SuccessNotificationManager;
import de.tellero.carnet.app.notification.event.ShowSuccessNotificationEvent;
import de.tellero.carnet.app.notification.ui.SuccessNotificationView;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.root.RootInfoEvents;
import de.tellero.carnet.app.root.RootManager;
import de.tellero.carnet.app.security.SpinCryptoManager;
import de.tellero.carnet.app.security.fingerprint.FingerprintManager;
import de.tellero.carnet.app.security.FingerprintLockScreen;
import de.tellero.carnet.app.security.spin.ScreenNavigator;
import de.tellero.carnet.app.security.spin.SpinVerificationTags;
import de.tellero.carnet.app.splash.SplashScreenActivity_;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.tutorial.TutorialFragment;
import de.tellero.carnet.app.tutorial.TutorialFragment_;
import de.tellero.carnet.app.tutorial.TutorialManager;
import de.tellero.carnet.app.tutorial.events.TutorialEvents;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.validation.MinLengthValidator;
import de.tellero.carnet.app.vehicle.poi.events.DestinationEvent;

import de.tellero.carnet.app.session.event.AppRestartEvent;
import de.tellero.carnet.app.session.event.ServiceDialogsRefreshEvent;

import de.tellero.carnet.app.root.LoginStateCode;

import de.tellero.carnet.app.security.biometrics.event.BiometricsDialogClosedEvent;
import de.tellero.carnet.app.security.biometrics.event.SecurityPinEvent;
import de.tellero.carnet.app.security.biometrics.event.BiometricsCompletedEvent;
import de.tellero.carnet.app.security.biometrics.event.FingerprintDisabledEvent;
import de.tellero.carnet.app.security.biometrics.event.FingerprintDialogShownEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import de.tellero.carnet.app.security.usage.FingerprintUsage;

import de.tellero.carnet.app.security.screen.SecurityScreen;

import static org.greenrobot.eventbus.ThreadMode.MAIN;
import static org.greenrobot.eventbus.ThreadMode.MAIN_ORDERED;

/**
 * Listens to back-stack changes so it can show or hide the toolbar and pause or resume the
 * MainFragment when other screens cover it or are removed.
 */
public class MainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Shared by every instance and filled once in the static block, so the receiver reacts to
     * manual time changes, time zone changes and date rollover.
     */
    private static final IntentFilter timeOrZoneChangedFilter = new IntentFilter();

    static {
        timeOrZoneChangedFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeOrZoneChangedFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeOrZoneChangedFilter.addAction(Intent.ACTION_DATE_CHANGED);
    }

    /**
     * Put on the EventBus in onResume and taken off in onDestroy through register and unregister,
     * so it gets events only while this activity is alive.
     */
    EvreZaManager5 dkyEvreZaUiManager;
    DeepLinkManager deepLinkManager;
    PreferredServicePartnerManager preferredServicePartnerManager;
    AppStoreRatingManager appStoreRatingManager;
    CalendarAppointmentManager calendarAppointmentManager;
    RootManager rootManager;
    SpinCryptoManager cryptoManager;
    FingerprintManager fingerprintManager;
    FingerprintLockScreen fingerprintLockScreen;
    AuxHeatingManager auxHeatingManager;
    AnalyticsManager analyticsManager;
    SuccessNotificationManager successNotificationManager;
    LocationManager locationManager;
    FodManager fodManager;
    Demonstrator demonstrator;
    DialogManager dialogManager;
    AccountManager accountManager;
    TutorialManager tutorialManager;
    DataSyncManager dataSyncManager;
    StringFormatter formatter;
    AppBarLayout toolbarAppBarLayout;
    FrameLayout fragmentContainer;
    SuccessNotificationView successNotificationView;
    /**
     * Cleared on the first onStart, so the application fonts are set once per activity instance
     * and not on every return to the foreground.
     */
    private boolean hasToInitFonts = true;
    private Toast closeAppToast;
    /**
     * Set from BackButtonDisableEvent and reset to false on a vehicle switch; while true,
     * onBackPressed returns right after notifying the lock screen.
     */
    private boolean isBackButtonDisabled = false;
    /**
     * Set at the end of onPause and read in onResume, so the root check runs again only after the
     * activity comes back, not on its first resume.
     */
    private boolean wasInBackground = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread, so the rating callback runs on the UI thread.
     */
    private Handler handler = new Handler();
    private final BroadcastReceiver timeOrZoneChangedReceiver = new TimeOrZoneChangedReceiver();
    /**
     * Holds a fully built share error dialog while the fingerprint dialog is up; the
     * BiometricsDialogClosedEvent handler shows it and then clears it.
     */
    private InputDialog.Builder sharePOIDialog;
    /**
     * True between FingerprintDialogShownEvent and BiometricsDialogClosedEvent; the share error
     * handler reads it to decide between showing now and deferring.
     */
    private boolean fingerprintDialogShown;

    /**
     * Posted with a 3000 ms delay by startAppRatingSchedule. The stack size is checked again here
     * because the user may have opened another screen during the delay. The guards are tried in
     * order and each one logs why it stopped, so a single log line names the first failing
     * condition. Only when every guard passes is the dialog built and shown.
     */
    private final Runnable showAppRatingDialogCallback = () -> {
        L.v("Check if rating dialog should be shown");
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {

            boolean shouldShowAppRatingDialog = false;

            if (!appStoreRatingManager.dialogManager.canShowAnyMoreDialogs()) {
                L.d("Do not show app rate dialog - 2 dialogs are already visible");
            } else if (appStoreRatingManager.appStoreRatingDialog != null) {
                L.d("Do not show app rate dialog - dialog already visible");
            } else if (appStoreRatingManager.appRatingStatistics.shouldNotAsk()) {
                L.d("Do not show app rate dialog - should not ask within 4 weeks");
            } else if (appStoreRatingManager.appRatingStatistics.alreadyRatedForAppVersion("1.11.2")) {
                L.d("Do not show app rate dialog - already rated for app version (%s)", "1.11.2");
            } else if (!AndroidUtils.isNetworkAvailable(MainActivity.this)) {
                L.d("Do not show app rate dialog - no internet connection");
            } else if (!appStoreRatingManager.accountManager.isUserLoggedIn()) {
                L.d("Do not show app rate dialog - no logged in user");
            } else {
                Vehicle currentVehicle = appStoreRatingManager.dataSyncManager.getCurrentVehicle();
                if (currentVehicle == null) {
                    L.d("Do not show app rate dialog - no selected vehicle");
                } else if (currentVehicle.getMetadata().isGuestUser()) {
                    L.d("Do not show app rate dialog - user is in guest role");
                } else if (appStoreRatingManager.appRatingStatistics.getDaysUsedTheApp() < 3) {
                    L.d("Do not show app rate dialog - user did not used app for 3 or more days");
                } else if (!appStoreRatingManager.appRatingStatistics.areSuccessfulExecutionConditionsMet()) {
                    L.d("Do not show app rate dialog - execution conditions not met");
                } else {
                    shouldShowAppRatingDialog = true;
                }
            }
            if (shouldShowAppRatingDialog) {
                // Storing the dialog on the manager is what makes the earlier non-null check stop
                // a second dialog while this one is still open.
                appStoreRatingManager.appStoreRatingDialog = AppStoreRatingDialog_.build(MainActivity.this);
                // Registered with the dialog manager before it is shown, so the count that
                // canShowAnyMoreDialogs reads already includes it.
                appStoreRatingManager.dialogManager.registerDialog();
                appStoreRatingManager.appStoreRatingDialog.show();
            }
        }
    };

    /**
     * A non-null saved state means the system rebuilt the activity. Instead of restoring it, the
     * splash screen is started in a new, cleared task and this instance finishes. Passing null to
     * super keeps the framework from restoring the saved fragments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        AppCenter.start(getApplication(), "YOUR_APP_CENTER_SECRET", Crashes.class);
        L.i("Start main activity with saved instance state: %s", savedInstanceState);

        if (savedInstanceState != null) {
            SplashScreenActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            finish();
            // This early return skips the app-start counter and the receiver registration, so
            // onDestroy's unregisterReceiver then throws and is caught there.
            return;
        }

        // Do not increment app-start-counter if app was started from external app
        if (!isExternalAppDeeplinkingInProgress()) {
            fodManager.incrementAppStartCounter();
        }

        // Paired with unregisterReceiver in onDestroy; the receiver stays registered for the whole
        // life of the activity, including while it is paused.
        registerReceiver(timeOrZoneChangedReceiver, timeOrZoneChangedFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result goes to the lock screen, which handles the request codes of any
        // screen it started.
        fingerprintLockScreen.handleActivityResult(requestCode, resultCode);
    }

    public final void showToolbar(final boolean show) {
        // GONE, not INVISIBLE, so the fragment container takes the toolbar's space when it is
        // hidden.
        toolbarAppBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Both calls share one try, so an exception from the invitation manager's unregister also
        // skips unregisterReceiver; the failure is logged and does not stop super.onDestroy.
        try {
            unregister();
            unregisterReceiver(timeOrZoneChangedReceiver);
        } catch (Exception e) {
            L.d("Can´t unregister timeOrZoneChangedReceiver " + e.getLocalizedMessage());
        }
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        L.d("Save instance state in MainActivity.");
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (hasToInitFonts) {
            hasToInitFonts = false;
            ((ModApp) getApplicationContext()).setFonts();
        }
    }

    @Override
    public void onResume() {
        // Lifecycle tracking starts before super.onResume and is stopped in onPostResume, which
        // brackets the resume phase.
        analyticsManager.trackLifecycle(this, null);
        super.onResume();
        // register checks isRegistered first, because EventBus throws if the same subscriber
        // registers twice and onResume runs on every return to the foreground.
        register();
        // Added here and removed in onPause, so back-stack changes update the toolbar and
        // MainFragment only while the activity is in the foreground.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        calendarAppointmentManager.updateAppointmentsAsyncWithDelay(this);

        if (wasInBackground) {
            wasInBackground = false;
            // A root check that already failed is reported again as ROOT_CHECK_FAILED instead of
            // being run again; otherwise a new check starts, and onPause stops it again.
            if (!rootManager.isRootCheckPassed()) {
                rootManager.handleLoginState(LoginStateCode.ROOT_CHECK_FAILED);
            } else {
                rootManager.checkRootStatus();
            }
        }
    }

    @Override
    public void onPostResume() {
        analyticsManager.stopLifecycleTracking();
        super.onPostResume();

        // Fingerprint for the security PIN is switched off once the fingerprint can no longer be
        // used (none enrolled, or locked).
        if (!(fingerprintManager.isFingerprintAvailable() && !fingerprintManager.isFingerprintLocked()) &&
                fingerprintManager.isFingerprintEnabled(FingerprintUsage.SPIN)) {
            fingerprintManager.setFingerprintEnabled(false, FingerprintUsage.SPIN);
        }

        // Runs after super.onPostResume, so the lock screen is checked once the activity is fully
        // resumed.
        fingerprintLockScreen.checkLockScreen();

        // While authentication is in progress the service and rating dialogs are skipped, so they
        // do not stack on top of the authentication screen.
        if (!fingerprintStateManager.isAuthenticationInProgress()) {
            showSetPspDialogIfRequired();
            showDealerScheduleDialogIfRequired();
            startAppRatingSchedule();
            appStoreRatingManager.showFeedbackDialogIfRequired(this);
        }

        if (PermissionManagementFragment.hasLocationAccess(this)) {
            // Location updates start only with location permission; onPause stops them again
            // through the isStarted flag.
            locationManager.start(null, null);
        }
    }

    @Override
    public void onPause() {
        // A rating callback still waiting would otherwise run while the activity is paused;
        // onPostResume schedules it again.
        handler.removeCallbacks(showAppRatingDialogCallback);
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        closeKeyboard();
        super.onPause();
        // On Android P and newer the lock screen is not locked or released from here.
        if (!AndroidUtils.isMinimumAndroidVersionP()) {
            if (isFinishing()) {
                fingerprintLockScreen.releaseOnFinish();
            } else {
                fingerprintLockScreen.lockOnPause();
            }
        }
        rootManager.stopRootChecks();

        // stop location updates
        LocationManager locationManager = this.locationManager;
        // isStarted guards teardown so updates are removed only once per start. The semaphore is
        // acquired without interruption and released at the end, so this stop cannot interleave
        // with other code that holds the same semaphore.
        if (locationManager.isStarted) {
            locationManager.stoppingSemaphore.acquireUninterruptibly();
            // The fused client is only used when the manager reports it usable; the platform
            // provider listener below is removed in every case.
            if (locationManager.isLocationProviderClientUsable()) {
                FusedLocationProviderClient fusedLocationProviderClient = locationManager.fusedLocationProviderClient;
                LocationCallback locationCallback = locationManager.locationCallback;
                fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            }
            // Clears the cached location, so no position from before the pause is offered after
            // resume.
            locationManager.setCurrentLocation(null);
            locationManager.locationManager.removeUpdates(locationManager.locationProviderListener);
            // Reset so the next onPostResume with permission starts updates again.
            locationManager.isStarted = false;
            locationManager.stoppingSemaphore.release();
        }

        wasInBackground = true;
    }

    @Subscribe(sticky = true, threadMode = MAIN)
    public void onEvent(RootInfoEvents.NotRootedEvent event) {
        // Removing the sticky copy means it is not delivered again on later registrations.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void register() {
        if (!EventBus.getDefault().isRegistered(dkyEvreZaUiManager)) {
            EventBus.getDefault().register(dkyEvreZaUiManager);
        }
    }

    private void unregister() {
        if (EventBus.getDefault().isRegistered(dkyEvreZaUiManager)) {
            EventBus.getDefault().unregister(dkyEvreZaUiManager);
        }
    }

    @Override
    public void onBackPressed() {
        // The lock screen sees every back press first, even one that is then ignored because the
        // back button is disabled.
        fingerprintLockScreen.handleBackPress();

        if (isBackButtonDisabled) {
            L.w("BACK BUTTON disabled");
            return;
        }
        // An open bottom sheet uses up the press before any fragment is popped.
        if (bottomSheetContainer.hideBottomSheet()) {
            return;
        }
        final FragmentManager fm = getSupportFragmentManager();
        final int stackSize = fm.getBackStackEntryCount();
        // Above the main screen, the top fragment may handle the press itself, for example to
        // close inner state; if it does not, super pops the top entry.
        if (stackSize > 1) {
            Fragment currentFragment = getCurrentVisibleFragmentFromBackStack();
            if (currentFragment != null && currentFragment instanceof BaseFragment
                    && ((BaseFragment) currentFragment).handleBackPress()) {
                return;
            } else {
                super.onBackPressed();
                return;
            }
        } else {
            // With only the main screen left, the MainFragment gets a chance to handle the press,
            // for example inside its tabs.
            Fragment f = fm.findFragmentByTag(MainFragment.TAG);
            if (f instanceof MainFragment) {
                if (((MainFragment) f).handleBackPress()) {
                    return;
                }
            }
        }

        // Reached only when nothing above handled the press; a stack size of 0 returns here
        // without touching the exit hint.
        if (stackSize != 1) {
            return;
        }

        if (closeAppToast != null) {
            closeAppToast.cancel();
            finish();
        } else {
            closeAppToast = Toast.makeText(this, R.string.Overall_Hint_AppClose_And, Toast.LENGTH_SHORT);
            closeAppToast.show();
        }
        resetCloseAppToast();
    }

    void resetCloseAppToast() {
        closeAppToast = null;
    }

    @Override
    public void onBackStackChanged() {
        updateToolbar();

        // Any change of screen dismisses the soft keyboard, so it does not stay open over a
        // fragment that has no focused input.
        AndroidUtils.closeKeyboard(this, fragmentContainer);

        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
            if (fragment instanceof MainFragment) {
                MainFragment mainFragment = (MainFragment) fragment;
                mainFragment.setObscured(true);
                // Only paused once, because this listener fires on each push while several screens
                // are stacked.
                if (!mainFragment.isPaused()) {
                    mainFragment.pause();
                }
            }
            showToolbar(true);
        } else {
            MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
            if (fragment != null && fragment.isPaused()) {
                fragment.setObscured(false);
                fragment.resume();
            }
            showToolbar(false);
        }
    }

    @Override
    public final void updateToolbar() {
        Fragment currentFragment = getCurrentVisibleFragmentFromBackStack();
        if (currentFragment != null && currentFragment instanceof BaseFragment) {
            ((BaseFragment) currentFragment).updateToolbar();
        }

    }

    // region EventBus Methods

    @Subscribe(threadMode = MAIN)
    public void onEvent(Main.UpdateStatusbarEvent ev) {
        // Window.setStatusBarColor exists only from API 21, so older devices ignore the color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ev.color);
        }
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(Main.ShowFragmentEvent event) {
        showFragment(event);
    }

    @Subscribe(sticky = true, threadMode = MAIN)
    public void onEvent(Main.ShowFragmentStickyEvent event) {
        // The sticky event is removed before the fragment is shown, so a later subscription does
        // not receive it and add the same screen a second time.
        EventBus.getDefault().removeStickyEvent(event);
        showFragment(event);
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(Main.BackPressEvent event) {
        // After going back the stack may be down to the main screen, so the service dialogs and
        // the rating timer are tried again; each one checks the stack size itself.
        onBackPressed();
        showSetPspDialogIfRequired();
        showDealerScheduleDialogIfRequired();
        showFodDialogIfRequired();
        startAppRatingSchedule();
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(Main.SwitchToMapTabEvent event) {
        // Switches tabs only; unlike the deep-link variant below, this leaves the back stack as it
        // is.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        if (fragment != null) {
            ((MainFragment) fragment).showMapFromShare();
        }
    }

    @Subscribe(sticky = true, threadMode = MAIN)
    public void onEvent(DeeplinkEvents.ShowSharedPoiLoadingScreenEvent event) {
        // Removed first so the loading flow is not started again on re-registration. The stack is
        // cleared to show the map tab, the interaction mode is reset to INITIAL, and a sticky
        // loading event is posted so subscribers that register later still get it.
        EventBus.getDefault().removeStickyEvent(event);

        clearBackStack();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        if (fragment != null) {
            ((MainFragment) fragment).showMapFromShare();
        }
        EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.INITIAL));
        EventBus.getDefault().postSticky(new DeeplinkEvents.ShareUserDroppedLoadingEvent());
    }

    @Subscribe(sticky = true, threadMode = MAIN)
    public void onEvent(OpenScreenAfterDeeplinkMessageEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        // A deep-link target either switches a MainFragment tab, when mainTab is set, or pushes
        // the event's own fragment on top of the main screen.
        if (event.clearBackstack) {
            clearBackStack();
        }

        MainFragmentTab tab = event.mainTab;

        if (tab != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
            if (fragment != null) {
                if (tab == MainFragmentTab.CAR) {
                    ((MainFragment) fragment).showWobMenuFragment();
                } else if (tab == MainFragmentTab.MAP) {
                    ((MainFragment) fragment).showMapFromShare();
                } else if (tab == MainFragmentTab.ACCOUNT) {
                    // account is no tab yet
                    L.w("Switch to account not implemented, since not needed yet.");
                } else {
                    L.d("Switch back to current selected Tab in MainFragment");
                }
            }
        } else {
            // With no tab given, the event's fragment is added on top under the event's tag.
            addFragmentToMainContainer(event.fragment, event.tag);
        }
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(Main.SwitchToVehicleTabEvent ev) {
        clearBackStack();
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        if (fragment != null) {
            ((MainFragment) fragment).showWobMenuFragment();
        }
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(Main.ClearBackstackEvent ev) {
        clearBackStack();
    }

    private void showFragment(final Main.ShowFragmentEvent ev) {
        // Clearing first puts the new fragment directly above the MainFragment. Overlays go into a
        // separate container with fade animations, and both kinds are added to the back stack, so
        // back removes them.
        L.v("Show fragment %s (clear backstack=%s, as overlay=%s)",
                ev.getFragment().getClass().getSimpleName(),
                ev.isClearBackstack(),
                ev.showAsOverlay());

        if (ev.isClearBackstack()) {
            clearBackStack();
        }

        if (ev.showAsOverlay()) {
            addFragmentToOverlayContainer(ev.getFragment(), ev.getTag());
        } else {
            addFragmentToMainContainer(ev.getFragment(), ev.getTag());
        }
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(Main.ShowToolbarEvent event) {
        showToolbar(true);
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(Main.ShowMainMenuEvent event) {
        clearBackStack();
    }

    /**
     * No thread mode is set, so EventBus uses POSTING and the flag is written on the posting
     * thread.
     */
    @Subscribe
    public void onEvent(BackButtonDisableEvent ev) {
        isBackButtonDisabled = ev.disable;
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(Main.ShowSplitViewEvent event) {
        clearBackStack();
    }

    private void clearBackStack() {
        // popBackStackImmediate with flags 0 pops every entry above the newest entry named
        // MainFragment.TAG and keeps that entry, so [Main, A, B] becomes [Main]. Because the pop
        // is immediate, the lookups that follow already see the cleared stack.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) { // pop all but the main screen
            fm.popBackStackImmediate(MainFragment.TAG, 0);
        }
    }

    @Subscribe
    public void onEvent(ShowSuccessNotificationEvent event) {
        successNotificationManager.showSuccessNotification(event.getSuccessNotificationTextId());
    }

    @Subscribe
    public void onEvent(TutorialEvents.ShowTutorialEvent event) {
        // Prevents a second tutorial from being pushed while one is already the top entry.
        if (!(getCurrentVisibleFragmentFromBackStack() instanceof TutorialFragment)) {
            addFragmentToMainContainer(TutorialFragment_.builder().build(), TutorialFragment.TAG);
        }
    }

    @Subscribe(sticky = true, threadMode = MAIN)
    public void onEvent(AppRestartEvent event) {
        auxHeatingManager.reset();

        EventBus.getDefault().removeStickyEvent(event);
        successNotificationManager.clearAllNotifications();

        AndroidUtils.closeKeyboard(this, fragmentContainer);
        AppEntryActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .extras(getIntent())
                .start();
        finish();
    }

    // region Event for vehicle switch

    /**
     * Handles a vehicle switch: re-enables the back button, resets the main tabs to the new vehicle
     * and shows pending dialogs.
     */
    @Subscribe(sticky = true, threadMode = MAIN)
    public void onEvent(LoginProcess.VehicleSwitchedEvent e) {
        L.d("Handle vehicle switched event");
        removeStickyEvent(e);
        // A pending FinishDeepLinkEvent is dropped because this handler finishes deep linking
        // itself further down.
        removeStickyEvent(DeeplinkEvents.FinishDeepLinkEvent.class);
        isBackButtonDisabled = false;

        auxHeatingManager.reset();

        // Posted before the stack is cleared, so menu subscribers react to the switch while the
        // old screens still exist.
        EventBus.getDefault().post(new Menu.VehicleSwitched());

        successNotificationManager.clearAllNotifications();
        clearBackStack();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        if (fragment != null) {
            MainFragment mainFragment = (MainFragment) fragment;
            FragmentManager fm = mainFragment.getChildFragmentManager();
            // Each tab fragment is null if that tab was never created, so only existing tabs
            // reload for the new vehicle.
            MainTabContentFragment fragmentAccount = (MainTabContentFragment) fm.findFragmentByTag(AccountFragment.TAG);
            MainTabContentFragment fragmentCar = (MainTabContentFragment) fm.findFragmentByTag(WobMenuFragment.TAG);
            MainTabContentFragment fragmentMap = (MainTabContentFragment) fm.findFragmentByTag(GoogleMapFragment.TAG);

            if (fragmentAccount != null) {
                fragmentAccount.initUiAfterVehicleChanged();
            }
            if (fragmentCar != null) {
                fragmentCar.initUiAfterVehicleChanged();
            }
            if (fragmentMap != null) {
                fragmentMap.initUiAfterVehicleChanged();
            }

            mainFragment.setNavigationDisplayByDefault();
            // After the switch the car menu tab is always the visible one.
            if (!(mainFragment.currentVisibleFragment instanceof WobMenuFragment)) {
                mainFragment.showWobMenuFragment();
            }
        }

        preferredServicePartnerManager.notifyUserLoggedIn();
        // The dialog count is reset before the service dialogs below, so dialogs from the previous
        // vehicle do not block them.
        dialogManager.resetDialogCount();

        // While a deep link is pending it is completed now and the fingerprint check after login
        // is skipped; otherwise that check runs.
        if (deepLinkManager.hasDeeplinkToHandle()) {
            deepLinkManager.finishDeepLinking();
        } else {
            fingerprintManager.checkFingerprintAfterLogin();
        }

        showSetPspDialogIfRequired();
        showDealerScheduleDialogIfRequired();
        showFodDialogIfRequired();
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when posted from it, so this runs after
     * the current handler returns, by which time a VehicleSwitchedEvent may already be sticky.
     */
    @Subscribe(sticky = true, threadMode = MAIN_ORDERED)
    public void onEvent(DeeplinkEvents.FinishDeepLinkEvent e) {
        L.d("Handle deeplink finish event");
        EventBus.getDefault().removeStickyEvent(e);

        // A pending vehicle switch finishes deep linking itself
        if (EventBus.getDefault().getStickyEvent(LoginProcess.VehicleSwitchedEvent.class) != null) {
            return;
        }

        // Finishes only if a deep link is still pending, so a second finish event does nothing.
        if (deepLinkManager.hasDeeplinkToHandle()) {
            deepLinkManager.finishDeepLinking();
        }
    }

    // endregion

    private void removeStickyEvent(Object e) {
        EventBus.getDefault().removeStickyEvent(e);
    }

    // endregion

    // region EventBus Methods for DialogFragments

    @Subscribe(threadMode = MAIN)
    public void onEvent(ToolbarEvent.BackArrowClickEvent event) {
        onBackPressed();
        showSetPspDialogIfRequired();
        showDealerScheduleDialogIfRequired();
        showFodDialogIfRequired();
        startAppRatingSchedule();
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(ServiceDialogsRefreshEvent e) {
        showSetPspDialogIfRequired();
        showDealerScheduleDialogIfRequired();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DestinationEvent.OnMaxNumberOfDestinationsReachedEvent e) {
        Dialogs.showMaxNumberOfDestinationsReachedDialog(this);
    }

    @Subscribe(sticky = true, threadMode = MAIN)
    public void onEvent(DeeplinkEvents.ShareUserDroppedErrorMessageEvent errorMessageEvent) {
        // Removed first so the dialog is not rebuilt on re-registration. The dialog prefills the
        // event message as editable multi-line text of at most 140 characters and rejects an empty
        // entry. Confirming posts a sticky search event with the edited text, and dismissing frees
        // its slot in the dialog manager.
        EventBus.getDefault().removeStickyEvent(errorMessageEvent);

        InputDialog.Builder builder = new InputDialog.Builder(this)
                .setConfirmButtonText(R.string.Overall_BTN_RetrySearch)
                .setTitle(R.string.Error_PopupTitle_SharedContentNotFound);
        // The line count is set on the dialog directly because this builder chain has no setter
        // for it.
        builder.dialog.setTextInputLines(4);
        sharePOIDialog = builder
                .setMaxLength(140)
                .setEnableOnTextChange()
                .setTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .setInputText(errorMessageEvent.message)
                .addInputValidator(new MinLengthValidator(getString(R.string.Textfield_Verification_Empty)))
                .setInputDialogCallback(message -> {
                    EventBus.getDefault().postSticky(new DeeplinkEvents.ShareUserDroppedSearchEvent(message, null));
                })
                .setDismissedAction(() -> dialogManager.unregisterDialog());

        // show error dialog only if fingerprint is not shown
        if (!fingerprintDialogShown) {
            dialogManager.registerDialog();
            sharePOIDialog.dialog.show();
            // Cleared so the biometrics-closed handler does not show it a second time.
            sharePOIDialog = null;
        }
    }

    // endregion

    // region Events for biometrics dialog flow / cleanup

    @Subscribe(threadMode = MAIN)
    public void onEvent(FingerprintDialogShownEvent e) {
        fingerprintDialogShown = true;
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(DialogManager.DialogDismissedEvent dialogDismissed) {
        showNextDialogIfRequired(dialogDismissed.type);
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(BiometricsDialogClosedEvent e) {
        fingerprintDialogShown = false;

        // A deferred share error dialog wins over the normal chain; returning here skips the PSP
        // and dealer dialogs for this close.
        if (sharePOIDialog != null) {
            dialogManager.registerDialog();
            sharePOIDialog.dialog.show();
            sharePOIDialog = null;
            return;
        }
        showNextDialogIfRequired(DialogType.BIOMETRICS);
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(Main.StartVerifySecurityPinForServiceOperation event) {
        Fragment securityPinFragment = ScreenNavigator.builder()
                .setSecurityScreen(SecurityScreen.VERIFY_PIN)
                .setServiceOperation(event.getServiceOperation()).build();
        addFragmentToMainContainer(securityPinFragment, SpinVerificationTags.TAG);
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(SecurityPinEvent e) {
        if (e.isEncryptionNeeded()) {
            User user = accountManager.getCurrentUser();
            if (user != null && TextUtils.isEmpty(user.getEncryptedSpin())) {
                // fetch the user again before updating it
                user = this.accountManager.getCurrentUser();

                String spin = e.getSpinData() != null ? e.getSpinData().getPin() : null;
                String encryptedSpin = cryptoManager.encryptSpin(spin, e.getCryptoObject());

                if (encryptedSpin == null) {
                    L.e("Encryption of SPIN failed. Setting encrypted SPIN for user to null");
                }
                user.setEncryptedSpin(encryptedSpin);
                accountManager.saveUser(user);
            }
        }
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(FingerprintDisabledEvent biometricsDisabledEvent) {
        // Only acts when SPIN fingerprint was on. It turns it off and clears the stored encrypted
        // SPIN, so the saved value does not outlive the setting.
        if (fingerprintManager.isFingerprintEnabled(FingerprintUsage.SPIN)) {
            fingerprintManager.setFingerprintEnabled(false, FingerprintUsage.SPIN);

            // clear the stored encrypted spin
            User user = accountManager.getCurrentUser();
            if (user != null) {
                user.setEncryptedSpin(null);
                accountManager.saveUser(user);
            }
        }
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(BiometricsCompletedEvent biometricsCompletedEvent) {
        showNextDialogIfRequired(DialogType.BIOMETRICS);
    }

    private void showNextDialogIfRequired(DialogType dialogType) {
        // Chains dialogs by the type that just closed. After BIOMETRICS: PSP, dealer schedule,
        // then the rest. After PSP: dealer schedule, then the rest. After STP, FOD or MOD: only
        // the rest, meaning FOD, the rating timer and feedback. Any other type stops here.
        // Example: PSP closes, giving dealer schedule, FOD, a rating check in 3000 ms and
        // feedback.
        if (!dialogManager.canShowAnyMoreDialogs()) {
            return;
        }

        if (dialogType == DialogType.BIOMETRICS) {
            showSetPspDialogIfRequired();
            showDealerScheduleDialogIfRequired();
        } else if (dialogType == DialogType.PSP) {
            showDealerScheduleDialogIfRequired();
        } else if (dialogType != DialogType.STP &&
                dialogType != DialogType.FOD &&
                dialogType != DialogType.MOD) {
            return;
        }
        showFodDialogIfRequired();
        startAppRatingSchedule();
        appStoreRatingManager.showFeedbackDialogIfRequired(this);
    }

    // endregion

    // region EventBus Methods for EvreZa

    @Subscribe(threadMode = MAIN)
    public void onEvent(UserInvitation.ReceivedDkyInvitationEvent receivedDkyInvitationEvent) {

        // TextUtils.equals is null-safe. The dialog is skipped when getMkVerwalterName equals the
        // current user's email, so only invitations from someone else raise it.
        if (!TextUtils.equals(receivedDkyInvitationEvent.getMkVerwalterName(),
                accountManager.getCurrentUser().getEmail())) {
            new ConfirmDialog.Builder(MainActivity.this)
                    .setTitle(R.string.DKY_Receive_Title)
                    .setMessage(R.string.DKY_Receive_Content)
                    .addButton(R.string.DKY_BTN_ShowKey, true, () -> {
                        // The stack is cleared before the permissions screen is pushed, and the
                        // tab selection is posted sticky, so the tab fragment still receives it
                        // after it is created.
                        clearBackStack();
                        PermissionMainFragment permissionMainFragment = PermissionMainFragment_.builder().build();
                        addFragmentToMainContainer(permissionMainFragment, PermissionMainFragment.TAG);
                        EventBus.getDefault().postSticky(new PermissionTabFragment.SelectTabEvent(PermissionTabFragment.PermissionsTabType.PERMISSION_INVITATIONS_TAB_INDEX));
                    })
                    .addButton(R.string.DKY_BTN_Close)
                    .show();
        }
    }

    @Subscribe(threadMode = MAIN)
    public void onEvent(final UserInvitation.InvitationDeclinedEvent invitationError) {
        new InvitationFailedDialog.Builder(MainActivity.this)
                .setTitle()
                .setMessage()
                .show();
    }


    // endregion

    private void addFragmentToMainContainer(Fragment fragment, String tag) {
        // add keeps the screens below in place. The tag is also used as the back-stack entry name,
        // which getCurrentVisibleFragmentFromBackStack relies on. The animations are enter, exit,
        // pop enter and pop exit, and commit runs asynchronously.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.in_from_right, R.anim.out_to_left,
                R.anim.in_from_left, R.anim.out_to_right);
        transaction.add(R.id.fragmentContainer, fragment, tag).addToBackStack(tag).commit();
    }

    private void addFragmentToOverlayContainer(Fragment fragment, String fragmentTag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // The overlay uses its own container and fades instead of slides, but the same
        // tag-as-entry-name rule holds.
        transaction.add(R.id.fragmentOverlayContainer, fragment, fragmentTag).addToBackStack(fragmentTag).commit();
    }

    private Fragment getCurrentVisibleFragmentFromBackStack() {
        // Finds the top entry by its name, which works because both add methods name entries after
        // the fragment tag. It returns null on an empty stack, or when no fragment has that tag.
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        int curIndex = backStackEntryCount - 1;
        if (curIndex >= 0) {
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(curIndex);
            return fragmentManager.findFragmentByTag(backStackEntry.getName());
        } else {
            return null;
        }
    }

    private void startAppRatingSchedule() {
        // Scheduled only from the main screen. Removing the old callback first means repeated
        // calls restart the 3000 ms wait instead of queueing several checks.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            return;
        }
        handler.removeCallbacks(showAppRatingDialogCallback);
        handler.postDelayed(showAppRatingDialogCallback, 3000);
    }

    // region UI Updates

    public final MapProperties getCurrentMapProperties() {
        // Without an added MainFragment, it returns properties built from two nulls rather than
        // null.
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        if (mainFragment != null && mainFragment.isAdded()) {
            return mainFragment.getCurrentMapProperties();
        } else {
            return new MapProperties(null, null);
        }
    }

    private void showSetPspDialogIfRequired() {
        // On the backstack there should always be the MainFragment
        if (getSupportFragmentManager().getBackStackEntryCount() == 1 && !isExternalAppDeeplinkingInProgress()) {
            preferredServicePartnerManager.showSetPspDialogIfRequired(this);
        }
    }

    private void showFodDialogIfRequired() {
        // On the backstack there should always be the MainFragment
        if (getSupportFragmentManager().getBackStackEntryCount() == 1 && !isExternalAppDeeplinkingInProgress()) {
            fodManager.showLicenceOrPromotionDialog(this);
        }
    }

    private void showDealerScheduleDialogIfRequired() {
        // On the backstack there should always be the MainFragment
        if (getSupportFragmentManager().getBackStackEntryCount() == 1 && !isExternalAppDeeplinkingInProgress()) {
            preferredServicePartnerManager.showDealerScheduleDialogIfRequired(this);
        }
    }

    /**
     * True only when a deep link is pending and it came from an external app; an internal deep
     * link does not hold back the dialogs or the app-start counter.
     */
    private boolean isExternalAppDeeplinkingInProgress() {
        return deepLinkManager.hasDeeplinkToHandle() &&
                deepLinkManager.isExternalAppContext();
    }

    // endregion

    // region Helper Methods

    @Subscribe(threadMode = MAIN)
    public void onEvent(Main.PopFragmentEvent event) {
        // Pops only above the main screen, so the MainFragment entry is never removed; the service
        // dialogs and the rating timer are then tried again.
        final FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        }

        showSetPspDialogIfRequired();
        showDealerScheduleDialogIfRequired();
        showFodDialogIfRequired();
        startAppRatingSchedule();
    }

    // endregion


    final class TimeOrZoneChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dataSyncManager.forceServiceUpdate();
        }
    }
}
