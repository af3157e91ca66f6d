/*
 * Coordinates creating a mobile vehicle key on this phone from a received permission, and turns
 * secure element, TEE, eligibility and key-list data into setup and device states for the UI.
 * acceptInvitation drives key creation and is re-entered from event-bus subscribers: digital-key
 * data changes, sticky setup-complete events and hardware test results. Each time it dispatches on
 * the permission's current state. The atomic setupStarted and acceptInProgress flags, the cardlet
 * setup state and the permission ids kept in fields tie these calls together. Failures go through
 * handleError, which posts a creation-failed event that onEvreZaCreationFailed here handles.
 * getEvreZaState, getDeviceCheckState and getSetupState derive enumerated states from the secure
 * element manager, the logged-in user and the active vehicle, and many small methods are
 * delegating aliases of others.
 */
package de.tellero.carnet.app.evreza.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.consent.model.ConsentData;
import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService;
import de.tellero.carnet.app.account.permissions.events.ShowAcceptInvitationFragmentEvent;
import de.tellero.carnet.app.account.permissions.invitation.InvitationType;
import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.AppLifecycleManager;
import de.tellero.carnet.app.base.features.EvreZaFeature;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.EvreZaTrustedDevicesFragment;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.helper.EvreZaHistoryManager;
import de.tellero.carnet.app.evreza.model.activities.EvreZaActivity;
import de.tellero.carnet.app.evreza.model.activities.EvreZaActivityList;
import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDevice;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.model.userview.UserView;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucherList;
import de.tellero.carnet.app.evreza.ui.model.HistoryItem;
import de.tellero.carnet.app.evreza.ui.model.InvitationData;
import de.tellero.carnet.app.evreza.ui.model.SecureElementStatus;
import de.tellero.carnet.app.evreza.ui.model.TeeStatus;
import de.tellero.carnet.app.evreza.ui.model.TrustedDeviceData;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.SecurityLevel;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.EvreZaUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.NetworkAvailabilityUtil;
import de.tellero.carnet.app.utils.StringUtils;

import app.evreza.dialogs.KeyDialogs;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import app.evreza.devicecheck.EvreZaState;
import app.evreza.tee.TeeAvailability;
import app.evreza.keylist.KeyListType;
import evreza.sdk.tee.TanMethod;
import app.evreza.state.EvreZaSetupState;

@Keep
public class EvreZaManager5 {
    private static final String HISTORY_SORT_TASK_TAG = "HISTORY_SORT_TASK";
    /**
     * Validity period in hours: 24 * 28 = 672, i.e. 28 days; isWithinValidity compares whole hours
     * against it.
     */
    private final int validityHours = 24 * 28;
    public AppLifecycleManager appLifecycleManager;
    public AccountManager userRepository;
    public AppPreferences_ appPreferences;
    public Demonstrator demonstrator;
    public StringFormatter stringFormatter;
    public Context context;
    public EvreZaHistoryManager activityFilter;
    public DataSyncManager dataSyncManager;
    public SessionContext sessionContext;
    public EvreZaManager3 secureElementManager;
    public TermsAndConditionsService termsAndConditionsService;
    /**
     * Permission id chosen in a list; only isSelectedPermission reads it.
     */
    private String selectedPermissionId;
    /**
     * Permission id of the accept flow under way. onDataChanged reloads this permission to
     * continue the flow and canCreateKey checks its ownership. The USED branch of acceptInvitation
     * and resetSecurityPinState clear it.
     */
    private String actualPermissionId;
    /**
     * Invitation shown by showAcceptInvitation; confirmTermsOfUse and refreshAcceptedInvitation
     * look it up, and acceptInvitation clears it once the cardlet is installed and the secure
     * element manager is idle.
     */
    private String pendingInvitationId;
    private String currentFragmentTag;
    private InvitationData invitationData;
    /**
     * Set only by a non-primary user's first acceptInvitation. While true it keeps the wait loop
     * in acceptInvitation polling, and onDataChanged, onSetupCompleteForReceivedPermission and
     * onHardwareTestResult continue the flow. Completion, failure and a failed hardware test clear
     * it.
     */
    private AtomicBoolean setupStarted = new AtomicBoolean(false);
    /**
     * True from a key request until the USED state, a failure or the end of a consent call;
     * confirmTermsOfUse and the wait loop in acceptInvitation check it so requests do not overlap.
     */
    private AtomicBoolean acceptInProgress = new AtomicBoolean(false);
    /**
     * Only written by setEnabled and read by isEnabled.
     */
    private AtomicBoolean enabledFlag = new AtomicBoolean(false);
    /**
     * Recorded by a non-primary user's acceptInvitation while still UNKNOWN: FINISHED if the
     * cardlet was already installed and personalized, UNFINISHED otherwise. Nothing in this class
     * sets it back. UNFINISHED makes a later success or failure notify the user.
     */
    private CardletSetupState cardletSetupState = CardletSetupState.UNKNOWN;
    /**
     * Set only around the consent call in confirmTermsOfUse; while it is true, acceptInvitation
     * and confirmTermsOfUse return at once. It is volatile so a write on one thread is seen by
     * readers on others.
     */
    private volatile boolean consentInProgress;
    /**
     * Only stored by setPendingReloadVin and compared by isPendingReloadVin.
     */
    private volatile String pendingReloadVin;

    /**
     * Eligibility of both the secure element and the TEE gives UNKNOWN, meaning there is no
     * failure to report. Otherwise shared keys take priority. Without them, an ineligible secure
     * element is NOT_COMPATIBLE, and an eligible one whose TEE is not eligible allows only the
     * vTAN1 path. Example: SE eligible, TEE not, no shared keys gives DEVICE_CHECK_VTAN1_ONLY.
     */
    public EvreZaState getDeviceCheckState() {
        EvreZaState result;
        if (isEligible() && isTeeEligible()) {
            result = EvreZaState.UNKNOWN;
        } else if (!getSharedKeys().isEmpty()) {
            result = EvreZaState.DEVICE_CHECK_FAILED_WITH_SHARED_KEY;
        } else {
            result = !isEligible() ? EvreZaState.DEVICE_CHECK_FAILED_NO_KEY_NOT_COMPATIBLE : EvreZaState.DEVICE_CHECK_VTAN1_ONLY;
        }
        return result;
    }

    /**
     * Runs on the main thread for each failure posted by handleError. Clearing both flags first
     * stops the wait loop in acceptInvitation and makes onDataChanged ignore later updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvreZaCreationFailed(EvreZaEvents.EvreZaCreationFailed event) {
        L.d("onEvent(EvreZaEvents.EvreZaCreationFailed");
        setupStarted.set(false);
        acceptInProgress.set(false);

        // Notifies only when this flow began without an installed cardlet that is now installed,
        // or when the derived state is a failure state; hasSetupFailureState recomputes
        // getEvreZaState. The notification itself appears only while the app is in the background.
        if ((CardletSetupState.CARDLET_SETUP_UNFINISHED == cardletSetupState && isCardletInstalled())
                || hasSetupFailureState()) {
            showUserNotification(new EvreZaEvents.NotifyUserEvent());
        }
    }

    /**
     * Sticky, so an event posted before this object was registered is still delivered; removing it
     * at once means it is handled a single time.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSetupCompleteForReceivedPermission(EvreZaEvents.SetupCompleteEventForReceivedDkyPermission event) {
        EventBus.getDefault().removeStickyEvent(event);
        L.d("onEvent(EvreZaEvents.SetupCompleteEventForReceivedDkyPermission");
        // Ignored unless a setup flow is running; in that case the permission named in the event
        // re-enters the accept flow.
        if (setupStarted.get()) {
            acceptInvitation(getPermission2(event.getPermissionVinId()));
        }
    }

    /**
     * Creates the key of a received permission that is past its confirmation: the accept flow goes
     * on from the permission's state (an accepted one gets its key on this phone).
     */
    public void createKey(MobileKeyElement element) {
        acceptInvitation(element);
    }

