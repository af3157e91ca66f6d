/*
 * Hosts the vehicle-permissions screen as a container of child fragments and turns EventBus events
 * into back-stack changes and dialogs. It covers secondary-user invitations, digital-key setup and
 * installation, mobile-key invitations, security-PIN and VTAN checks, and root checks.
 * Subscriptions are live only between onResume and onPause. Sticky events that arrived meanwhile
 * are delivered on registration, and most sticky handlers remove their event first so it is not
 * replayed on the next resume. showStartFragment is the hub every flow returns to: it either
 * pushes the tab screen or pops back to it. The manager fields answer state questions and start
 * network or device operations whose results come back as further events.
 */
package de.tellero.carnet.app.account.permissions;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.garage.VehicleSelectionFragment;
import de.tellero.carnet.app.account.garage.VehicleSelectionFragment_;
import de.tellero.carnet.app.account.permissions.events.ShowAcceptInvitationFragmentEvent;
import de.tellero.carnet.app.account.permissions.events.ShowConsentEvent;
import de.tellero.carnet.app.account.permissions.events.ShowInvitationDetailsEvent;
import de.tellero.carnet.app.account.permissions.events.ShowInvitationSuccessfulAcceptedDialog;
import de.tellero.carnet.app.account.permissions.events.ShowInvitationSuccessfulConfirmedDialog;
import de.tellero.carnet.app.account.permissions.events.ShowStartFragmentEvent;
import de.tellero.carnet.app.account.permissions.events.TermsAndConditionsPreloadFailureEvent;
import de.tellero.carnet.app.account.permissions.events.UserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.AcceptInvitationFragment;
import de.tellero.carnet.app.account.permissions.invitation.AcceptInvitationFragment_;
import de.tellero.carnet.app.account.permissions.invitation.InvitationFinishedFragment;
import de.tellero.carnet.app.account.permissions.invitation.InvitationFinishedFragment_;
import de.tellero.carnet.app.account.permissions.invitation.InvitationLoadingFragment;
import de.tellero.carnet.app.account.permissions.invitation.InvitationLoadingFragment_;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.account.permissions.invitation.InvitationToSWebFragment;
import de.tellero.carnet.app.account.permissions.invitation.InvitationToSWebFragment_;
import de.tellero.carnet.app.account.permissions.invitation.InvitationType;
import de.tellero.carnet.app.account.permissions.invitation.MobileKeySendInvitationFragment;
import de.tellero.carnet.app.account.permissions.invitation.MobileKeySendInvitationFragment_;
import de.tellero.carnet.app.account.permissions.invitation.SecondaryUserSendInvitationFragment;
import de.tellero.carnet.app.account.permissions.invitation.SecondaryUserSendInvitationFragment_;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.evreza.EvreZaDeviceCheckFragment;
import de.tellero.carnet.app.evreza.EvreZaDeviceCheckFragment_;
import de.tellero.carnet.app.evreza.EvreZaDeviceSetupFragment;
import de.tellero.carnet.app.evreza.EvreZaDeviceSetupFragment_;
import de.tellero.carnet.app.evreza.EvreZaHistoryFragment;
import de.tellero.carnet.app.evreza.EvreZaHistoryFragment_;
import de.tellero.carnet.app.evreza.EvreZaInstallSEFragment;
import de.tellero.carnet.app.evreza.EvreZaInstallSEFragment_;
import de.tellero.carnet.app.evreza.EvreZaMobileKeyInformation;
import de.tellero.carnet.app.evreza.EvreZaMobileKeyInformation_;
import de.tellero.carnet.app.evreza.EvreZaSetupDeviceReadyFragment;
import de.tellero.carnet.app.evreza.EvreZaSetupDeviceReadyFragment_;
import de.tellero.carnet.app.evreza.EvreZaSpinCheckingFragment;
import de.tellero.carnet.app.evreza.EvreZaSpinCheckingFragment_;
import de.tellero.carnet.app.evreza.EvreZaTaUpdateFragment;
import de.tellero.carnet.app.evreza.EvreZaTaUpdateFragment_;
import de.tellero.carnet.app.evreza.EvreZaTrustedDevicesFragment;
import de.tellero.carnet.app.evreza.EvreZaTrustedDevicesFragment_;
import de.tellero.carnet.app.evreza.EvreZaVTan1InputFragment_;
import de.tellero.carnet.app.evreza.EvreZaVTanCheckFragment;
import de.tellero.carnet.app.evreza.EvreZaVTanCheckFragment_;
import de.tellero.carnet.app.evreza.EvreZaVTanEntryFragment;
import de.tellero.carnet.app.evreza.EvreZaVTanEntryFragment_;
import de.tellero.carnet.app.evreza.EvreZaVoucherFragment;
import de.tellero.carnet.app.evreza.EvreZaVoucherFragment_;
import de.tellero.carnet.app.evreza.InvitationJailbreakFragment;
import de.tellero.carnet.app.evreza.InvitationJailbreakFragment_;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.internal.EvreZaMockFragment;
import de.tellero.carnet.app.evreza.manager.internal.EvreZaBaseFragment;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.ui.EvreZaDeviceCheckStateDialog;
import de.tellero.carnet.app.evreza.ui.model.InvitationData;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.root.RootInfoEvents;
import de.tellero.carnet.app.root.RootManager;
import de.tellero.carnet.app.security.spin.TrustedDeviceRegistrationFragment;
import de.tellero.carnet.app.security.spin.TrustedDeviceRegistrationFactory;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.Variant;

