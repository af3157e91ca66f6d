/*
 * Drives a screen that lists the mobile keys tied to the current vehicle and account and offers
 * setup, key creation and invitation. updateUI is the hub: it resolves currentState, starts or
 * waits for a data load, then picks one layout (setup, loading, key lists, empty or error) through
 * the show and setup helpers, which read the shared state fields. Button handlers and @Subscribe
 * handlers either call updateUI again, hand an action to the manager, or navigate through the
 * grandparent PermissionMainFragment. Key creation and sharing pass through checkPreconditions,
 * which shows a dialog or navigates on the first failed check.
 */
package de.tellero.carnet.app.evreza;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.common.collect.Iterables;

import de.tellero.carnet.app.account.garage.VehicleSelectionFragment;
import de.tellero.carnet.app.account.garage.VehicleSelectionFragment_;
import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.RoundButtonView;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.events.UserInvitation;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucher;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucherList;
import de.tellero.carnet.app.evreza.ui.BadgeListItem;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.evreza.ui.EvreZaGrantPermissionDialog;
import de.tellero.carnet.app.evreza.ui.EvreZaPermissionView;
import de.tellero.carnet.app.evreza.ui.EvreZaPermissionView_;
import de.tellero.carnet.app.evreza.ui.EvreZaProgressView;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.state.vehicle.operationlist.SecurityLevel;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import app.evreza.dialogs.KeyDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.evreza.state.EvreZaSetupState;

public class EvreZaMainFragment extends EvreZaTabBaseFragment {

    /**
     * Used as a log prefix and recorded as the last fragment tag before the device-setup step
     * opens.
     */
    public static final String TAG = EvreZaMainFragment.class.getSimpleName();

    ImageManager imageManager;
    EvreZaManager3 evreZaManager;
    AccountManager accountManager;

    /**
     * hideAllElements resets most of these views to GONE, and the show and setup helpers turn the
     * chosen ones back on for the current state.
     */
    RoundButtonView btnToCreateMobileKey;
    RoundButtonView btnToChangeVehicle;
    RoundButtonView btnInviteToMobileKey;
    Button btnStartDeviceSetup;
    GenericsEmptyStateView emptyStateView;
    BadgeListItem keyVoucher;
    SimpleListItem keyHistory;
    SimpleListItem trustedDevices;
    EvreZaProgressView setupProgressView;
    LinearLayout moreContainer;
    ScrollView dataContainer;
    LinearLayout sharedPermissionContent;
    LinearLayout evreZaContent;
    LinearLayout evreZaContainer;
    LinearLayout sharedPermissionsContainer;
    LinearLayout loadingLayout;
    LinearLayout thisVehicleContainer;
    LinearLayout otherVehicleContainer;
    LinearLayout thisVehicleKeysContent;
    LinearLayout otherVehicleKeysContent;
    CircularLoadingAnimationView loadingAnimationView;
    ViewGroup setupLayout;
    ImageView vehicleImage;
    TextView tvMobileKeyForCar;
    ScrollView emptyOrErrorContainer;
    LinearLayout progress;
    TextView inviteMobileKeyHintVtan1;
    TextView createMobileKeyHintVtan1;


    // we show a loading animation on startup to load the digital key data before showing the main UI
    public enum EvreZaLoadingStatus {
        /**
         * updateUI moves NOT_LOADED to LOADING through loadData, keeps LOADING while the manager
         * refreshes, and sets LOADING_FINISHED once no load is needed.
         */
        NOT_LOADED, LOADING, LOADING_FINISHED
    }

    /**
     * Records a setup request made before a vehicle existed. updateUI replays startDeviceSetup
     * once, in INITIAL_DEVICE_SETUP_STATE with a cardlet present or in the default case. A denied
     * permission clears it.
     */
    boolean hasRequestedDeviceSetup = false;
    /**
     * Only updateUI reads this value, when it decides whether the first load is still due.
     */
    private EvreZaLoadingStatus evreZaLoadingStatus = EvreZaLoadingStatus.NOT_LOADED;
    /**
     * Stays null until the first updateUI call. The switch in adjustInviteToMobileKeyBtn needs it
     * set, so that method runs only after updateUI has resolved it.
     */
    private EvreZaSetupState currentState;
    /**
     * Holds the grant-permission dialog while it is open. Its onDismiss callback sets the field
     * back to null.
     */
    private EvreZaGrantPermissionDialog dialog;

    /**
     * Without a vehicle, it asks for the phone permission. Outside the flow, it reloads the secure
     * element for SETUP. Otherwise it opens the device-setup step.
     */
    final void startDeviceSetup() {

        // The request is flagged before the dialog opens. If permission is granted,
        // checkPermissionsNeeded calls startDeviceSetup again.
        if (!uiManager.hasVehicle()) {
            hasRequestedDeviceSetup = true;
            this.dialog = new EvreZaGrantPermissionDialog.Builder(getContext())
                    .setTitle()
                    .setMessage()
                    .setCancelButtonText()
                    .setDialogCallback(new EvreZaGrantPermissionDialog.EvreZaGrantPermissionDialogCallback() {
                        @Override
                        public void onGrantPermission() {
                            checkPermissionsNeeded();
                        }

                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    })
                    .grantPermissionDialog;
            dialog.show();
            return;
        }

        // A reload already running is not started twice. showSetupLayout then picks the setup
        // layout or the loading layout from the manager's refresh flags at that moment.
        if (!uiManager.isInEvreZaFlow()) {
            if (!evreZaManager.isRefreshingHardware()) {
                handleLoadingState(true);
                reloadSecureElement(ContinueAction.SETUP);
                showSetupLayout();
            }
            return;
        }
        // Stores this fragment's TAG in uiManager before switching to the device-setup step.
        uiManager.setLastFragmentTag(TAG);
        ((PermissionMainFragment) getParentFragment().getParentFragment())
                .showFragment(PermissionMainFragment.FRAGMENT_DKY_SETUP_STEP_DEVICE_SETUP_ID);
    }