    /**
     * Central step of key creation, re-entered with the permission's latest state. It returns at
     * once while consent is being confirmed and turns a null permission into a silent failure.
     * Without an installed cardlet it only posts ShowInvitationSetup. With one it may block, then
     * dispatches: CONFIRMED requests the key, ACCEPTED creates it for the user and VIN, USED
     * finishes the flow, and any other state fails.
     */
    public void acceptInvitation(MobileKeyElement element) {
        L.d("acceptInvitation");
        if (consentInProgress) {
            return;
        }
        if (element == null) {
            handleError(false);
            return;
        }

        // Only a non-primary user's call starts a setup flow here; for a primary user this method
        // never sets setupStarted.
        if (cardletSetupState == CardletSetupState.UNKNOWN && !isPrimaryUser2()) {
            setupStarted.set(true);
            cardletSetupState = isCardletInstalled() ?
                    CardletSetupState.CARDLET_SETUP_FINISHED :
                    CardletSetupState.CARDLET_SETUP_UNFINISHED;
        }

        // Stored before any early return so that onDataChanged can reload the same permission on
        // the next digital-key update.
        setActualPermissionId(element.getPermissionVinId());

        if (isCardletInstalled()) {
            // Blocks the calling thread, polling once per second until the secure element manager
            // is idle. On the main thread it does not wait, and an interrupt ends the wait.
            while (secureElementManager.isActionInProgress()) {
                L.d("isPermissionInProgress()");
                try {
                    // Off the main thread, keeps waiting while a setup flow is active or no accept
                    // is running. It gives up when an accept is in progress without a setup flow.
                    if ((setupStarted.get() || !acceptInProgress.get()) && Looper.myLooper() != Looper.getMainLooper()) {
                        Thread.sleep(1000);
                        continue;
                    }
                    L.d("accept invitation was canceled");
                    return;
                } catch (InterruptedException pE) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            L.d("MobileKeyElement.getState() " + element.getState());
            // The invitation shown earlier is used up here, so confirmTermsOfUse and
            // refreshAcceptedInvitation have no id until showAcceptInvitation stores a new one.
            pendingInvitationId = null;
            switch (element.getState()) {
                case CONFIRMED:
                    // The sticky ShowProgress stays available to later subscribers. While
                    // acceptInProgress is set, the next digital-key data change brings this method
                    // back through onDataChanged with the permission's new state.
                    acceptInProgress.set(true);
                    L.d("accept permission for " + element.getVin());
                    secureElementManager.createKeyRequest(element);
                    EventBus.getDefault().postSticky(new EvreZaEvents.ShowProgress());
                    break;
                case ACCEPTED:
                    acceptInProgress.set(true);
                    // createKeyForUser needs both the user name and the VIN; if either is missing
                    // the flow fails silently through handleError(false).
                    if (element.getMkNutzerUserName() != null && element.getVin() != null) {
                        L.d("createKey for " + element.getVin());
                        secureElementManager.createKeyForUser(element.getMkNutzerUserName(), element.getVin());
                        EventBus.getDefault().postSticky(new EvreZaEvents.ShowProgress());
                    } else {
                        handleError(false);
                    }
                    break;
                // USED ends the flow: both flags are cleared, and the sticky completion event
                // reports whether the installation succeeded. A success after a setup that began
                // without a cardlet notifies the user, and a failure shows the not-created
                // notification.
                case USED:
                    acceptInProgress.set(false);
                    setupStarted.set(false);
                    boolean isScInstalled = false;
                    if (element.getInstallationState() == MobileKeyElement.InstallationStatus.SUCCEEDED) {
                        isScInstalled = true;
                    }
                    L.d("getInstallationState = " + element.getInstallationState());
                    EventBus.getDefault().postSticky(new EvreZaEvents.CompletedEvreZaCreationEvent(true, isScInstalled));
                    if (isScInstalled) {
                        if (cardletSetupState == CardletSetupState.CARDLET_SETUP_UNFINISHED) {
                            showUserNotification(new EvreZaEvents.NotifyUserEvent(R.string.DKY_Header_KeyCreated));
                        }
                    } else {
                        handleError(true);
                    }
                    L.d("reset actual permission id");
                    // Cleared so that later data changes no longer resolve to this permission.
                    setActualPermissionId(null);
                    break;
                default:
                    handleError(false);
                    break;
            }
        } else {
            // A non-sticky post, so only subscribers registered at this moment see the request to
            // set up the secure element for this permission.
            EventBus.getDefault().post(new EvreZaEvents.ShowInvitationSetup(element.getPermissionVinId()));
        }
    }

    /**
     * Counts received permissions that wait for the user: CONFIRMED ones, and ACCEPTED ones whose
     * key is the user's on this phone's secure element. The count is zero when logged out, without
     * a current vehicle, or when the vehicle's key feature is off. Example: received states
     * CONFIRMED, ACCEPTED (own, this SE), ACCEPTED (other SE) and USED give 2.
     */
    public int countConfirmedKeys() {
        int result = 0;
        if (userRepository.isLoggedIn() && dataSyncManager.getCurrentVehicle() != null) {
            VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
            if (metadata != null && metadata.getFeatureEvreZa().isEnabledAndAvailable()) {
                List<MobileKeyElement> permissions = getReceivedPermissions();
                for (MobileKeyElement mobileKeyElement : permissions) {
                    if (mobileKeyElement.getState() == MobileKeyElement.Status.CONFIRMED
                            || (mobileKeyElement.getState() == MobileKeyElement.Status.ACCEPTED && isOwnActiveKey(mobileKeyElement))) {
                        ++result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * determine state
     *
     * @return Status code
     */
    public EvreZaState getEvreZaState() {
        // Checks run in priority order: Knox flag, finished installation, device check, vTAN
        // request, running installation, setup error; eligibility is judged only after them. The
        // first match wins, so an installed secure element is reported as done even while a device
        // check runs.
        EvreZaState result = EvreZaState.UNKNOWN;
        // A set Knox flag overrides every other state.
        if (EvreZaUtils.isKnoxBitChecked()) {
            result = EvreZaState.KNOX_BIT_TRAPPED;
        } else if (isSecureElementInstalled()) {
            result = EvreZaState.SECURE_ENVIRONMENT_INSTALLATION_DONE;
        } else if (secureElementManager.isDeviceCheckInProgress()) { // Status: DEVICE_CHECK_IN_PROGRESS
            result = EvreZaState.DEVICE_CHECK_IN_PROGRESS;
        } else if (secureElementManager.isVTanRequested()) { // Status: DEVICE_REGISTRATION_IN_PROGRESS
            result = EvreZaState.DEVICE_REGISTRATION_IN_PROGRESS;
        } else if (secureElementManager.isInstalling()) {
            result = EvreZaState.SECURE_ENVIRONMENT_INSTALLATION_IN_PROGRESS;
        } else if (secureElementManager.hasSetupError()) {
            result = EvreZaState.SECURE_ENVIRONMENT_INSTALLATION_FAILED;
        } else if ((!isVtanMode() || isEligible())
                && (isVtanMode() || (isEligible() && isTeeEligible()))) {
            // Dereferences the current vehicle and its metadata without a check; the operation
            // list supplies the vehicle's security level.
            OperationList operationList = dataSyncManager.getCurrentVehicle().getMetadata().getOperationList();
            // vTAN mode on a vehicle below HG_3 needs an identity check first. Example: vTAN,
            // eligible, level not HG_3 gives ID_NOW_REQUIRED whatever the cardlet state.
            if (isVtanMode() && isEligible()
                    && operationList.getSecurityLevel() != SecurityLevel.HG_3) {
                result = EvreZaState.ID_NOW_REQUIRED;
            } else if (secureElementManager.getSecureElementStatus().isCardletInstalled
                    && !secureElementManager.isInstalling()) {
                // Both cardlet branches map the same way: a registered trusted device or vTAN mode
                // continues the installation, otherwise the vTAN still has to be entered.
                if (secureElementManager.isTrustedDeviceRegistered() || isVtanMode()) {
                    result = EvreZaState.CONTINUE_SECURE_ENVIRONMENT_INSTALLATION;
                } else {
                    result = EvreZaState.DEVICE_CHECK_VTAN_INPUT_REQUIRED;
                }
            } else if (isEligible()) {
                if (secureElementManager.isTrustedDeviceRegistered() || isVtanMode()) {
                    result = EvreZaState.CONTINUE_SECURE_ENVIRONMENT_INSTALLATION;
                } else {
                    result = EvreZaState.DEVICE_CHECK_VTAN_INPUT_REQUIRED;
                }
            }
        } else {
            // ineligible, no result yet or last result failed
            result = getDeviceCheckState();
        }
        return result;
    }

    /**
     * True when any sign of secure element progress exists: eligibility, or a cardlet that is
     * installed or personalized. Only a primary user outside vTAN mode also counts TEE eligibility
     * and trustlet state, matching isSecureElementInstalled, which requires the trustlet only for
     * that user.
     */
    public boolean hasSecureElementData() {
        SecureElementStatus seStatus = secureElementManager.getSecureElementStatus();
        TeeStatus teeStatus = secureElementManager.getTeeStatus();
        final boolean result;
        if (isVtanMode()) {
            result = isEligible()
                    || seStatus.isCardletInstalled
                    || seStatus.isCardletPersonalized;
        } else if (isPrimaryUser2()) {
            result = isEligible()
                    || seStatus.isCardletInstalled
                    || seStatus.isCardletPersonalized
                    || isTeeEligible()
                    || teeStatus.isTrustletInstalled
                    || teeStatus.isTrustletPersonalized;
        } else {
            result = isEligible()
                    || seStatus.isCardletInstalled
                    || seStatus.isCardletPersonalized;
        }

        return result;
    }

    /**
     * Checks whether the key is managed by the current user but owned by another user.
     *
     * @param currentPermission MobileKeyElement with current
     * @return true if managed by the current user and owned by someone else
     */
    public boolean isSharedByOtherUser(MobileKeyElement currentPermission) {
        return isManagedByCurrentUser(currentPermission) && !isOwnedByCurrentUser(currentPermission);
    }

    /**
     * Confirms the key terms for the pending invitation and blocks the caller during the consent
     * call. It acts only on a CONFIRMED permission with no accept running; in any other state it
     * returns true without doing anything. It returns false while another consent runs, when no
     * pending permission is found, or when the consent call fails, which also shows a
     * notification.
     */
    public boolean confirmTermsOfUse(ConsentData consentData, final long startTime) {
        MobileKeyElement actualPermission = getPermission2(pendingInvitationId);
        if (consentInProgress) {
            return false;
        }
        if (actualPermission == null) {
            handleError(false);
            return false;
        }

        // Both flags are set before the consent call so that a concurrent acceptInvitation or a
        // second confirmation returns early. They are cleared right after the call, whatever its
        // result.
        if (actualPermission.getState() == MobileKeyElement.Status.CONFIRMED && !acceptInProgress.get()) {
            consentInProgress = true;
            acceptInProgress.set(true);
            EventBus.getDefault().postSticky(new EvreZaEvents.ShowProgress());
            boolean result = termsAndConditionsService.confirmConsent(consentData, ConsentType.TERMS_OF_USE_DKY);
            acceptInProgress.set(false);
            consentInProgress = false;
            // Sleeps for startTime minus the finish time, so the return is delayed only when
            // startTime lies in the future. Example: startTime = now + 2000 ms and a 500 ms call
            // give about 1500 ms of sleep.
            final long finishTime = System.currentTimeMillis();
            final long remainingTime = startTime - finishTime;
            if (remainingTime > 0) {
                try {
                    Thread.sleep(remainingTime);
                } catch (Exception pE) {
                    // ignore
                }
            }
            if (!result) {
                handleError(true);
                return false;
            } else {
                // This method does not request the key; it only reports the confirmation.
                EventBus.getDefault().post(new EvreZaEvents.ConsentConfirmed());
            }

        }
        return true;
    }

    /**
     * True only for an eligible secure element on a vehicle at security level HG_3, the opposite
     * of the eligible ID_NOW_REQUIRED case in getEvreZaState.
     */
    public boolean hasHighSecurityLevel() {
        OperationList operationList = dataSyncManager.getCurrentVehicle().getMetadata().getOperationList();
        final boolean result;
        if (isEligible() && operationList.getSecurityLevel() == SecurityLevel.HG_3) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * All three must hold: the current user owns the key, the key's VIN is the current vehicle's,
     * and its secure element id is this phone's serial. TextUtils.equals treats two nulls as
     * equal, so a key without an SE id matches while the serial is also null.
     */
    public boolean isOwnKeyOnThisDevice(MobileKeyElement actualPermission) {
        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        return isOwnedByCurrentUser(actualPermission)
                && TextUtils.equals(metadata.getVin(), actualPermission.getVin())
                && TextUtils.equals(actualPermission.getSecureElementId(), secureElementManager.getSecureElementSerial());
    }

    /**
     * Maps the setup into INITIAL, IN_PROGRESS, FAILED, vTAN1-only and COMPLETE. The first branch
     * keeps the initial screen while file permission is missing or a setup prompt is pending. It
     * does so too when nothing has happened yet: not installed, no secure element data, no device
     * check running, and eligibility still NOT_CHECKED or UNKNOWN.
     */
    public EvreZaSetupState getSetupState(boolean filesPermissionGranted) {
        EvreZaSetupState result;
        SecureElementStatus status = secureElementManager.getSecureElementStatus();
        if (!filesPermissionGranted || isSetupPromptPending()
                || !(isSecureElementInstalled() || hasSecureElementData() || secureElementManager.isDeviceCheckInProgress()
                || (status.eligibilityStatus != EligibilityStatus.NOT_CHECKED && status.eligibilityStatus != EligibilityStatus.UNKNOWN))) {
            // not yet started
            result = EvreZaSetupState.INITIAL_DEVICE_SETUP_STATE;
        } else if (!status.isSecureElementMaybeAvailable) {
            result = EvreZaSetupState.INITIAL_DEVICE_SETUP_STATE;
        } else if (!isSecureElementInstalled()
                && (hasSecureElementData() || secureElementManager.isDeviceCheckInProgress()
                || secureElementManager.isSecureElementSetupPossible())) {
            if (isVtanMode()) {
                OperationList operationList = dataSyncManager.getCurrentVehicle().getMetadata().getOperationList();
                // A vTAN device that is eligible but whose vehicle is not HG_3 is reported as in
                // progress. This matches ID_NOW_REQUIRED in getEvreZaState.
                if (secureElementManager.isDeviceCheckInProgress() || secureElementManager.isInstalling()
                        || (isEligible() && operationList.getSecurityLevel() != SecurityLevel.HG_3)) {
                    result = EvreZaSetupState.SETUP_IN_PROGRESS_STATE;
                } else if (hasSetupFailureState()) {
                    result = EvreZaSetupState.SETUP_FAILED_STATE;
                } else if (isEligible() && !isCardletInstalledNotPersonalized() && !secureElementManager.isInstalling()) {
                    result = EvreZaSetupState.DEVICE_CHECK_SUCCESSFUL_SETUP_NOT_COMPLETE_VTAN1_ONLY;
                } else {
                    result = !hasSetupFailureState() ? EvreZaSetupState.SETUP_IN_PROGRESS_STATE : EvreZaSetupState.SETUP_FAILED_STATE;
                }
            } else {
                result = !hasSetupFailureState() ? EvreZaSetupState.SETUP_IN_PROGRESS_STATE : EvreZaSetupState.SETUP_FAILED_STATE;
            }
        } else if (isSecureElementInstalled()) {
            result = !secureElementManager.hasSetupError() ? EvreZaSetupState.SETUP_COMPLETE : EvreZaSetupState.SETUP_FAILED_STATE;
        } else {
            result = EvreZaSetupState.INITIAL_DEVICE_SETUP_STATE;
        }
        return result;
    }

    /**
     * An activity is the user's own on this phone only if portal id, secure element serial and VIN
     * all match; a null activity gives false.
     */
    public boolean isOwnActivity(EvreZaActivity activity, String currentUserProfileId) {
        boolean result;
        if (activity == null) {
            result = false;
        } else {
            final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
            final boolean ownActivity = TextUtils.equals(activity.getMkNutzerPortalId(), currentUserProfileId);
            final boolean matchingSE = TextUtils.equals(activity.getSecureElementId(), secureElementManager.getSecureElementSerial());
            final boolean matchingVehicle = TextUtils.equals(metadata.getVin(), activity.getVin());
            result = ownActivity && matchingSE && matchingVehicle;
        }
        return result;
    }

    /**
     * Looks up the permission of the key being created. The result is true when there is no such
     * id or permission, no vTAN expiry, or an expiry that is not in the future. Example: an expiry
     * one hour ago gives true, one tomorrow gives false.
     */
    public boolean hasNoValidVTan() {
        boolean result = false;
        String id = secureElementManager.getMobileKeyId();
        if (id != null) {
            MobileKeyElement pi = getPermission2(id);
            if (pi != null) {
                result = pi.getVTanExpirationTimestamp() == null || !pi.getVTanExpirationTimestamp().isAfterNow();
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Returns the fixed "my key" label for an own activity, else the alias, else the user name,
     * else null. The activity must not be null: a null one fails the own check and then reaches
     * activity.getAlias().
     */
    public String getActivityDisplayName(EvreZaActivity activity, String currentUserProfileId) {
        String result;
        if (isOwnActivity(activity, currentUserProfileId)) {
            result = context.getString(R.string.DKY_Label_MyKey);
        } else if (StringUtils.notEmpty(activity.getAlias())) {
            result = activity.getAlias();
        } else if (StringUtils.notEmpty(activity.getMkNutzerUserName())) {
            result = activity.getMkNutzerUserName();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Every vTAN check in this class goes through here; any other operation mode takes the paths
     * that also check the TEE.
     */
    public boolean isVtanMode() {
        return secureElementManager.getOperationMode() == TanMethod.VTAN;
    }


    /**
     * Pads the caller's run so it ends no earlier than finishTime; if that moment has passed,
     * nothing happens. Any exception from the sleep, an interrupt included, just ends the wait
     * early.
     */
    private void waitUntil(final long finishTime) {
        final long remainingTime = finishTime - System.currentTimeMillis();
        if (remainingTime > 0) {
            try {
                Thread.sleep(remainingTime);
            } catch (Exception pE) {
                // ignore
            }
        }
    }

    /**
     * Only the primary user may grant. The feature flag that decides depends on the mode: vTAN
     * asks for grant-permission support, other modes for grant-permission-order support.
     */
    public boolean canGrantPermission() {
        VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        EvreZaFeature featureEvreZa = metadata.getFeatureEvreZa();
        boolean res = isVtanMode() ? featureEvreZa.isGrantPermissionSupported() : featureEvreZa.isGrantPermissionOrderSupported();
        return isPrimaryUser2() && res;
    }

    /**
     * Resets the error that hasSetupError reports, which getEvreZaState and getSetupState both
     * consult.
     */
    public void refreshDeviceStatus() {
        secureElementManager.resetSetupError();
    }

    /**
     * Displays a notification if the app is in the background.
     *
     * @param event event to show
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUserNotification(EvreZaEvents.NotifyUserEvent event) {

        // Shows a system notification only while the app is in the background; in the foreground
        // the event has no effect here.
        if (appLifecycleManager.isAppInBackground()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String title = context.getString(R.string.Overall_Title_Car_Net_Long);
            String text;
            // A non-zero placeholder id is resolved first and inserted into the message; zero
            // means the message has no placeholder.
            if (event.placeholderMsgId != 0) {
                text = stringFormatter.getString(event.msgResId, stringFormatter.getString(event.placeholderMsgId));
            } else {
                text = context.getString(event.msgResId);
            }
            // The second builder argument is the channel id, read from a string resource. Lights
            // blink 500 ms on and 2000 ms off, vibration and sound use the system defaults, and
            // tapping the notification dismisses it.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.Overall_Title_Car_Net_Short))
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setColor(ContextCompat.getColor(context, R.color.seat_orange))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setLights(ContextCompat.getColor(context, R.color.seat_orange), 500, 2000)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(text));

            // Each notification gets a random id, so a new one normally does not replace an
            // earlier one.
            int id = new Random().nextInt();
            notificationManager.notify(id, builder.build());
        }
    }

    /**
     * Prefers the key's alias, then the alias of the user's vehicle with the key's VIN, then the
     * no-data string; a null key goes straight to the no-data string.
     */
    public String getKeyDisplayName(MobileKeyElement mobileKeyElement) {
        final VehicleMetadata metadata = mobileKeyElement != null ? getVehicleMetadata(mobileKeyElement.getVin()) : null;
        return mobileKeyElement != null && mobileKeyElement.getAlias() != null ? mobileKeyElement.getAlias() : metadata != null ? metadata.getAlias(context) : context.getString(R.string.VALUE_NO_DATA);
    }

    /**
     * Splits the user's history into active, inactive and shared active lists by the user's
     * profile id, marks it sorted and saves it. The run lasts at least three seconds from its
     * start, even without a user, and blocks the calling thread that long before
     * HistorySortedEvent is posted.
     */
    public void sortHistory() {
        final long finishTime = System.currentTimeMillis() + 3000;
        User user = userRepository.getUser();

        if (user != null) {
            EvreZaActivityList evreZaHistory = user.getEvreZaHistory();
            activityFilter.setActivities(evreZaHistory.getActivityList(), user.getUserProfileId());
            evreZaHistory.setActiveActivities(activityFilter.getActiveHistory());
            evreZaHistory.setInactiveActivities(activityFilter.getInactiveHistory());
            evreZaHistory.setSharedActiveActivities(activityFilter.getSharedActiveHistory());
            // The history is marked sorted and saved only after the minimum time has passed.
            waitUntil(finishTime);
            evreZaHistory.setSorted(true);
            userRepository.saveEvreZaHistory(evreZaHistory);
        } else {
            waitUntil(finishTime);
        }

        EventBus.getDefault().post(new EvreZaEvents.HistorySortedEvent());
    }

    /**
     * Handles a DataChangedEvent.
     *
     * @param dataChangedEvent Event describing the performed data update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent dataChangedEvent) {
        // accept/create pending permission
        if (setupStarted.get() || acceptInProgress.get()) {
            // Only updates of the digital key service matter. Each one reloads the permission of
            // the running flow and hands its new state to acceptInvitation, where a lookup that
            // finds nothing becomes a silent failure.
            if (dataChangedEvent.hasPerformedServiceUpdate(Service.DIGITAL_KEY)) {
                L.d("DataChangedEvent");
                L.d("getActualPermissionVinId: " + getActualPermissionId());
                acceptInvitation(getPermission2(getActualPermissionId()));
            }
        }
    }

    /**
     * Compares only the key's VIN with the current vehicle's; owner and device are not checked.
     */
    public boolean isOwnVehicleKey(MobileKeyElement activity) {
        return TextUtils.equals(dataSyncManager.getCurrentVehicle().getMetadata().getVin(), activity.getVin());
    }

    /**
     * Returns a fresh empty list without a logged-in user, so callers can iterate; the other list
     * getters here have no such check.
     */
    public List<MobileKeyElement> getReceivedPermissions() {
        User user = userRepository.getUser();
        if (user == null) {
            return new ArrayList<>();
        }
        return user.getEvreZaPermissions().getPermissionWithType(KeyListType.RECEIVED);
    }

    /**
     * Checked means any status other than UNKNOWN and NOT_CHECKED, for example ELIGIBLE.
     */
    public boolean isEligibilityChecked() {
        final EligibilityStatus status = secureElementManager.getSecureElementStatus().eligibilityStatus;
        return status != EligibilityStatus.UNKNOWN && status != EligibilityStatus.NOT_CHECKED;
    }

    public void setEnabled(boolean enabled) {
        enabledFlag.set(enabled);
    }

    /**
     * The check must have been started from settings and not from setup; both are stored
     * preferences that count as false when absent. While no device check runs, it also needs a
     * finished check with no cardlet installed or personalized. During a check that condition is
     * skipped.
     */
    public boolean isSetupPromptPending() {
        boolean result;
        SecureElementStatus seStatus = secureElementManager.getSecureElementStatus();
        boolean hadDeviceCheckPerformed = !seStatus.isCardletInstalled && !seStatus.isCardletPersonalized
                && seStatus.eligibilityStatus != EligibilityStatus.UNKNOWN && seStatus.eligibilityStatus != EligibilityStatus.NOT_CHECKED;
        if (!secureElementManager.isDeviceCheckInProgress()) {
            result = hadDeviceCheckPerformed
                    && appPreferences.checkFromSettings().getOr(false)
                    && !appPreferences.checkFromSetup().getOr(false);
        } else {
            result = appPreferences.checkFromSettings().getOr(false)
                    && !appPreferences.checkFromSetup().getOr(false);

        }
        return result;
    }


    /**
     * Covers two cases on the current vehicle: the user's own key on a different secure element,
     * or a key owned by someone else that the user manages. The current VIN must not be null,
     * since equals is called on it.
     */
    public boolean isKeyOnOtherDevice(MobileKeyElement activity) {
        final boolean matchingVehicle = dataSyncManager.getCurrentVehicle().getMetadata().getVin().equals(activity.getVin());
        final boolean matchingSE = TextUtils.equals(activity.getSecureElementId(), secureElementManager.getSecureElementSerial());
        return (isOwnedByCurrentUser(activity) && matchingVehicle && !matchingSE) || (!isOwnedByCurrentUser(activity) && isManagedByCurrentUser(activity) && matchingVehicle);
    }

    /**
     * The failure states are the two device-check failures and the failed installation; each call
     * recomputes getEvreZaState.
     */
    private boolean hasSetupFailureState() {
        boolean result;
        EvreZaState evreZaState = getEvreZaState();
        switch (evreZaState) {
            // failure states:
            case DEVICE_CHECK_FAILED_WITH_SHARED_KEY:
            case DEVICE_CHECK_FAILED_NO_KEY_NOT_COMPATIBLE:
            case SECURE_ENVIRONMENT_INSTALLATION_FAILED:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Requires a logged-in user; returns the list stored by sortHistory.
     */
    public List<HistoryItem> getActiveHistory() {
        return userRepository.getUser().getEvreZaHistory().getActiveActivities();
    }

    /**
     * Created lazily with no email and no vehicle alias, so callers never get null;
     * createInvitationData fills in both.
     */
    public InvitationData getInvitationData() {
        if (invitationData == null) {
            invitationData = new InvitationData(null, null);
        }
        return invitationData;
    }

    public List<HistoryItem> getSharedActiveHistory() {
        return userRepository.getUser().getEvreZaHistory().getSharedActiveActivities();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHardwareTestResult(EvreZaEvents.OnlineHardwareTestResult event) {
        // Proceeds only when a setup flow is running or the full setup is done, and a key cannot be
        // created on this device.
        if ((!setupStarted.get() && !isFullSetupDone()) || canCreateKey()) {
            return;
        }
        // A running setup flow gets the generic notification; a finished full setup gets the
        // message that the secure element installation failed.
        if (setupStarted.get()) {
            showUserNotification(new EvreZaEvents.NotifyUserEvent());
        } else {
            showUserNotification(new EvreZaEvents.NotifyUserEvent(R.string.MSG_Short_DKY_SEInstallFailed));
        }
        // Both flags are cleared so that no later data change continues the stopped flow.
        setupStarted.set(false);
        acceptInProgress.set(false);
    }

    /**
     * Same check as hasPhoneStatePermission.
     */
    public boolean checkPhoneStatePermission() {
        return PermissionManagementFragment.hasPhoneStatePermission(context);
    }

    /**
     * Hours from now until the date, truncated toward zero, are compared with 672. Example: 10
     * days ahead gives 240 hours, true; 672 h 30 min ahead gives 672, false. Past dates give
     * negative hours and always count as within.
     */
    public boolean isWithinValidity(DateTime date) {
        return TimeUnit.MILLISECONDS.toHours(date.getMillis() - System.currentTimeMillis()) < validityHours;
    }

    /**
     * A primary user outside vTAN mode needs the TEE trustlet installed and personalized as well
     * as the cardlet; everyone else needs only the cardlet.
     */
    public boolean isSecureElementInstalled() {
        SecureElementStatus seStatus = secureElementManager.getSecureElementStatus();
        TeeStatus teeStatus = secureElementManager.getTeeStatus();
        boolean isSeInstalled;
        if (isPrimaryUser2() && !isVtanMode()) {
            isSeInstalled = seStatus.isCardletInstalled
                    && seStatus.isCardletPersonalized && teeStatus.isTrustletInstalled
                    && teeStatus.isTrustletPersonalized;
        } else {
            isSeInstalled = seStatus.isCardletInstalled
                    && seStatus.isCardletPersonalized;
        }
        return isSeInstalled;
    }

    /**
     * A headline notification with short and long texts appears only when asked for; otherwise
     * only an error is logged.
     */
    public void handleError(boolean showNotification) {
        // Handled by onEvreZaCreationFailed in this class, which clears the setup and accept
        // flags.
        EventBus.getDefault().post(new EvreZaEvents.EvreZaCreationFailed());
        if (showNotification) {
            KeyDialogs.postHeadlineNotification(R.string.Task_DKY_InstallKey, R.string.MSG_Short_DKY_NotCreated, R.string.MSG_Long_DKY_NotCreated);
        } else {
            L.e("handleError without notification");
        }
    }

    public boolean isSecureElementInstallInProgress() {
        return secureElementManager.isInstalling();
    }

    public boolean isAcceptInProgress() {
        return acceptInProgress.get();
    }

    /**
     * Only outside vTAN mode: true when the TEE is available and the trustlet is enrolled, yet the
     * reported TEE availability is UNAVAILABLE.
     */
    public boolean isTrustletUnavailable() {
        boolean result = false;

        if (!isVtanMode()) {
            TeeStatus tee = secureElementManager.getTeeStatus();
            final boolean teeAvailable = tee.isTeeAvailable;
            if (teeAvailable) {
                final TeeAvailability trustletStatus = secureElementManager.getTeeAvailability();
                final boolean trustletEnrolled = tee.isTrustletInstalled;
                if (trustletEnrolled && trustletStatus == TeeAvailability.UNAVAILABLE) {
                    // enrolled, but unavailable
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Needs a logged-in user; the result then depends on isOwnedByCurrentUser, which gives false
     * for a null lookup result.
     */
    public boolean isPermissionIdOwned(String pid) {

        MobileKeyElement permission = userRepository.getUser().getEvreZaPermissions().getPermission(pid);
        return isOwnedByCurrentUser(permission);
    }

    public List<MobileKeyElement> getSentPermissions() {
        return userRepository.getUser().getEvreZaPermissions().getPermissionWithType(KeyListType.SENT);
    }

    public boolean isSecureElementNotAvailable() {
        return !isSecureElementAvailable();
    }

    public void refreshAcceptedInvitation() {
        acceptInvitation(getPermission2(pendingInvitationId));
    }

    /**
     * True when either the secure element status or the TEE status reports an error.
     */
    public boolean hasError() {
        return secureElementManager.getSecureElementStatus().isError
                || secureElementManager.getTeeStatus().isError;
    }

    /**
     * Remembers the invitation for confirmTermsOfUse and refreshAcceptedInvitation, then asks the
     * UI to show the accept screen for a digital key invitation; the element must not be null.
     */
    public void showAcceptInvitation(MobileKeyElement mobileKeyElement) {

        pendingInvitationId = mobileKeyElement.getPermissionVinId();
        EventBus.getDefault().post(new ShowAcceptInvitationFragmentEvent(InvitationType.DIGITAL_KEY));

    }

    public void setSelectedPermissionId(String selectedPermissionId) {
        this.selectedPermissionId = selectedPermissionId;
    }

    /**
     * The user's own key on this phone's secure element, but for a VIN other than the current
     * vehicle's.
     */
    public boolean isOwnKeyForOtherVehicle(MobileKeyElement activity) {
        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        return isOwnedByCurrentUser(activity) && !TextUtils.equals(metadata.getVin(), activity.getVin())
                && TextUtils.equals(activity.getSecureElementId(), secureElementManager.getSecureElementSerial());
    }

    /**
     * True as soon as one of the user's keys reports a succeeded installation; an empty list gives
     * false.
     */
    public boolean hasInstalledPermission() {
        boolean result = false;
        List<MobileKeyElement> keys = getKeys();

        for (MobileKeyElement mobileKeyElement : keys) {
            if (mobileKeyElement.getInstallationState() == MobileKeyElement.InstallationStatus.SUCCEEDED) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Unsupported only when the secure element is neither maybe available nor available.
     */
    public boolean isSecureElementUnsupported() {

        SecureElementStatus seStatus = secureElementManager.getSecureElementStatus();
        return !seStatus.isSecureElementMaybeAvailable && !seStatus.isSecureElementAvailable;
    }

    public List<MobileKeyElement> getSharedKeys() {
        return userRepository.getUser().getEvreZaPermissions().getPermissionWithType(KeyListType.SHARED_KEYS);
    }

    public void setActualPermissionId(String actualPermissionId) {
        this.actualPermissionId = actualPermissionId;
    }

    public void setInvitationData(InvitationData invitationData) {
        this.invitationData = invitationData;
    }

    public boolean isSecureElementAvailable() {
        return secureElementManager.getSecureElementStatus().isSecureElementAvailable;
    }

    /**
     * A null key is never owned; otherwise the key's portal id must equal the user's profile id.
     */
    public boolean isOwnedByCurrentUser(MobileKeyElement mobileKeyElement) {
        final boolean result;
        if (mobileKeyElement == null) {
            result = false;
        } else {
            result = TextUtils.equals(mobileKeyElement.getMkNutzerPortalId(), userRepository.getUser().getUserProfileId());
        }
        return result;
    }

    /**
     * Compares the last stored fragment tag with the trusted devices screen's tag; a null tag
     * gives false.
     */
    public boolean isTrustedDevicesTag() {
        return currentFragmentTag != null && currentFragmentTag.equals(EvreZaTrustedDevicesFragment.TAG);
    }

    public boolean isEnabled() {
        return enabledFlag.get();
    }

    /**
     * Needs a logged-in user and a current vehicle; stores the user's email together with the
     * vehicle alias.
     */
    public void createInvitationData() {
        this.invitationData = new InvitationData(userRepository.getUser().getEmail(), getVehicleAlias());
    }

    /**
     * Unlike isOwnKeyOnThisDevice this ignores the VIN, so the user's own key for any vehicle on
     * this secure element counts.
     */
    public boolean isOwnActiveKey(MobileKeyElement activity) {
        return isOwnedByCurrentUser(activity)
                && TextUtils.equals(activity.getSecureElementId(), secureElementManager.getSecureElementSerial());
    }

    public List<HistoryItem> getInactiveHistory() {
        return userRepository.getUser().getEvreZaHistory().getInactiveActivities();
    }

    public List<MobileKeyElement> getInvalidPermissions() {
        return userRepository.getUser().getEvreZaPermissions().getPermissionWithType(KeyListType.INVALID);
    }

    /**
     * Installed here means installed and personalized; isCardletInstalledNotPersonalized covers
     * the half-done case.
     */
    public boolean isCardletInstalled() {
        SecureElementStatus seStatus = secureElementManager.getSecureElementStatus();
        return seStatus.isCardletInstalled
                && seStatus.isCardletPersonalized;
    }

    public boolean isFullSetupDone() {
        return appPreferences.isFullSetupDone().getOr(false);
    }

    /**
     * Same lookup as hasNoValidVTan; null when no key is being created or its permission is
     * unknown.
     */
    public DateTime getVTanExpiration() {
        String id = secureElementManager.getMobileKeyId();
        if (id != null) {
            MobileKeyElement pi = getPermission2(id);
            if (pi != null) {
                return pi.getVTanExpirationTimestamp();
            }
        }
        return null;
    }

    public boolean hasSetupFailure() {
        return hasSetupFailureState();
    }

    /**
     * The phone is the car's trusted device, its vTAN entered and confirmed. Until then a vTAN
     * that was requested still waits for its entry.
     */
    public boolean isVTanActive() {
        return secureElementManager.isTrustedDeviceRegistered();
    }

    /**
     * Judged by the secure element manager's last sync time, not by a permission: a missing time
     * or one not in the future counts as expired.
     */
    public boolean isVTanExpiredOrMissing() {
        DateTime lastSyncTime = secureElementManager.getLastSyncTime();
        return lastSyncTime == null || !lastSyncTime.isAfterNow();
    }

    public boolean wasReadyScreenShown() {
        return appPreferences.wasDeviceReadyScreenShown().getOr(false);
    }

    public VehicleMetadata getVehicleMetadata(String vin) {
        return userRepository.getUser().getVehicleMetadataForVin(vin);
    }

    public VehicleMetadata getVehicleMetadataByVin(String vin) {
        return getVehicleMetadata(vin);
    }

    /**
     * Registrable when both device ids are known, this phone is not yet the trusted device, and
     * the record's status is REGISTERED.
     */
    public boolean isTrustedDeviceRegistrable(TrustedDeviceData trustedDeviceStatus) {
        boolean result;
        result = !isTrustedDeviceIdMissing(trustedDeviceStatus)
                && !secureElementManager.isTrustedDeviceRegistered()
                && trustedDeviceStatus.status == TrustedDevice.RegistrationStatus.REGISTERED;
        return result;
    }

    public boolean isTeeEligible() {
        return secureElementManager.getTeeStatus().eligibilityStatus == EligibilityStatus.ELIGIBLE;
    }

    /**
     * True for an empty history or one that holds only UNKNOWN activity types.
     */
    public boolean hasNoKnownActivities() {
        List<EvreZaActivity> activityList = userRepository.getUser().getEvreZaHistory().getActivityList();
        boolean isOnlyUnknownInList = true;
        for (EvreZaActivity evreZaActivity : activityList) {
            if (evreZaActivity.getActivityType() != EvreZaActivity.ActivityType.UNKNOWN) {
                isOnlyUnknownInList = false;
                break;
            }
        }
        return activityList.isEmpty() || isOnlyUnknownInList;
    }

    /**
     * Any received, sent or shared key counts.
     */
    public boolean hasAnyPermissions() {
        UserView permission = userRepository.getUser().getEvreZaPermissions();
        return (permission.hasReceivedPermissions() || permission.hasSentPermissions() || permission.hasSharedKeys());
    }

    public boolean isCardletInstalledNotPersonalized() {
        SecureElementStatus seStatus = secureElementManager.getSecureElementStatus();
        return seStatus.isCardletInstalled
                && !seStatus.isCardletPersonalized;
    }

    public boolean hasPhoneStatePermission() {
        return PermissionManagementFragment.hasPhoneStatePermission(context);
    }

    /**
     * History counts as present once loading has finished without a load error, even when it is
     * empty.
     */
    public boolean hasHistory() {
        EvreZaActivityList evreZaHistory = userRepository.getUser().getEvreZaHistory();
        return !evreZaHistory.isLoading() && !evreZaHistory.hasLoadError();
    }

    public boolean isEligible() {
        return secureElementManager.getSecureElementStatus().eligibilityStatus == EligibilityStatus.ELIGIBLE;
    }

    /**
     * True with any succeeded key installation, a REGISTERED trusted device record, or a record
     * marked invalid.
     */
    public boolean isTrustedDeviceAvailable() {
        boolean result = false;
        TrustedDeviceData trustedDeviceStatus = secureElementManager.getTrustedDeviceData();
        if (hasInstalledPermission() || trustedDeviceStatus.status == TrustedDevice.RegistrationStatus.REGISTERED
                || trustedDeviceStatus.isInvalid) {
            result = true;
        }
        return result;
    }

    public void setCurrentFragmentTag(String currentFragmentTag) {
        this.currentFragmentTag = currentFragmentTag;
    }

    public String getActualPermissionId() {
        return actualPermissionId;
    }

    public String getPermissionId() {
        return getActualPermissionId();
    }

    public boolean isInDemoMode() {
        return demonstrator.isInDemoMode();
    }

    /**
     * Unlike isOwnedByCurrentUser this has no null check, so callers must pass a key.
     */
    public boolean isManagedByCurrentUser(MobileKeyElement mobileKeyElement) {
        return TextUtils.equals(mobileKeyElement.getMkVerwalterPortalId(), userRepository.getUser().getUserProfileId());
    }

    public String getVehicleAlias() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getAlias(context);
    }

    public boolean isTeeUndefined() {
        return secureElementManager.getTeeAvailability() == TeeAvailability.UNDEFINED;
    }

    /**
     * Looks up the permission VIN id in the logged-in user's permissions; getPermission,
     * getMobileKeyElement and getActualPermission all end up here.
     */
    public MobileKeyElement getPermission2(String actualPermissionVinId) {
        return userRepository.getUser().getEvreZaPermissions().getPermission(actualPermissionVinId);
    }

    /**
     * Read from the user's active vehicle, so the answer changes when another vehicle becomes
     * active.
     */
    public boolean isPrimaryUser2() {
        return userRepository.getUser().getActiveVehicleMetadata().isPrimaryUser();
    }

    /**
     * Busy while any of four secure element manager activities runs; isOperationInProgress and
     * isInProgress return the same answer.
     */
    public boolean isSetupBusy() {
        return secureElementManager.isActionInProgress()
                || secureElementManager.isDeviceCheckInProgress()
                || secureElementManager.isInstalling()
                || secureElementManager.isRefreshingHardware();
    }

    public boolean isOperationInProgress() {
        return isSetupBusy();
    }

    /**
     * Stores the full-setup flag that isFullSetupDone reads; onHardwareTestResult uses it to
     * choose its notification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrimaryUserSetupFinished(EvreZaEvents.PUSetupFinishedSucessfully event) {
        L.d("onEvent(EvreZaEvents.PUSetupFinishedSucessfully");
        appPreferences.isFullSetupDone().put(true);
    }

    public boolean isSelectedPermission(String selectedPermissionId) {
        return TextUtils.equals(this.selectedPermissionId, selectedPermissionId);
    }

    /**
     * Cancels the background tasks registered under the history sort tag and interrupts any that
     * are already running.
     */
    public void cancelHistorySort() {
        BackgroundExecutor.cancelAll(HISTORY_SORT_TASK_TAG, true);
    }

    /**
     * Uses the key-creation id held by the secure element manager, not actualPermissionId.
     */
    public MobileKeyElement getActualPermission() {
        String id = secureElementManager.getMobileKeyId();
        return getPermission2(id);
    }

    /**
     * vTAN mode or an owned actual permission needs only an eligible secure element; otherwise the
     * TEE must be eligible too. Example: not vTAN, permission owned by someone else, SE eligible
     * and TEE not eligible gives false.
     */
    public boolean canCreateKey() {
        boolean canCreate;
        if (isVtanMode() || isPermissionIdOwned(actualPermissionId)) {
            canCreate = isEligible();
        } else {
            canCreate = isEligible() && isTeeEligible();
        }
        return canCreate;
    }

    /**
     * As canCreateKey, for the given permission instead of the actual one.
     */
    public boolean canCreateKey(MobileKeyElement permission) {
        return isVtanMode() || isOwnedByCurrentUser(permission) ? isEligible() : isEligible() && isTeeEligible();
    }

    public List<MobileKeyElement> getKeys() {
        return userRepository.getUser().getEvreZaPermissions().getPermissionWithType(KeyListType.KEYS);
    }

    public boolean isHistorySorted() {
        return userRepository.getUser().getEvreZaHistory().isSorted();
    }

    /**
     * Both the secure element id and the TEE id are needed to compare devices.
     */
    public boolean isTrustedDeviceIdMissing(TrustedDeviceData trustedDeviceStatus) {
        return trustedDeviceStatus.seId == null || trustedDeviceStatus.teeId == null;
    }

    /**
     * The user's active vehicle is a real vehicle (not the placeholder without metadata).
     */
    public boolean hasVehicle() {
        User user = userRepository.getCurrentUser();
        return user != null && user.getActiveVehicleMetadata().isConcreteVehicle();
    }

    public boolean isOnline() {
        return NetworkAvailabilityUtil.isNetworkAvailable();
    }

    /**
     * The phone's secure element and TEE were read and the user's keys and permissions were loaded
     * (possibly outdated) without an error.
     */
    public boolean isDataLoaded() {
        User user = userRepository.getCurrentUser();
        return secureElementManager.isHardwareReady() && user != null && user.getEvreZaPermissions() != null
                && !user.getEvreZaPermissions().hasErrors();
    }

    /**
     * Being logged out counts as an expired session.
     */
    public boolean isSessionExpired() {
        return !userRepository.isUserLoggedIn();
    }

    /**
     * Before a security PIN is asked for the user's own key: the key is created for the user and
     * the active vehicle, with no permission of an earlier flow selected.
     */
    public void resetSecurityPinState() {
        setActualPermissionId(null);
        createInvitationData();
    }

    /**
     * Relies on MobileKeyElement equality, since contains compares with equals.
     */
    public boolean isSharedKey(MobileKeyElement mobileKeyElement) {
        return getSharedKeys().contains(mobileKeyElement);
    }

    /**
     * Owned by the current user but managed (shared) by someone else.
     */
    public boolean isSharedWithMe(MobileKeyElement mobileKeyElement) {
        return isOwnedByCurrentUser(mobileKeyElement) && !isManagedByCurrentUser(mobileKeyElement);
    }

    /**
     * The trusted device is known and is not this phone (its secure element or TEE differ).
     */
    public boolean isOtherDevice(TrustedDeviceData trustedDeviceData) {
        return !isTrustedDeviceIdMissing(trustedDeviceData)
                && (!TextUtils.equals(trustedDeviceData.seId, secureElementManager.getSecureElementSerial())
                || !TextUtils.equals(trustedDeviceData.teeId, secureElementManager.getTeeId()));
    }

    /**
     * Another phone is registered as the vehicle's trusted device.
     */
    public boolean isOtherDeviceTrusted(TrustedDeviceData trustedDeviceData) {
        return trustedDeviceData.status == TrustedDevice.RegistrationStatus.REGISTERED && isOtherDevice(trustedDeviceData);
    }

    /**
     * The vehicle's voucher data is valid and at least one voucher is free.
     */
    public boolean isVoucherValid() {
        KeyVoucherList keyVoucherList = dataSyncManager.getCurrentVehicle().getEvreZaVoucherList();
        return !keyVoucherList.isVoucherDataInvalid() && keyVoucherList.getVoucherFreeCount() > 0;
    }

    /**
     * The permission the key creation runs for (null: none pending).
     */
    public String getCreateKeyProcessId() {
        return secureElementManager.getMobileKeyId();
    }

    /**
     * With a valid trusted-device record, a key still has to be created when none is installed.
     */
    public boolean needsKeyCreation(TrustedDeviceData trustedDeviceData) {
        return !trustedDeviceData.isInvalid && !hasInstalledPermission();
    }

    /**
     * A null id never matches, even while no reload is pending.
     */
    public boolean isPendingReloadVin(String permissionVinId) {
        return permissionVinId != null && permissionVinId.equals(pendingReloadVin);
    }

    /**
     * Remembers the invitation whose acceptance waits for the secure element reload (null: none).
     */
    public void setPendingReloadVin(String permissionVinId) {
        this.pendingReloadVin = permissionVinId;
    }

    public MobileKeyElement getPermission(String permissionVinId) {
        return getPermission2(permissionVinId);
    }

    public MobileKeyElement getMobileKeyElement(String permissionVinId) {
        return getPermission2(permissionVinId);
    }

    public boolean isPrimaryUser() {
        return isPrimaryUser2();
    }

    public boolean isPrivilegedUser() {
        return isPrimaryUser2();
    }

    /**
     * The secure element and TEE of this phone were read for the digital key; until then a setup
     * first reloads them.
     */
    public boolean isInEvreZaFlow() {
        return secureElementManager.isHardwareReady();
    }

    public void setLastFragmentTag(String lastFragmentTag) {
        setCurrentFragmentTag(lastFragmentTag);
    }

    public boolean isDemoMode() {
        return isInDemoMode();
    }

    /**
     * The vTAN mode is the flow in which key vouchers are used.
     */
    public boolean usesVoucherFlow() {
        return isVtanMode();
    }

    public boolean isInProgress() {
        return isSetupBusy();
    }

    public EvreZaSetupState resolveState(boolean filesPermissionGranted) {
        return getSetupState(filesPermissionGranted);
    }

    public boolean isSetupComplete() {
        return isFullSetupDone();
    }

    /**
     * Asks the secure element manager directly, unlike isCardletInstalled, which reads the status
     * object.
     */
    public boolean isCardletPresent() {
        return secureElementManager.isCardletPresent();
    }

    public boolean canInvite() {
        return canGrantPermission();
    }

    public boolean isInvitePermitted() {
        return canGrantPermission();
    }

    public boolean isKeyCreationPermitted() {
        return canCreateKey();
    }

    /**
     * An enrolled trustlet that the TEE reports unavailable has to be deployed again.
     */
    public boolean isRedeployRequired() {
        return isTrustletUnavailable();
    }

    public boolean needsRedeployment() {
        return isTrustletUnavailable();
    }

    /**
     * Readiness is the secure element manager's own check, separate from the availability flag
     * that isSecureElementReloadRequired uses.
     */
    public boolean isSecureElementMissing() {
        return !secureElementManager.isSecureElementReady();
    }

    public boolean isSecureElementReloadRequired() {
        return isSecureElementNotAvailable();
    }

    /**
     * The secure element or the TEE of this phone reports an error.
     */
    public boolean isDeviceBlocked() {
        return hasError();
    }

    public boolean hasRequiredPermissions() {
        return hasPhoneStatePermission();
    }

    public List<MobileKeyElement> getMobileKeyElements() {
        return getKeys();
    }

    /**
     * A key of the active vehicle other than the user's key on this phone: the user's key on
     * another device, or a key the user manages for someone else.
     */
    public boolean isThisVehicleKey(MobileKeyElement mobileKeyElement) {
        return isKeyOnOtherDevice(mobileKeyElement);
    }

    public boolean isEvreZaElement(MobileKeyElement mobileKeyElement) {
        return isOwnKeyOnThisDevice(mobileKeyElement);
    }

    /**
     * Delegates to isSharedByOtherUser: the key is managed by the current user and owned by
     * someone else.
     */
    public boolean isSharedByMe(MobileKeyElement mobileKeyElement) {
        return isSharedByOtherUser(mobileKeyElement);
    }

    public boolean isOtherVehicleKey(MobileKeyElement mobileKeyElement) {
        return isOwnKeyForOtherVehicle(mobileKeyElement);
    }

    /**
     * The date lies less than the validity period (28 days) ahead.
     */
    public boolean isExpiringSoon(DateTime date) {
        return isWithinValidity(date);
    }

    /**
     * Same text as getKeyDisplayName: the key alias, the vehicle alias, or the no-data string.
     */
    public String getInvitationTitle(MobileKeyElement mobileKeyElement) {
        return getKeyDisplayName(mobileKeyElement);
    }
}