import app.evreza.invitation.mapping.model.MappingResultCode;

import app.evreza.dialogs.KeyDialogs;

import app.security.spin.verify.events.InvitationSecurityPinEvent;
import app.security.spin.verify.events.SecurityPinEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.evreza.devicecheck.EvreZaState;

/**
 * Every subscriber runs on the main thread, so stack changes and dialogs happen on the UI thread.
 */
public class PermissionMainFragment extends ChildContainerFragment {
    /**
     * These ids are the only values that showFragment acts on; any other id is only logged and
     * leaves the stack unchanged.
     */
    public static final int FRAGMENT_DKY_KEY_VOUCHER_ID = 2;
    public static final int FRAGMENT_DKY_SPIN_ID = 3;
    public static final int FRAGMENT_DKY_KEY_HISTORY_ID = 4;
    public static final int FRAGMENT_DKY_TRUSTED_DEVICE_ID = 5;
    public static final int FRAGMENT_DKY_TA_UPDATE_ID = 6;
    public static final int FRAGMENT_DKY_SETUP_STEP_DEVICE_SETUP_ID = 7;
    /**
     * Despite the name, this id opens the trusted-device registration built by
     * TrustedDeviceRegistrationFactory rather than an ID-check screen.
     */
    public static final int FRAGMENT_DKY_SETUP_STEP_IDNOW_NOT_SUPPORTED = 9;
    public static final int FRAGMENT_DKY_SETUP_STEP_VTAN_ENTRY_ID = 11;
    public static final int FRAGMENT_DKY_SETUP_STEP_INSTALL_SE_ID = 13;
    public static final int FRAGMENT_DKY_SETUP_STEP_DEVICE_READY_ID = 14;

    /**
     * Answers whether a user is a secondary user and starts permission fetching.
     */
    PermissionManager permissionManager;
    RootManager rootManager;
    /**
     * Provides secure-element availability, contact details for invitation errors, and starts the
     * permission flow for the TUI path.
     */
    EvreZaManager3 evreZaManager;
    /**
     * Holds the digital-key UI state read by the flows below: VTAN mode, demo mode, TEE
     * eligibility, device-check state, permissions and invitation data.
     */
    EvreZaManager5 evreZaUiManager;
    InvitationManager invitationManager;

    StringFormatter stringFormatter;

    /**
     * Passed to every PermissionTabFragment this class builds, so the chosen tab survives when the
     * tab screen is rebuilt; a null value is passed through as is.
     */
    PermissionTabFragment.PermissionsTabType preselectedTabType;

    /**
     * Created lazily on the first hardware-init failure and then reused, so repeated failure
     * events cannot stack several copies of the dialog.
     */
    private ConfirmDialog hardwareInitFailureDialog;

    /**
     * Also serves as the key for the root check, so that a root result can be matched back to a
     * check started here.
     */
    public static String TAG = "PermissionMainFragment";

    /**
     * Delegates to the permission manager; nothing here waits for or reads the result.
     */
    void fetchPermissions() {
        permissionManager.fetchPermissions();
    }

    @Override
    public void createFragment() {
        // The first screen is chosen by showStartFragment, the same path that later flows use to
        // return to the tabs.
        showStartFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here delivers any pending sticky events immediately, which is why the sticky
        // handlers below remove their event before acting.
        EventBus.getDefault().register(this);
    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.VehicleAuthorizations;
    }