    final void createMobileKey() {
        // the secure element is reloaded only when it is missing (checkPreconditions), so a
        // connection that the device check opened for the key commands stays in use
        onInitSucces(ContinueAction.CREATE_KEY);
    }

    /**
     * Unlike createMobileKey, this always hands the action to the manager first. SHARE_KEY is
     * handled in onInitSucces.
     */
    final void inviteToMobileKey() {
        reloadSecureElement(ContinueAction.SHARE_KEY);
    }

    final void changeVehicle() {
        // The builder creates the selection fragment with the WOBMENU usage context. It is shown
        // by posting a ShowFragmentEvent, not through the grandparent.
        VehicleSelectionFragment fragment =
                VehicleSelectionFragment_.builder().usageContext(VehicleSelectionFragment.UsageContext.WOBMENU).build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, VehicleSelectionFragment.TAG));
    }

    /**
     * This method and the two below only switch the grandparent to the matching key-voucher,
     * key-history or trusted-devices screen.
     */
    final void showKeyVoucher() {
        ((PermissionMainFragment) getParentFragment().getParentFragment())
                .showFragment(PermissionMainFragment.FRAGMENT_DKY_KEY_VOUCHER_ID);
    }

    final void showKeyHistory() {
        ((PermissionMainFragment) getParentFragment().getParentFragment())
                .showFragment(PermissionMainFragment.FRAGMENT_DKY_KEY_HISTORY_ID);
    }

    final void showTrustedDevices() {
        ((PermissionMainFragment) getParentFragment().getParentFragment())
                .showFragment(PermissionMainFragment.FRAGMENT_DKY_TRUSTED_DEVICE_ID);
    }

    /**
     * Requests READ_PHONE_STATE when it is missing. If the permission is already granted, only
     * phonePermissionGranted is set and setup is not restarted from here.
     */
    protected final void checkPermissionsNeeded() {

        // The cast requires the context to be an AppCompatActivity, because its support fragment
        // manager hosts the permission helper.
        PermissionManagementFragment permissionUtils = PermissionManagementFragment.acquire(((AppCompatActivity) getContext()).getSupportFragmentManager());

        List<String> permissionsNeeded = new ArrayList<>();
        permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        if (!PermissionManagementFragment.hasAllPermissionsGranted(getContext(), permissionsNeeded)) {

            boolean permissionAskedRequested = true;
            // phonePermissionAsked feeds initialLoadingRequired in updateUI, and loadData resets
            // it. The granted flag is cleared until the asynchronous callback reports back.
            phonePermissionAsked = permissionAskedRequested;
            phonePermissionGranted = false;
            permissionUtils.checkPermissions(permissionsNeeded, (PermissionManagementFragment.RequestPermissionsCallback) permissionRequest -> {
                if (permissionRequest.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                    phonePermissionGranted = true;

                    // Re-enters startDeviceSetup. Which branch it takes depends on hasVehicle and
                    // isInEvreZaFlow at that moment.
                    startDeviceSetup();
                } else if (permissionRequest.isNeverAskAgain(Manifest.permission.READ_PHONE_STATE)) {
                    // With "never ask again" set, the request is dropped and the system
                    // app-settings screen opens, where the user can grant the permission by hand.
                    hasRequestedDeviceSetup = false;
                    phonePermissionGranted = false;
                    neverAskAgain = true;
                    if (permissionAskedRequested) {
                        AndroidUtils.openAppSettingsScreen(getContext());
                    }
                } else {
                    // A plain denial only clears the flags. Nothing is shown to the user.
                    phonePermissionGranted = false;
                    hasRequestedDeviceSetup = false;
                    neverAskAgain = false;
                }
            });
        } else {
            phonePermissionGranted = true;
        }
    }

    @Override
    public final void onInitSucces(ContinueAction action) {
        L.d(TAG + " onInitSucces");
        switch (action) {
            case SETUP:
                updateUI();
                break;
            case CREATE_KEY:
                updateUI();
                // In demo mode a notification replaces the key action, and the break skips all
                // precondition checks.
                if (uiManager.isDemoMode()) {
                    KeyDialogs.showDemoModeNotification();
                    break;
                }
                // When a mobile key is already available, checkPreconditions checks only the
                // secure element and canCreateKey, and the key is created directly. Otherwise the
                // full checks run, then a security-PIN check (voucher flow) or the TA-update step.
                boolean skipSetup = evreZaManager.isMobileKeyAvailable();
                if (checkPreconditions(ContinueAction.CREATE_KEY, skipSetup)) {
                    if (skipSetup) {
                        evreZaManager.createKeyForCurrentElement();
                    } else {
                        // The security PIN state is reset before either path opens, so each
                        // creation attempt starts with a fresh PIN state.
                        uiManager.resetSecurityPinState();
                        if (uiManager.usesVoucherFlow()) {
                            ((PermissionMainFragment) getParentFragment().getParentFragment())
                                    .startSecurityPinVerification(ServiceOperation.DKY_CREATION);
                        } else {
                            ((PermissionMainFragment) getParentFragment().getParentFragment())
                                    .showFragment(PermissionMainFragment.FRAGMENT_DKY_TA_UPDATE_ID);
                        }
                    }
                }
                break;
            case SHARE_KEY:
                updateUI();
                if (uiManager.isDemoMode()) {
                    KeyDialogs.showDemoModeNotification();
                    break;
                }
                // Sharing always runs the full precondition chain. On success, the search-user
                // step is requested over EventBus.
                if (checkPreconditions(ContinueAction.SHARE_KEY, false)) {
                    EventBus.getDefault().post(new UserInvitation.EnterSearchUserEvent());
                }
                break;
            case PROGRESS_VTAN:
            // Progress actions only need a fresh render.
            case PROGRESS_CONTINUE:
                updateUI();
                break;
        }
    }

    @Override
    public final void onInitFailed() {
        L.d("onInitFailed");
        updateUI();
    }

    /**
     * Example: called with true while setupProgressView is GONE, it shows the spinner, disables
     * every control and returns. With setupProgressView visible, the spinner follows the manager's
     * action and refresh flags, and controls are disabled only while in a progress state.
     */
    private void handleLoadingState(boolean isRefreshingHardware) {
        boolean isProgressState = isRefreshingHardware || isInProgressState();

        if (isProgressState && setupProgressView.getVisibility() != View.VISIBLE) {
            progress.setVisibility(View.VISIBLE);
            setEnabled(false);
            return;
        }

        // actions and refresh are done within setupProgressView and only view state is handled here (handleLoadingState)
        if ((evreZaManager.isActionInProgress() || evreZaManager.isRefreshingHardware()) && setupProgressView.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
        setEnabled(!isProgressState);
    }

    private void setEnabled(boolean enabled) {
        // The create-key button stays disabled during SETUP_IN_PROGRESS_STATE even when enabled is
        // true. The four key containers pass the flag on to their rows.
        btnInviteToMobileKey.setEnabled(enabled);
        btnToCreateMobileKey.setEnabled(enabled && currentState != EvreZaSetupState.SETUP_IN_PROGRESS_STATE);
        btnToChangeVehicle.setEnabled(enabled);
        setupProgressView.setEnabled(enabled);
        btnStartDeviceSetup.setEnabled(enabled);
        keyHistory.setEnabled(enabled);
        keyVoucher.setEnabled(enabled);
        trustedDevices.setEnabled(enabled);
        adjustContainerView(enabled, evreZaContainer);
        adjustContainerView(enabled, sharedPermissionsContainer);
        adjustContainerView(enabled, otherVehicleContainer);
        adjustContainerView(enabled, thisVehicleContainer);
    }

    /**
     * Only direct children are changed. Views nested deeper keep their own enabled state.
     */
    private static void adjustContainerView(boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public boolean isInProgressState() {
        return uiManager.isInProgress();
    }

    @Override
    public final void updateUI() {
        L.d(TAG + " updateUI");
        // Rendering stops here while uiManager is not yet available.
        if (uiManager == null) {
            L.e("fix state!!!");
            return;
        }
        // The resolved state depends on whether a vehicle exists. Every layout helper below reads
        // currentState.
        currentState = uiManager.resolveState(uiManager.hasVehicle());
        L.d(TAG + " currentState: " + currentState.name());

        // Being offline with an error overrides any resolved state with ERROR_STATE.
        if (!uiManager.isOnline() && uiManager.hasError()) {
            currentState = EvreZaSetupState.ERROR_STATE;
        }
        updateToolbar();
        // Sets a baseline: everything hidden, then the setup or loading layout. The no-vehicle
        // return and the loading returns leave this baseline on screen.
        hideAllElements();

        showSetupLayout();

        // decide whether digital key data needs to be loaded or not
        if (uiManager.hasVehicle()) {
            // Example: on first entry the permission request sets phonePermissionAsked, and the
            // status is NOT_LOADED, so the value is true and loadData runs. loadData then sets
            // LOADING and resets the flag, so the next call does not reload for this reason.
            boolean initialLoadingRequired = evreZaLoadingStatus == EvreZaLoadingStatus.NOT_LOADED && phonePermissionAsked;
            boolean recoveryRequired = !uiManager.isDataLoaded();

            // No load is started while the session is expired or a refresh is already running, so
            // the same load is never started twice.
            if ((initialLoadingRequired || recoveryRequired) && !uiManager.isSessionExpired() && !evreZaManager.isRefreshing()) {
                handleLoadingState(true);
                loadData();
                return;
            } else if (evreZaManager.isRefreshing()) {
                // digital key data is currently being loaded at the moment
                evreZaLoadingStatus = EvreZaLoadingStatus.LOADING;
                return;
            } else {
                evreZaLoadingStatus = EvreZaLoadingStatus.LOADING_FINISHED;
            }
        } else {
            return;
        }

        // Removes the baseline layout so only the layout for the current state is visible.
        hideAllElements();

        L.d("adapt layout");
        switch (currentState) {
            case INITIAL_DEVICE_SETUP_STATE:
                if (uiManager.isSetupComplete()) {
                    setupCompleteState();
                } else if (uiManager.isCardletPresent()) {
                    // The flag is cleared before the replay, so a pending setup request runs only
                    // once.
                    if (hasRequestedDeviceSetup) {
                        hasRequestedDeviceSetup = false;
                        startDeviceSetup();
                    } else {
                        showSetupLayout();
                    }
                } else {
                    // Without a cardlet, the main screen shows no progress view and no invite
                    // button.
                    showMainInformationViews();
                    setupInviteToMobileKeyBtn(false, false);
                    showMainLayout(false);
                }
                break;
            case SETUP_IN_PROGRESS_STATE: {
                showMainInformationViews();
                // Passing true shows the progress view when a cardlet is present. The invite
                // button appears disabled.
                showMainLayout(true);
                if (uiManager.canInvite()) {
                    setupInviteToMobileKeyBtn(true, false);
                }

                break;
            }
            case SETUP_COMPLETE:
                setupCompleteState();
                break;
            case SETUP_FAILED_STATE:
                showMainInformationViews();
                // The invite button is offered only in the voucher flow with a valid voucher. It
                // stays enabled even after a failed setup.
                setupInviteToMobileKeyBtn(uiManager.usesVoucherFlow() && uiManager.isVoucherValid(), true);
                showMainLayout(true);
                break;
            case DEVICE_CHECK_SUCCESSFUL_SETUP_NOT_COMPLETE_VTAN1_ONLY:
                showMainInformationViews();
                showMainLayout(false);
                if (uiManager.canInvite()) {
                    setupInviteToMobileKeyBtn(true, true);
                }
                break;
            case ERROR_STATE:
                // showErrorContainer fills in the error content, and this line makes its outer
                // container visible.
                emptyOrErrorContainer.setVisibility(View.VISIBLE);
                showErrorContainer();
                break;
            default:
                if (hasRequestedDeviceSetup) {
                    hasRequestedDeviceSetup = false;
                    startDeviceSetup();
                } else {
                    showSetupLayout();
                }
                break;
        }
        // Passing false means only uiManager's progress state can disable controls at this point.
        handleLoadingState(false);
        // Runs after the layout helpers so their invite-button settings are overridden. The button
        // is enabled unless a progress state is active.
        adjustInviteToMobileKeyBtn(!isInProgressState());
    }

    private void adjustInviteToMobileKeyBtn(boolean isEnabled) {
        // SETUP_FAILED_STATE and DEVICE_CHECK_SUCCESSFUL_SETUP_NOT_COMPLETE_VTAN1_ONLY always
        // enable the button, and SETUP_IN_PROGRESS_STATE always disables it. In
        // INITIAL_DEVICE_SETUP_STATE with setup complete and no invite right, the button keeps its
        // earlier settings.
        switch (currentState) {
            case INITIAL_DEVICE_SETUP_STATE:
                if (uiManager.isSetupComplete()) {
                    if (uiManager.canInvite()) setupInviteToMobileKeyBtn(true, isEnabled);
                } else {
                    setupInviteToMobileKeyBtn(uiManager.canInvite() && uiManager.isCardletPresent(), isEnabled);
                }
                break;
            case SETUP_COMPLETE:
                setupInviteToMobileKeyBtn(uiManager.canInvite(), isEnabled);
                break;
            case SETUP_FAILED_STATE:
                setupInviteToMobileKeyBtn(uiManager.usesVoucherFlow() && uiManager.isVoucherValid(), true);
                break;
            case DEVICE_CHECK_SUCCESSFUL_SETUP_NOT_COMPLETE_VTAN1_ONLY:
                setupInviteToMobileKeyBtn(uiManager.canInvite(), true);
                break;
            case ERROR_STATE:
                setupInviteToMobileKeyBtn(false, isEnabled);
                break;
            case SETUP_IN_PROGRESS_STATE:
                setupInviteToMobileKeyBtn(uiManager.canInvite(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Reached from SETUP_COMPLETE and from INITIAL_DEVICE_SETUP_STATE once setup is complete. Only
     * the first can be usable.
     */
    private void setupCompleteState() {
        boolean isEvreZaUsable = true;
        showMainInformationViews();

        KeyVoucherList keyVoucherList = dataSyncManager.getCurrentVehicle().getEvreZaVoucherList();
        // Because && binds tighter than ||, privileged users skip the inner checks. Example:
        // SETUP_COMPLETE, non-privileged, no demo or redeploy, trusted device registered, valid
        // voucher data and 2 free vouchers gives usable. Zero free vouchers makes it not usable.
        if (currentState != EvreZaSetupState.SETUP_COMPLETE
                || !uiManager.isPrivilegedUser()
                && (uiManager.isDemoMode()
                || uiManager.isRedeployRequired()
                || !evreZaManager.isTrustedDeviceRegistered()
                || keyVoucherList.isVoucherDataInvalid()
                || keyVoucherList.getVoucherFreeCount() <= 0)) {
            isEvreZaUsable = false;
        }

        // The flag becomes showSetupInProgress, so a usable setup with a cardlet present also
        // shows the progress view.
        showMainLayout(isEvreZaUsable);
        if (uiManager.canInvite()) {
            setupInviteToMobileKeyBtn(true, true);
        }

        // only for non-privileged users outside the voucher flow: confirm the successful installation
        if (isEvreZaUsable && !uiManager.isPrivilegedUser() && !uiManager.usesVoucherFlow()) {
            EventBus.getDefault().post(new EvreZaEvents.CompleteInstall());
        }
    }

    private void showMainInformationViews() {
        dataContainer.setVisibility(View.VISIBLE);
        // Needs a current vehicle. The header uses the vehicle's alias, and the image falls back
        // to the default car drawable.
        VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();
        String alias = vehicleMetadata.getAlias(getContext());
        tvMobileKeyForCar.setText(stringFormatter.getString(R.string.DKY_Header_MyKey, alias));

        imageManager.loadImageIntoViewWithDefault(vehicleImage, imageManager.getImageUrl(vehicleMetadata, VehicleImageType.PROPERTIES), VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.car_default_vehicle_30);
    }

    /**
     * Clears the error, empty and data views. It shows the setup layout, or the loading layout
     * with a running animation while the manager refreshes data or hardware.
     */
    private void showSetupLayout() {
        errorContainer.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        emptyOrErrorContainer.setVisibility(View.GONE);
        dataContainer.setVisibility(View.GONE);
        boolean isInitialDataLoading = evreZaManager.isRefreshing() || evreZaManager.isRefreshingHardware();
        if (!isInitialDataLoading) {
            L.d("show setup layout");
            setupLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadingAnimationView.stopAnimation();
        } else {
            setupLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingAnimationView.init();
            L.d("show initial loading layout");
        }
    }

    private void loadData() {
        L.d("loadData");
        // Marks loading before the refresh starts, so updateUI does not trigger a second load
        // during the refresh.
        evreZaLoadingStatus = EvreZaLoadingStatus.LOADING;
        phonePermissionAsked = false;
        evreZaManager.refreshEvreZa();
    }

    private void showMainLayout(boolean showSetupInProgress) {
        // The progress view needs a cardlet present as well as the flag. The permission lists and
        // the "more" section are rebuilt on every call.
        if (showSetupInProgress && uiManager.isCardletPresent()) {
            showProgressView();
        }
        showMainPermissionView();
        configureMoreContainer();
    }

    /**
     * The create-key button, trusted-devices item and key containers are not reset here.
     * showMainPermissionView, showInitialPermissionView and configureMoreContainer set them.
     */
    private void hideAllElements() {
        dataContainer.setVisibility(View.GONE);
        btnInviteToMobileKey.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        moreContainer.setVisibility(View.GONE);
        sharedPermissionContent.setVisibility(View.GONE);
        keyVoucher.setVisibility(View.GONE);
        evreZaContent.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        emptyOrErrorContainer.setVisibility(View.GONE);
        setupLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingAnimationView.stopAnimation();
        setupProgressView.setVisibility(View.GONE);
        keyHistory.setVisibility(View.GONE);
        otherVehicleKeysContent.setVisibility(View.GONE);
        thisVehicleKeysContent.setVisibility(View.GONE);
        inviteMobileKeyHintVtan1.setVisibility(View.GONE);
        createMobileKeyHintVtan1.setVisibility(View.GONE);


    }

    private void setupInviteToMobileKeyBtn(boolean visible, boolean enabled) {
        // The hint appears only in the voucher flow. Making the button visible also shows the
        // shared-permission section. Hiding it leaves that section as it is, and
        // showMainPermissionView hides the section later when it has nothing to show.
        btnInviteToMobileKey.setVisibility(visible ? View.VISIBLE : View.GONE);

        inviteMobileKeyHintVtan1.setVisibility(uiManager.usesVoucherFlow() && visible ? View.VISIBLE : View.GONE);

        if (visible) {
            sharedPermissionContent.setVisibility(View.VISIBLE);
        }
        btnInviteToMobileKey.setEnabled(enabled);
    }

    private void showProgressView() {
        setupProgressView.setVisibility(View.VISIBLE);
        // Only the container itself is disabled. Its children keep their state until setEnabled
        // runs.
        dataContainer.setEnabled(false);
        setupProgressView.updateUI();
    }

    private void setupKeysContainerVisibility() {
        // Shows both key sections. showMainPermissionView may hide them again after filling the
        // lists.
        evreZaContent.setVisibility(View.VISIBLE);
        sharedPermissionContent.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.OnlineHardwareTestResult event) {
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Only updates of the DIGITAL_KEY service re-render the screen. Other data changes are
        // ignored.
        if (dataChangedEvent.hasPerformedServiceUpdate(Service.DIGITAL_KEY)) {
            L.d("DataChangedEvent");
            updateUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowVTanEntry event) {
        // The answer arrives as RequestVTanResult, which opens the vTAN entry step unless a vTAN
        // is already active.
        evreZaManager.requestTuiVTan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ContinueInstall event) {
        ((PermissionMainFragment) getParentFragment().getParentFragment())
                .showFragment(PermissionMainFragment.FRAGMENT_DKY_SETUP_STEP_INSTALL_SE_ID);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.RequestVTanResult event) {
        if (!uiManager.isVTanActive()) {
            ((PermissionMainFragment) getParentFragment().getParentFragment())
                    .showFragment(PermissionMainFragment.FRAGMENT_DKY_SETUP_STEP_VTAN_ENTRY_ID);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.StartVTAN event) {
        VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        SecurityLevel securityLevel = metadata.getOperationList().getSecurityLevel();

        if (securityLevel == SecurityLevel.HG_3) {
            KeyVoucherList keyVoucherList = dataSyncManager.getCurrentVehicle().getEvreZaVoucherList();

            if (keyVoucherList.isVoucherDataInvalid()) {
                KeyDialogs.showKeyInvalidDialog(getContext(), () -> {
                    PermissionMainFragment parentFragment = (PermissionMainFragment) getParentFragment().getParentFragment();
                    parentFragment.showMainFragmentForDky();
                });
                return;
            }

            if (keyVoucherList.getVoucherFreeCount() == 0) {
                KeyDialogs.showNoVoucherDialog(getContext(), () -> {
                    PermissionMainFragment parentFragment = (PermissionMainFragment) getParentFragment().getParentFragment();
                    parentFragment.showMainFragmentForDky();
                });
                return;
            }

            // When another device is trusted, the user must confirm. Okay continues to vTAN entry,
            // and Cancel returns to the main key screen.
            if (uiManager.isOtherDeviceTrusted(evreZaManager.getTrustedDeviceData())) {
                // cancelling the popup leads back to the main screen
                new ConfirmDialog.Builder(getContext())
                        .setTitle(getContext().getString(R.string.DKY_Header_UnpairOther))
                        .setMessage(getContext().getString(R.string.DKY_TrustedDevice_Text_OtherDevice))
                        .addButton(R.string.Overall_BTN_Okay, true, () -> {
                            EventBus.getDefault().post(new EvreZaEvents.ShowVTanEntry());
                        })
                        .addButton(R.string.Overall_BTN_Cancel, false, () -> {
                            PermissionMainFragment parentFragment = (PermissionMainFragment) getParentFragment().getParentFragment();
                            parentFragment.showMainFragmentForDky();
                        })
                        .show();
                return;
            }

            // No blocking condition was found, so the vTAN entry starts without asking.
            EventBus.getDefault().post(new EvreZaEvents.ShowVTanEntry());
        }
    }

    /**
     * Checks if given {@link ContinueAction} goes through all the preconditions:<br>
     * - secure element is reachable<br>
     * - device is registered + not blocked<br>
     * - redeployment is not required<br>
     * - user is allowed to do this action<br>
     * - spin is not reset<br>
     * - freeKeys.count() >=1
     *
     * @param action               The action that wants to be done.
     * @param isPendingCreateKey A check that can be used to skip certain steps required for the action.
     * @return Boolean indicating whether preconditions are fulfilled.
     */
    private boolean checkPreconditions(ContinueAction action, boolean isPendingCreateKey) {
        // Only the trusted-device branch near the end sets this to true. Every earlier failure
        // returns false directly.
        boolean isOk = false;

        // This short path skips the spin-reset, role, voucher and trusted-device checks. A missing
        // secure element starts a reload with the same action and returns false, and the manager
        // resumes that action afterwards.
        if (isPendingCreateKey) {
            if (uiManager.isSecureElementMissing()) {
                if (!evreZaManager.isRefreshingHardware()) {
                    handleLoadingState(true);
                    reloadSecureElement(action);
                }
                return false;
            } else {
                return uiManager.canCreateKey();
            }
        }

        // show Dialog if spin was reset (and stop evaluation)
        if (KeyDialogs.showSpinResetDialog(getContext(), dataSyncManager.getCurrentVehicle())) {
            return false;
        }

        // if secure element is missing: show spinner while reloading it and stop evaluation
        if (uiManager.isSecureElementMissing()) {
            if (!evreZaManager.isRefreshingHardware()) {
                handleLoadingState(true);
                reloadSecureElement(action);
            }
            return false;
        }

        // check if user has appropriate role before progressing
        if (uiManager.usesVoucherFlow() && !uiManager.isInvitePermitted()
                || !uiManager.usesVoucherFlow() && !uiManager.isKeyCreationPermitted()) {
            ((PermissionMainFragment) getParentFragment().getParentFragment())
                    .showFragment(PermissionMainFragment.FRAGMENT_DKY_SETUP_STEP_DEVICE_SETUP_ID);
            // A missing role opens the device-setup step instead of a message.
            return false;
        }

        // Example: SHARE_KEY gives Task_DKY_InviteSU, and CREATE_KEY gives Task_DKY_InstallKey as
        // the notification title.
        int titleRes = action == ContinueAction.SHARE_KEY ? R.string.Task_DKY_InviteSU : R.string.Task_DKY_InstallKey;

        // voucher flow: only the free key vouchers need to be checked
        if (uiManager.usesVoucherFlow()) {
            return checkFreeKeyVoucher();
        }

        // Invalid trusted-device data stops creation with a notification, before the registration
        // check runs.
        if (evreZaManager.getTrustedDeviceData().isInvalid) {
            KeyDialogs.postHeadlineNotification(titleRes, R.string.MSG_Short_DKY_NotCreated, R.string.MSG_Long_DKY_NotCreated);
            return false;
        }

        // For a registered device, redeployment is checked before blocking, and vouchers are
        // checked last. An unregistered device gets the register dialog.
        if (evreZaManager.isTrustedDeviceRegistered()) {
            if (uiManager.needsRedeployment()) {
                showReDeploymentDialog();
            } else if (uiManager.isDeviceBlocked()) {
                KeyDialogs.postHeadlineNotification(titleRes, R.string.MSG_Short_DKY_NotCreated, R.string.MSG_Long_DKY_NotCreated);
            } else {
                isOk = checkFreeKeyVoucher();
            }
        } else {
            showDeviceNotRegisteredDialog();
        }

        return isOk;
    }

    /**
     * Checks the free key vouchers of the current vehicle and shows a dialog if none can be used.
     *
     * @return true if the voucher data is valid and at least one free voucher exists, false otherwise.
     */
    private boolean checkFreeKeyVoucher() {
        KeyVoucherList keyVoucherList = dataSyncManager.getCurrentVehicle().getEvreZaVoucherList();

        // The dialogs get a null callback, so closing them does not navigate, unlike the same
        // dialogs in the StartVTAN handler.
        if (keyVoucherList.isVoucherDataInvalid()) {
            KeyDialogs.showKeyInvalidDialog(getContext(), null);
            return false;
        }

        if (keyVoucherList.getVoucherFreeCount() == 0) {
            KeyDialogs.showNoVoucherDialog(getContext(), null);
            return false;
        }

        return true;
    }


    /**
     * Tries to reload the secure element and continues with the given <code>action</code> afterwards.
     */
    protected void reloadSecureElement(ContinueAction action) {
        evreZaManager.continueWithAction(action);
    }

    private void showReDeploymentDialog() {
        ConfirmDialog.Builder dialogBuilder = new ConfirmDialog.Builder(getContext());

        dialogBuilder.setTitle(R.string.DKY_Popup_RestoreSE_Header)
                .setMessage(R.string.DKY_Popup_RestoreSE_Content)
                .addButton(R.string.Overall_BTN_Okay, true, () -> {
                    PermissionMainFragment parentFragment = (PermissionMainFragment) getParentFragment().getParentFragment();
                    parentFragment.startRedeployment();
                });
        dialogBuilder.addButton(R.string.Overall_BTN_Cancel, false, null);
        dialogBuilder.show();
    }

    /**
     * Opens the "Register Device" Dialog when device registration is missing.
     */
    private void showDeviceNotRegisteredDialog() {
        KeyDialogs.showRegisterDeviceDialog(() -> {
                    // Confirming posts StartSetup; the dialog itself does not navigate.
                    EventBus.getDefault().post(new EvreZaEvents.StartSetup());
                },
                getString(R.string.DKY_Content_NotTrustedDevice), getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ForceDeviceRegistration event) {
        ((PermissionMainFragment) getParentFragment().getParentFragment())
                .showFragment(PermissionMainFragment.FRAGMENT_DKY_TRUSTED_DEVICE_ID);
    }

    private void showMainPermissionView() {
        // Clears all four lists first, so repeated updateUI calls do not add duplicate rows.
        evreZaContainer.removeAllViews();
        sharedPermissionsContainer.removeAllViews();
        otherVehicleContainer.removeAllViews();
        thisVehicleContainer.removeAllViews();
        if (uiManager.isCardletPresent()) {
            // During setup with a cardlet present, the invite button is shown disabled and the
            // create-key entry is offered.
            if (currentState == EvreZaSetupState.SETUP_IN_PROGRESS_STATE) {
                setupInviteToMobileKeyBtn(uiManager.canInvite(), false);
                showInitialPermissionView();
            }
            setupKeysContainerVisibility();
        }

        List<MobileKeyElement> mobileKeyElementList = uiManager.getMobileKeyElements();

        boolean hasSharedPermission = false;
        boolean hasEvreZa = false;
        boolean hasThisVehicleElement = false;
        boolean hasOtherVehicleElement = false;

        // a registered device that cannot invite lists no permissions
        if (uiManager.canInvite() || !uiManager.isCardletPresent()) {
            for (int i = 0; i < mobileKeyElementList.size(); i++) {
                // Each element gets a new row. Only SUCCEEDED installations are placed, and the
                // first matching group wins: this vehicle, EvreZa, shared by or with me, then
                // another vehicle known to the account. Elements that match no group are dropped.
                MobileKeyElement mobileKeyElement = Iterables.get(mobileKeyElementList, i);
                EvreZaPermissionView itemView = EvreZaPermissionView_.build(getContext());
                // Rows are clickable only for users who can invite. In the no-cardlet case without
                // that right, the rows show but stay disabled.
                itemView.setEnabled(uiManager.canInvite());
                itemView.setIndentDivider(true);
                itemView.bind(mobileKeyElement);

                boolean showKeysInstalledSuccessfully = mobileKeyElement.getInstallationState() == MobileKeyElement.InstallationStatus.SUCCEEDED;

                if (showKeysInstalledSuccessfully) {
                    if (uiManager.isThisVehicleKey(mobileKeyElement)) {
                        thisVehicleContainer.addView(itemView);
                        hasThisVehicleElement = true;
                    } else if (uiManager.isEvreZaElement(mobileKeyElement)) {
                        evreZaContainer.addView(itemView);
                        hasEvreZa = true;
                    } else if (uiManager.isSharedKey(mobileKeyElement)
                            && (uiManager.isSharedByMe(mobileKeyElement) || uiManager.isSharedWithMe(mobileKeyElement))) {
                        sharedPermissionsContainer.addView(itemView);
                        hasSharedPermission = true;
                    } else if (uiManager.isOtherVehicleKey(mobileKeyElement)
                            && accountManager.getAccount().getVehicleMetadataForVin(mobileKeyElement.getVin()) != null) {
                        // mobileKeyElement is from another vehicle
                        otherVehicleContainer.addView(itemView);
                        hasOtherVehicleElement = true;
                    }
                }
            }
        }

        // Without a cardlet, sections follow the rows found. If there are no rows at all, the
        // empty state replaces the screen and the steps below are skipped.
        if (!uiManager.isCardletPresent()) {

            evreZaContent.setVisibility(hasEvreZa ? View.VISIBLE : View.GONE);
            sharedPermissionContent.setVisibility(hasSharedPermission ? View.VISIBLE : View.GONE);

            if (!hasThisVehicleElement && !hasEvreZa && !hasSharedPermission && !hasOtherVehicleElement) {
                emptyStateView.setVisibility(View.VISIBLE);
                emptyOrErrorContainer.setVisibility(View.VISIBLE);
                initGuestUserEmptyView();
                return;
            }
        }

        // With a cardlet but no EvreZa row, the create-key button is offered in that section.
        if (uiManager.isCardletPresent() && !hasEvreZa) {
            showInitialPermissionView();
        } else {
            btnToCreateMobileKey.setVisibility(View.GONE);
            createMobileKeyHintVtan1.setVisibility(View.GONE);
        }

        // An empty EvreZa section without a create-key button is hidden.
        if (evreZaContainer.getChildCount() == 0 && btnToCreateMobileKey.getVisibility() == View.GONE) {
            evreZaContent.setVisibility(View.GONE);
        }

        // Overrides the hint visibility set by setupInviteToMobileKeyBtn. Here it depends only on
        // the voucher flow.
        inviteMobileKeyHintVtan1.setVisibility(uiManager.usesVoucherFlow() ? View.VISIBLE : View.GONE);

        if (!hasSharedPermission) {
            // The shared section header stays while the invite button is visible, even without
            // shared rows.
            if (btnInviteToMobileKey.getVisibility() == View.GONE) {
                sharedPermissionContent.setVisibility(View.GONE);
            }
            sharedPermissionsContainer.setVisibility(View.GONE);
            sharedPermissionsContainer.removeAllViews();
        } else {
            sharedPermissionContent.setVisibility(View.VISIBLE);
            sharedPermissionsContainer.setVisibility(View.VISIBLE);
        }

        // This group is shown only when at least one row was placed in it.
        if (!hasThisVehicleElement) {
            thisVehicleKeysContent.setVisibility(View.GONE);
            thisVehicleContainer.setVisibility(View.GONE);
            thisVehicleContainer.removeAllViews();
        } else {
            thisVehicleKeysContent.setVisibility(View.VISIBLE);
            thisVehicleContainer.setVisibility(View.VISIBLE);
        }

        // Other-vehicle rows are shown only for VINs found in the account's vehicle metadata.
        if (!hasOtherVehicleElement) {
            otherVehicleKeysContent.setVisibility(View.GONE);
            otherVehicleContainer.setVisibility(View.GONE);
            otherVehicleContainer.removeAllViews();
        } else {
            otherVehicleKeysContent.setVisibility(View.VISIBLE);
            otherVehicleContainer.setVisibility(View.VISIBLE);
        }

        // Runs after the visibility updates, because hidden containers are skipped.
        adjustSeparationLines(evreZaContainer);
        adjustSeparationLines(sharedPermissionsContainer);
        adjustSeparationLines(thisVehicleContainer);
        adjustSeparationLines(otherVehicleContainer);
    }

    private void initGuestUserEmptyView() {
        // Hides the data and setup views so that only the empty state remains.
        dataContainer.setVisibility(View.GONE);
        setupLayout.setVisibility(View.GONE);
        emptyOrErrorContainer.setVisibility(View.VISIBLE);

        emptyStateView.setImageViewResource(R.drawable.icn_empty_state_evreza_c02);
        emptyStateView.setHeadlineTextView(R.string.DKY_Receive_Title_Empty);
        emptyStateView.setContentClickableTextView(R.string.DKY_Receive_Content_Empty);
    }

    private void showInitialPermissionView() {
        evreZaContainer.removeAllViews();
        // The button is shown but disabled during setup. It is hidden in the error and failed
        // states.
        btnToCreateMobileKey.setEnabled(currentState != EvreZaSetupState.SETUP_IN_PROGRESS_STATE);
        btnToCreateMobileKey.setVisibility(shouldShowButtons() ? View.VISIBLE : View.GONE);

        createMobileKeyHintVtan1.setVisibility(shouldShowButtons() && uiManager.usesVoucherFlow() ? View.VISIBLE : View.GONE);

        dataContainer.setVisibility(View.VISIBLE);
        evreZaContent.setVisibility(View.VISIBLE);
    }

    /**
     * Example: ERROR_STATE and SETUP_FAILED_STATE give false. Any other state, including null,
     * gives true.
     */
    private boolean shouldShowButtons() {
        return currentState != EvreZaSetupState.ERROR_STATE && currentState != EvreZaSetupState.SETUP_FAILED_STATE;
    }

    private void configureMoreContainer() {
        // The voucher, history and trusted-device entries appear only when a cardlet is present.
        // The badge is refreshed each time.
        if (uiManager.isCardletPresent()) {
            updateVoucherBadge();
            moreContainer.setVisibility(View.VISIBLE);
            keyVoucher.setVisibility(View.VISIBLE);
            keyHistory.setVisibility(View.VISIBLE);
            trustedDevices.setVisibility(View.VISIBLE);
        } else {
            moreContainer.setVisibility(View.GONE);
            keyVoucher.setVisibility(View.GONE);
            keyHistory.setVisibility(View.GONE);
            trustedDevices.setVisibility(View.GONE);
        }
    }

    /**
     * Example: valid data with 3 free vouchers shows a badge of 3, with an exclamation mark if any
     * free voucher expires soon. Invalid data or 0 free vouchers hides the badge.
     */
    private void updateVoucherBadge() {
        KeyVoucherList keyVoucherList = dataSyncManager.getCurrentVehicle().getEvreZaVoucherList();
        int freeVoucherCount = keyVoucherList.getVoucherFreeCount();
        if (keyVoucherList.isVoucherDataInvalid() || freeVoucherCount <= 0) {
            keyVoucher.setBadgeVisibility(View.GONE);
        } else {
            keyVoucher.setBadgeVisibility(View.VISIBLE);
            keyVoucher.setBadgeCount(freeVoucherCount);
            keyVoucher.setExclamationMarkVisibility(hasVouchersToExpire(keyVoucherList) ? View.VISIBLE : View.GONE);
        }
    }

    private boolean hasVouchersToExpire(KeyVoucherList keyVoucherList) {
        // Only FREE vouchers count, and the loop stops at the first one that expires soon.
        for (KeyVoucher keyVoucher : keyVoucherList.getKeyVoucherList()) {
            if (keyVoucher.getState() == KeyVoucher.State.FREE && uiManager.isExpiringSoon(keyVoucher.getExpirationTimestamp())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows are built with an indented divider, and this removes it from the last row only.
     */
    private static void adjustSeparationLines(LinearLayout keyContainer) {
        // only hide line seperator for last entry in list
        if (keyContainer.getVisibility() == View.VISIBLE) {
            // getChildAt returns null for an empty container, which the null check covers. Every
            // child must be a EvreZaPermissionView or the cast fails.
            EvreZaPermissionView lastKeyPermissionView = (EvreZaPermissionView) keyContainer.getChildAt(keyContainer.getChildCount() - 1);
            if (lastKeyPermissionView != null) {
                lastKeyPermissionView.setIndentDivider(false);
            }
        }
    }
}