    @Override
    public void onPause() {
        // Unregisters before the superclass pauses, so no handler touches the stack of a paused
        // container; each onResume registration is paired with this call.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInvitation.EnterSearchUserEvent event) {
        // The mail is only used when a new send form is built; if one already exists, the stack is
        // popped back to it and the prefill is ignored.
        showSelectSecondaryUserInvitation(event.prefilledMail);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInvitation.SendInvitationEvent event) {
        final String inviteeTextSubject = event.inviteeTextSubject;
        final String inviteeEmailAddress = event.inviteeEmailAddress;

        // The outcome arrives later as the sticky started, success or failed invitation events
        // handled below, not as a return value.
        invitationManager.inviteSecondaryUser(inviteeEmailAddress, inviteeTextSubject);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UserInvitation.OperationSecondaryUserInvitationStartedEvent event) {
        // Without this removal, every later resume would push another loading screen.
        EventBus.getDefault().removeStickyEvent(event);
        InvitationLoadingFragment fragment = InvitationLoadingFragment_
                .builder()
                .stateType(InvitationLoadingFragment.InvitationLoadingStateType.SECONDARY_USER)
                .build();
        // The loading screen sits above the send form, so a later failure can pop back to that
        // form.
        addFragmentToStack(fragment, InvitationLoadingFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UserInvitation.OperationSecondaryUserInvitationSuccessEvent event) {
        // The sticky event is consumed once, so the confirmation screen appears only for this
        // invitation.
        EventBus.getDefault().removeStickyEvent(event);
        InvitationFinishedFragment fragment = InvitationFinishedFragment_
                .builder()
                .inviteeEmailAddress(event.email)
                .invitationTitle(event.subject)
                .build();
        addFragmentToStack(fragment, InvitationFinishedFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UserInvitation.OperationSecondaryUserInvitationFailedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Pops back to the send form that started the invitation, dropping the loading screen
        // above it.
        popStackToFragment(SecondaryUserSendInvitationFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowInvitationDetailsEvent event) {
        // isReceiver tells the details screen whether the current user received or sent the
        // invitation.
        InvitationDetailsFragment fragment = InvitationDetailsFragment_
                .builder()
                .isReceiver(event.isReceiver)
                .secondaryUserInvitation(event.secondaryUserInvitation)
                .build();
        addFragmentToStack(fragment, InvitationDetailsFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowInvitationSuccessfulAcceptedDialog event) {
        // The dialog only confirms; its single button is given no action.
        showInvitationSuccessfulAcceptedDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowInvitationSuccessfulConfirmedDialog event) {
        showInvitationSuccessfulConfirmationDialog(event.carAlias);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowAcceptInvitationFragmentEvent event) {
        // The invitation type from the event decides which invitation the accept screen handles.
        AcceptInvitationFragment fragment = AcceptInvitationFragment_
                .builder()
                .invitationType(event.invitationType)
                .build();
        addFragmentToStack(fragment, AcceptInvitationFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowConsentEvent event) {
        // Shows the consent text as HTML supplied by the event rather than loading it here.
        InvitationToSWebFragment fragment = InvitationToSWebFragment_
                .builder()
                .consentType(event.consentType)
                .htmlData(event.htmlData)
                .build();
        addFragmentToStack(fragment, InvitationToSWebFragment.TAG);
    }

    // Preloading the terms for the secondary user invitation failed - go back to the start screen
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TermsAndConditionsPreloadFailureEvent event) {
        // Posted sticky so that an OperationFinishedEvent subscriber that registers later still
        // receives it, before the screen returns to the tabs.
        EventBus.getDefault().postSticky(new UserInvitation.OperationFinishedEvent());
        showStartFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowStartFragmentEvent event) {
        showStartFragment();
    }

    private void showStartFragment() {
        // If neither the user list nor the tab screen is in the back stack, a fresh tab screen is
        // pushed; otherwise the stack is popped back to the tab screen instead of adding a
        // duplicate.
        if (!isFragmentInBackStack(PermissionUserListFragment.TAG)
                && !isFragmentInBackStack(PermissionTabFragment.TAG)) {
            PermissionTabFragment startFragment = PermissionTabFragment_.builder()
                    .preselectedTabType(preselectedTabType).build();
            addFragmentToStack(startFragment, PermissionTabFragment.TAG);
        } else {
            popStackToFragment(PermissionTabFragment.TAG);
        }
    }

    private void showSelectSecondaryUserInvitation(String prefilledMail) {
        // Reuses an existing send form so that repeated requests never stack two forms.
        if (isFragmentInBackStack(SecondaryUserSendInvitationFragment.TAG)) {
            popStackToFragment(SecondaryUserSendInvitationFragment.TAG);
        } else {
            SecondaryUserSendInvitationFragment sendInvitationFragment =
                    SecondaryUserSendInvitationFragment_.builder()
                            .prefilledMail(prefilledMail).build();
            addFragmentToStack(sendInvitationFragment, SecondaryUserSendInvitationFragment.TAG);
        }
    }


    private void showInvitationSuccessfulConfirmationDialog(String carAlias) {
        // The car alias from the confirmed-invitation event is formatted into the localized
        // message.
        String message = stringFormatter
                .getString(R.string.SU_Invitation_Popup_Text_Confirm, carAlias);
        new ConfirmDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.SU_Invitation_Popup_Title_Confirm))
                .setMessage(message)
                .addButton(R.string.Overall_BTN_Okay, true, null)
                .show();
    }

    private void showInvitationSuccessfulAcceptedDialog() {
        new ConfirmDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.SU_Invitation_Popup_Title_Accept))
                .setMessage(getContext().getString(R.string.SU_Invitation_Popup_Text_Accept))
                .addButton(R.string.Overall_BTN_Okay, true, null)
                .show();
    }

    public void showFragment(int fragmentId) {
        // Maps a step id to a stack change; most cases push a freshly built fragment under that
        // fragment's TAG.
        switch (fragmentId) {
            case FRAGMENT_DKY_KEY_VOUCHER_ID:
                EvreZaVoucherFragment fragment = EvreZaVoucherFragment_.builder().build();
                addFragmentToStack(fragment, EvreZaVoucherFragment.TAG);
                break;
            case FRAGMENT_DKY_SPIN_ID:
                // No fragment is pushed here. The PIN request goes to the main screen, and its
                // answer comes back as a SecurityPinEvent that pushes the PIN-checking screen.
                EventBus.getDefault()
                        .post(new Main.StartVerifySecurityPinForServiceOperation(ServiceOperation.DKY_CREATION));
                break;
            case FRAGMENT_DKY_KEY_HISTORY_ID:
                EvreZaHistoryFragment fragmentDKYaccessHistory =
                        EvreZaHistoryFragment_.builder().build();
                addFragmentToStack(fragmentDKYaccessHistory, EvreZaHistoryFragment.TAG);
                break;
            case FRAGMENT_DKY_TRUSTED_DEVICE_ID:
                EvreZaTrustedDevicesFragment fragmentTrusted =
                        EvreZaTrustedDevicesFragment_.builder().build();
                addFragmentToStack(fragmentTrusted, EvreZaTrustedDevicesFragment.TAG);
                break;
            case FRAGMENT_DKY_TA_UPDATE_ID:
                // isInvitation is false because this path is the owner's own update, not an
                // invitation.
                EvreZaTaUpdateFragment fragmentTaUpdate = EvreZaTaUpdateFragment_.builder()
                        .isInvitation(false)
                        .build();
                addFragmentToStack(fragmentTaUpdate, EvreZaTaUpdateFragment.TAG);
                break;
            case FRAGMENT_DKY_SETUP_STEP_DEVICE_SETUP_ID:
                EvreZaDeviceSetupFragment fragmentDeviceSetup =
                        EvreZaDeviceSetupFragment_.builder().build();
                addFragmentToStack(fragmentDeviceSetup, EvreZaDeviceSetupFragment.TAG);
                break;
            case FRAGMENT_DKY_SETUP_STEP_IDNOW_NOT_SUPPORTED:
                // The registration fragment is built for the DKY_REGISTER_TRUSTED_DEVICE
                // operation.
                TrustedDeviceRegistrationFragment trustedDeviceRegistrationFragment =
                        TrustedDeviceRegistrationFactory.builder()
                                .serviceOperation(ServiceOperation.DKY_REGISTER_TRUSTED_DEVICE).build();
                addFragmentToStack(trustedDeviceRegistrationFragment, TrustedDeviceRegistrationFragment.TAG);
                break;
            case FRAGMENT_DKY_SETUP_STEP_VTAN_ENTRY_ID:
                EvreZaVTanEntryFragment fragmentDkyVTan =
                        EvreZaVTanEntryFragment_.builder().build();
                addFragmentToStack(fragmentDkyVTan, EvreZaVTanEntryFragment.TAG);
                break;
            case FRAGMENT_DKY_SETUP_STEP_INSTALL_SE_ID:
                // Becomes a full setup unless VTAN mode is on, and never installs a key
                // afterwards.
                startInstallation(true);
                break;
            case FRAGMENT_DKY_SETUP_STEP_DEVICE_READY_ID:
                EvreZaSetupDeviceReadyFragment deviceReadyFragment =
                        EvreZaSetupDeviceReadyFragment_.builder().build();
                addFragmentToStack(deviceReadyFragment, EvreZaSetupDeviceReadyFragment.TAG);
                break;
            default:
                // An unknown id only logs, so a caller passing a wrong id sees no screen change.
                L.i("Fragment ID undefined in PermissionMainFragment");
        }
    }

    /**
     * In VTAN mode isFullSetup is always false. Otherwise it follows the argument, so
     * startInstallation(true) gives a full setup outside VTAN mode and a partial one in VTAN mode.
     */
    public void startInstallation(boolean forInvitationAndCreation, boolean setupAndInstallOwnKey) {
        EvreZaInstallSEFragment fragment = EvreZaInstallSEFragment_.builder()
                .isFullSetup(evreZaUiManager.isVtanMode() ? false : forInvitationAndCreation)
                .installKeyAfterInstallation(setupAndInstallOwnKey)
                .build();
        addFragmentToStack(fragment, EvreZaInstallSEFragment.TAG);
    }

    public void startInstallation(boolean forInvitationAndCreation) {
        // Keeps the single-argument callers on the no-key-install path.
        startInstallation(forInvitationAndCreation, false);
    }

    public void startRedeployment() {
        // Redeployment always requests a full setup and ignores VTAN mode, unlike
        // startInstallation.
        EvreZaInstallSEFragment fragmentDkyReinstall = EvreZaInstallSEFragment_.builder().isRedeployment().isFullSetup(true).build();
        addFragmentToStack(fragmentDkyReinstall, EvreZaInstallSEFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.InitFailedEvent event) {
        // In demo mode the failure is ignored and no dialog is shown.
        if (!evreZaUiManager.isInDemoMode()) {
            if (hardwareInitFailureDialog == null) {
                // Secure-element availability is read only when the dialog is first built; later
                // failures reuse that dialog without reading it again.
                hardwareInitFailureDialog = KeyDialogs
                        .createDeviceCheckFailedDialog(getContext(),
                                null,
                                evreZaManager.isSecureElementAvailable());

            }
            // Guards against showing a dialog that is already visible when several failure events
            // arrive.
            if (!hardwareInitFailureDialog.isShown()) {
                hardwareInitFailureDialog.show();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowMockTui event) {
        // The mock screen is registered under the base fragment TAG, not a tag of its own.
        addFragmentToStack(EvreZaMockFragment.createMockHelper().build(), EvreZaBaseFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowDeviceCheck event) {
        EvreZaDeviceCheckFragment fragment =
                EvreZaDeviceCheckFragment_.builder()
                        .permissionVinId(event.getPermissionVinId())
                        .build();
        addFragmentToStack(fragment, EvreZaDeviceCheckFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.StartVTanCheck event) {
        // Carries both flags from the event, unlike the VTanInputCompleteEvent handler, which
        // passes only the code.
        EvreZaVTanCheckFragment fragmentVtanChecking =
                EvreZaVTanCheckFragment_
                        .builder()
                        .vTan(event.vTan)
                        .isPermissionCreation(event.isVtan1Creation)
                        .isInvitation(event.isInvitation)
                        .build();

        addFragmentToStack(fragmentVtanChecking, EvreZaVTanCheckFragment.TAG);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SecurityPinEvent event) {
        // Both PIN events go to the same handler; only the invitation flag differs between them.
        handleSecurityPinEvents(event.getSecurityPin(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvitationSecurityPinEvent event) {
        handleSecurityPinEvents(event.getSecurityPin(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ConsentConfirmed event) {
        // Resets the stack to the tab screen first. The tab selection is then posted sticky so
        // that a tab screen that registers afterwards still receives it.
        showMainFragmentForDky();
        // Switch to the invitations tab (sticky)
        EventBus.getDefault().postSticky(new PermissionTabFragment.SelectTabEvent
                (PermissionTabFragment.PermissionsTabType.PERMISSION_INVITATIONS_TAB_INDEX));
    }

    private void handleSecurityPinEvents(SecurityPin pin, boolean isInvitation) {
        // The PIN is read straight from the event, so the event must carry a non-null SecurityPin.
        EvreZaSpinCheckingFragment fragmentSpinChecking =
                EvreZaSpinCheckingFragment_.builder()
                        .spin(pin.getPin())
                        .isInvitation(isInvitation)
                        .build();
        addFragmentToStack(fragmentSpinChecking, EvreZaSpinCheckingFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.StartCreateKeyProcessEvent event) {
        L.d("onEvent(EvreZaEvents.StartCreateKeyProcessEvent");
        // Clearing to the tab screen first leaves the loading screen directly above the tabs.
        showMainFragmentForDky();
        InvitationLoadingFragment fragment = InvitationLoadingFragment_
                .builder()
                .stateType(InvitationLoadingFragment.InvitationLoadingStateType.CREATE_MOBILE_KEY)
                .permissionVinId(event.getPermissionVinId())
                .build();
        addFragmentToStack(fragment, InvitationLoadingFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EvreZaEvents.CompletedEvreZaCreationEvent event) {
        L.d("onEvent(EvreZaEvents.CompletedEvreZaCreationEvent");
        // Consumed at once so the result dialog is not shown again on the next resume.
        EventBus.getDefault().removeStickyEvent(event);

        // A failed creation shows nothing here.
        if (event.success) {
            // If the current vehicle lacks the key feature, the user is offered a switch to
            // another vehicle. Otherwise a plain confirmation is shown and the digital-key tab is
            // selected.
            if (!dataSyncManager.getCurrentVehicle().getMetadata().getFeatureEvreZa().isAvailable()) {
                new ConfirmDialog.Builder(getContext())
                        .setTitle(R.string.DKY_Popup_CreatedKey_Header)
                        .setMessage(R.string.DKY_Popup_CreatedKey_Content)
                        .addButton(R.string.DKY_BTN_SwitchVehicle, true, new Runnable() {
                            @Override
                            public void run() {
                                VehicleSelectionFragment fragment =
                                        VehicleSelectionFragment_.builder().usageContext(VehicleSelectionFragment.UsageContext.WOBMENU).build();
                                // The vehicle selection is posted to the main screen instead of
                                // being pushed into this container.
                                EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, VehicleSelectionFragment.TAG));
                            }
                        })
                        .addButton(R.string.DKY_BTN_Continue, false, null)
                        .show();
            } else {
                new ConfirmDialog.Builder(getContext())
                        .setTitle(R.string.DKY_Header_KeyCreated)
                        .setMessage(R.string.DKY_Content_KeyCreated)
                        .addButton(R.string.Overall_BTN_Okay, true, null)
                        .show();
                // Sticky, so the tab screen selects the digital-key tab even if it subscribes
                // after the dialog opens.
                EventBus.getDefault().postSticky(new PermissionTabFragment.SelectTabEvent(PermissionTabFragment.PermissionsTabType.DIGITAL_KEY_TAB_INDEX));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.PermissionConfirmedEvent event) {
        showMainFragmentForDky();
        // The stack reset and tab switch happen even when the permission lookup below finds
        // nothing.
        EventBus.getDefault().postSticky(new PermissionTabFragment.SelectTabEvent(PermissionTabFragment.PermissionsTabType.PERMISSION_INVITATIONS_TAB_INDEX));
        final MobileKeyElement permission = evreZaUiManager.getPermission(event.getPermissionVinId());
        // With no permission for the VIN id, no dialog appears.
        if (permission != null) {
            boolean ownedByCurrentUser = evreZaUiManager.isOwnedByCurrentUser(permission);
            boolean secondaryUser = permissionManager.isSecondaryUser(permission.getMkNutzerPortalId());
            String invitationSent = stringFormatter
                    .getString(R.string.DKY_Popup_Content_InivitationSent,
                            permission.getMkNutzerUserName());
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getContext())
                    .setTitle(getString(R.string.DKY_Popup_Header_InvitationSent))
                    .addButton(R.string.Overall_BTN_Okay, true);

            // Extra text and an add-secondary-user button are offered only when the invitee
            // neither owns the key nor is already a secondary user.
            if (!ownedByCurrentUser && !secondaryUser) {
                invitationSent += ("\n\n" + getString(R.string.DKY_Popup_Content_InvitationSU));
                builder.addButton(R.string.DKY_BTN_AddSecondaryUser,
                        false,
                        new Runnable() {
                            @Override
                            public void run() {
                                // Reposts the secondary-user search event with the invitee's user
                                // name, which this fragment turns into a prefilled send form.
                                EventBus.getDefault().post(new UserInvitation.EnterSearchUserEvent(permission.getMkNutzerUserName()));
                            }
                        });

            }
            builder.setMessage(invitationSent);
            builder.show();
        }
    }

    public void showMainFragmentForDky() {
        L.e("showMainFragmentForDky");
        // Resets the container and then lets showStartFragment choose between pushing the tab
        // screen and popping back to it.
        clearBackStack();
        showStartFragment();
    }

    public void showTrustedDeviceSetupFragment() {
        // An existing trusted-devices screen is reused by popping back to it.
        if (isFragmentInBackStack(EvreZaTrustedDevicesFragment.TAG)) {
            popStackToFragment(EvreZaTrustedDevicesFragment.TAG);
            return;
        }

        // go to main screen and dive in again
        clearBackStack();
        // The tab screen is built directly rather than through showStartFragment, so it is always
        // pushed after the clear and sits under the trusted-devices screen as its back target.
        PermissionTabFragment startFragment = PermissionTabFragment_.builder()
                .preselectedTabType(preselectedTabType).build();
        addFragmentToStack(startFragment, PermissionTabFragment.TAG);
        showFragment(FRAGMENT_DKY_TRUSTED_DEVICE_ID);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowMobileKeyInformation event) {
        EvreZaMobileKeyInformation fragment = EvreZaMobileKeyInformation_.builder()
                .permissionVinId(event.getPermissionVinId())
                .build();
        addFragmentToStack(fragment, EvreZaMobileKeyInformation.TAG);
    }


    // Invitations Receiver Approval
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowVtanForConfirmPermission event) {
        // The flag from the event is passed on to the VTAN input screen.
        startVtanForInvitation(event.isConfirmPermissionForInvitation());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowTuiConfirmPermission event) {
        // Starts the TUI confirmation via the manager; no fragment is pushed here.
        startTuiForInvitation(event.isConfirmPermissionForInvitation());
    }


// Mobile Key Invitation Flow
// ----------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(de.tellero.carnet.app.evreza.events.UserInvitation.EnterSearchUserEvent event) {
        // This is the mobile-key UserInvitation event from the digital-key package, not the
        // secondary-user one, so it leads to the mobile-key send form and carries no prefill.
        L.d("onEvent: " + event.getClass().toString());
        if (isFragmentInBackStack(MobileKeySendInvitationFragment.TAG)) {
            popStackToFragment(MobileKeySendInvitationFragment.TAG);
        } else {
            addFragmentToStack(MobileKeySendInvitationFragment_.builder().build(), MobileKeySendInvitationFragment.TAG);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowInvitationSetup event) {
        L.d("onEvent: " + event.getClass().toString());

        // Device setup here is tied to the invited permission by its VIN id, unlike the id-based
        // setup step, which builds it without one.
        addFragmentToStack(EvreZaDeviceSetupFragment_.builder()
                .permissionVinId(event.getPermissionVinId())
                .build(), EvreZaDeviceSetupFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowVtanCardletSetup event) {
        L.d("onEvent: " + event.getClass().toString());
        // Partial setup with key installation afterwards: isFullSetup is false and
        // installKeyAfterInstallation is true.
        startInstallation(false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(de.tellero.carnet.app.evreza.events.UserInvitation.MappingEvent event) {
        L.d("onEvent: " + event.getClass().toString());
        // SUCCESS stores the invitee e-mail with the vehicle alias and starts the root check.
        // ERROR_WITH_CONTACT posts a sticky error carrying the manager's contact detail. Every
        // other result posts the same error with a null contact.
        if (event.mapping.getMappingResult() == MappingResultCode.SUCCESS) {

            evreZaUiManager.setInvitationData(new InvitationData(event.mapping.getEmail(),
                    evreZaUiManager.getVehicleAlias()));

            startDeviceRootedCheck();

        } else if (event.mapping.getMappingResult() == MappingResultCode.ERROR_WITH_CONTACT) {
            EventBus.getDefault().postSticky(new de.tellero.carnet.app.evreza.events.UserInvitation.InvitationErrorEvent(evreZaManager.getContactDetail()));
        } else {
            EventBus.getDefault().postSticky(new de.tellero.carnet.app.evreza.events.UserInvitation.InvitationErrorEvent(null));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowDeviceCheckFailedPopup event) {
        showResultDialog();
    }

    private void showResultDialog() {
        // Dialogs appear only when a key cannot be created, and only for the three states handled
        // below; any other state shows nothing.
        if (!evreZaUiManager.canCreateKey()) {
            final EvreZaState state = evreZaUiManager.getDeviceCheckState();
            switch (state) {
                case DEVICE_CHECK_FAILED_NO_KEY_NOT_COMPATIBLE:
                case DEVICE_CHECK_FAILED_WITH_SHARED_KEY:
                    // Both failure states share one dialog whose message carries the eligibility
                    // help link.
                    showDialog(R.string.DKY_PopupTitle_CheckFailed, R.string.DKY_Popup_CheckFailed,
                            R.string.customer_web_portal_help_dky_eligibility);
                    break;
                case DEVICE_CHECK_VTAN1_ONLY:
                    // VTAN1_ONLY uses the device-check dialog with a linked supported-phone
                    // message, and its cancel callback does nothing.
                    final EvreZaDeviceCheckStateDialog.Builder builder = new EvreZaDeviceCheckStateDialog.Builder(getContext());
                    builder.setMessage(KeyDialogs.createLinkedMessage(R.string.DKY_Popup_SupportedPhone, getContext(), stringFormatter, R.string.customer_web_portal_help_dky_eligibility));
                    builder.setDialogCallback(new EvreZaDeviceCheckStateDialog.EvreZaDeviceCheckStateDialogCallback() {
                        @Override
                        public void onCancel() {
                        }
                    }).show();
                    break;

            }
        }
    }

    /**
     * Builds a confirm dialog whose message is made clickable through the link resource; both the
     * OK action and the cancel action are empty runnables.
     */
    private void showDialog(int resourceTitleId, int resourceMessageId, int linkWithPlaceholderResId) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getContext());
        builder.setTitle(resourceTitleId)
                .setClickableExtraMessage(KeyDialogs.createLinkedMessage(resourceMessageId, getContext(), stringFormatter, linkWithPlaceholderResId))
                .addButton(R.string.Overall_BTN_Okay, true, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        builder.setCancelAction(new Runnable() {
            @Override
            public void run() {
            }
        });

        builder.show();
    }


// Common Flow
// ----------------------------------------------------------------------

    public void startDeviceRootedCheck() {
        // The result returns as a sticky RootCheckInFragmentEvent tagged with this TAG.
        rootManager.startRootCheck(TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(RootInfoEvents.RootCheckInFragmentEvent event) {
        L.d("onEvent: " + event.getClass().toString());
        // The sticky event is removed before the tag is compared, so results for any tag are
        // consumed here.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getFragmentTag().equals(TAG)) {
            // A rooted device leads to the jailbreak screen and the flow stops. Otherwise a
            // TEE-eligible device outside VTAN mode gets the TA update screen in invitation mode,
            // and every other case goes straight to PIN verification for DKY_INVITATION.
            if (event.isRooted()) {
                addFragmentToStack(InvitationJailbreakFragment_.builder()
                        .invitationType(InvitationType.DIGITAL_KEY)
                        .build(), InvitationJailbreakFragment.TAG);
                return;
            } else {

                if (!evreZaUiManager.isVtanMode() && evreZaUiManager.isTeeEligible()) {
                    addFragmentToStack(EvreZaTaUpdateFragment_
                            .builder()
                            .isInvitation(true)
                            .build(), EvreZaTaUpdateFragment.TAG);
                } else {
                    startSecurityPinVerification(ServiceOperation.DKY_INVITATION);
                }
            }
        }
    }

    public void startSecurityPinVerification(ServiceOperation serviceOperation) {
        // The main screen performs the PIN request; its answer returns as a security-PIN event.
        EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(serviceOperation));
    }

    public void startVtanForInvitation(boolean isInvitation) {
        // The tag comes from the generated subclass, which differs from the other pushes here that
        // use the base class TAG.
        addFragmentToStack(EvreZaVTan1InputFragment_.builder().isInvitation(isInvitation).build(),
                EvreZaVTan1InputFragment_.TAG);
    }

    private void startTuiForInvitation(boolean isInvitation) {
        // Both leading arguments are null here; only the invitation flag is passed.
        evreZaManager.startPermissionFlow(null, null, isInvitation);
    }

    // cancelling the TUI returns to the mobile key invitation screen
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EvreZaEvents.TuiCanceled event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Calls the mobile-key handler directly instead of posting to the bus, so it either pops
        // back to the send form or pushes a new one right away.
        onEvent(new de.tellero.carnet.app.evreza.events.UserInvitation.EnterSearchUserEvent());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.VTanInputCompleteEvent event) {
        // Only the VTAN code is set; the creation and invitation flags keep the builder's
        // defaults.
        final EvreZaVTanCheckFragment fragment = EvreZaVTanCheckFragment_.builder().vTan(event.vTan).build();
        addFragmentToStack(fragment, EvreZaVTanCheckFragment.TAG);
    }

    // returns to the main screen of the permissions
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EvreZaEvents.ShowMainScreen event) {
        // Removed first so the reset is not repeated on the next resume.
        EventBus.getDefault().removeStickyEvent(event);
        showMainFragmentForDky();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.StartSetup event) {
        // Reuses the id-based path, which builds the device setup without a VIN id.
        showFragment(FRAGMENT_DKY_SETUP_STEP_DEVICE_SETUP_ID);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.StartVWIdent event) {
        // intentionally not handled
    }


//---------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(de.tellero.carnet.app.evreza.events.UserInvitation.CancelEvent event) {
        // The stored contact detail is cleared before returning to the tab screen.
        evreZaManager.updateContactDetail(null);
        showStartFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.CompleteInstall event) {
        // Skips pushing the ready screen when it is already in the back stack, so repeated
        // completion events do not stack it twice.
        if (!isFragmentInBackStack(EvreZaSetupDeviceReadyFragment.TAG)) {
            showFragment(FRAGMENT_DKY_SETUP_STEP_DEVICE_READY_ID);
        }
    }

    private void showIDNow() {
        // Acts only when IdNow is disabled for this variant; otherwise nothing happens.
        if (!Variant.isIdNowEnabled()) showFragment(FRAGMENT_DKY_SETUP_STEP_IDNOW_NOT_SUPPORTED);
    }
}
