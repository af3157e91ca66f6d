/*
 * Drives digital key setup and key handling on the phone's secure element (SE) and trusted
 * execution environment (TEE) against a device-management backend, and reports progress and
 * results to the UI as EventBus events. The setup path runs four steps in order: cardlet install,
 * cardlet personalization, trustlet install and TEE personalization. Each step checks the shared
 * setupError flag, so one failure skips the steps after it. Backend tasks run as a chain: a task's
 * payload runs on the hardware, the answer goes back with the sequence step raised by one, and
 * this repeats until the backend replies with no content. Many steps block the calling thread on a
 * CountDownLatch until a hardware or registration callback fires. initialize has to run first so
 * the hardware views are set and events arrive; volatile and atomic flags mark running user
 * actions, vTan requests, eligibility checks and installs, so a second start is skipped while one
 * runs.
 */
package de.tellero.carnet.app.evreza.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.evreza.ui.view.contract.EvreZaView;
import app.evreza.ui.view.contract.TeeEvreZaView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.diagnosis.UseCaseHolder;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.internal.ManagerBase;
import de.tellero.carnet.app.evreza.model.EvreZaStatusRequest;
import de.tellero.carnet.app.evreza.model.RequestStatus;
import de.tellero.carnet.app.evreza.model.activities.EvreZaActivityList;
import de.tellero.carnet.app.evreza.model.eligibility.EvreZaDeviceEligibilityCheck;
import de.tellero.carnet.app.evreza.model.eligibility.EvreZaMobileDevice;
import de.tellero.carnet.app.evreza.model.eligibility.EvreZaTeeDefinition;
import de.tellero.carnet.app.evreza.model.eligibility.EvreZaTeeEligibilityCheck;
import de.tellero.carnet.app.evreza.model.key.EvreZaCreateMobileKey;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermissionTeeOrderResult;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermissionTeeOrderConfirmation;
import de.tellero.carnet.app.evreza.model.se.EvreZaDeviceTask;
import de.tellero.carnet.app.evreza.model.se.EvreZaInstallCardlet;
import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;
import de.tellero.carnet.app.evreza.model.se.EvreZaStatusInformationData;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskDataList;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskIds;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskInformation;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskResponse;
import de.tellero.carnet.app.evreza.model.tee.EvreZaInstallTrustlet;
import de.tellero.carnet.app.evreza.model.tee.EvreZaTeeStatusInformationData;
import de.tellero.carnet.app.evreza.model.tee.EvreZaTeeTask;
import de.tellero.carnet.app.evreza.model.tee.EvreZaTeeTaskData;
import de.tellero.carnet.app.evreza.model.tee.EvreZaTeeTaskIds;
import de.tellero.carnet.app.evreza.model.trusteddevice.ConfirmationStatus;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.model.userview.UserView;
import de.tellero.carnet.app.evreza.service.mobiledevicemgmt.MobileDeviceMgmtService;
import de.tellero.carnet.app.evreza.service.mobilekey.MobileKeyService;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;
import de.tellero.carnet.app.evreza.ui.model.EligibilityCheckSource;
import de.tellero.carnet.app.evreza.ui.model.MobileKeyContactDetail;
import de.tellero.carnet.app.evreza.ui.model.SecureElementStatus;
import de.tellero.carnet.app.evreza.ui.model.SetupType;
import de.tellero.carnet.app.evreza.ui.model.TaUpdateState;
import de.tellero.carnet.app.evreza.ui.model.TeeStatus;
import de.tellero.carnet.app.evreza.ui.model.TrustedDeviceData;
import de.tellero.carnet.app.evreza.ui.model.TuiConfirmationType;
import de.tellero.carnet.app.e2e.E2eManager;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.push.PushRegistrationManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.utils.EvreZaUtils;
import de.tellero.carnet.app.utils.L;

import app.evreza.dialogs.KeyDialogs;

import evreza.sdk.secure.hardware.listener.ApduResponseListener;
import evreza.sdk.secure.hardware.listener.PushRegistrationListener;
import evreza.sdk.secure.hardware.listener.SessionOpenListener;
import evreza.sdk.secure.hardware.listener.TaInstallListener;
import evreza.sdk.secure.hardware.listener.TaTerminateListener;
import evreza.sdk.secure.hardware.listener.TaUpdateListener;

import androidx.annotation.Keep;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import de.tellero.carnet.app.backend.BackendCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import evreza.sdk.tee.TanMethod;
import app.evreza.keylist.KeyListType;
import app.evreza.tee.TeeAvailability;

import evreza.sdk.status.TaStatusType;

/**
 * Holds the hardware views and every cross-flow flag in one instance; the Keep annotation stops
 * code shrinking from removing or renaming the class, and the injected fields are filled during
 * initialize.
 */
@Keep
public class EvreZaManager3 {
    private static final String SYNC_TASK_KEY = "DKY_SYNC_TASK";
    public static final int VERSION_CODE = 120100;
    public static final String SEPARATOR = "-----";
    public static final String APP_PACKAGE_NAME = "de.myaudi.mobile.assistant";
    /**
     * Used only to check the phone-state permission before hardware reloads.
     */
    @Inject
    public Context context;
    /**
     * Guards refreshHardware, onHardwareChanged and continueWithAction; Java monitors are
     * reentrant, so those methods can call each other while holding it.
     */
    private final Object lock = new Object();
    /**
     * Set in initialize and replaced under the lock in onHardwareChanged; the other methods read
     * it without the lock.
     */
    private EvreZaView evreZaView;
    /**
     * TEE counterpart of evreZaView, set and replaced together with it.
     */
    private TeeEvreZaView teeEvreZaView;
    @Inject
    public EvreZaManager2 mobileKeyHelper;
    @Inject
    public ManagerBase secureHardwareProvider;
    /**
     * Cached result of refreshHardware; cleared by continueWithAction, or when demo hardware or
     * missing ids are seen.
     */
    private volatile boolean hardwareReady = false;
    /**
     * True only while refreshHardware reloads identities; isRefreshingHardware reports it.
     */
    private volatile boolean updating = false;
    /**
     * Failure flag of the setup steps: a failing step sets it, and the install and personalize
     * steps skip their work while it is set. Only startInstallation and resetSetupError clear it.
     */
    private volatile boolean setupError;
    /**
     * Set once any eligibility check starts; nothing in this class resets it.
     */
    private volatile boolean eligibilityChecked;
    /**
     * Makes a refreshAllEvreZaData call made during a running one return at once.
     */
    private volatile boolean syncing = false;
    private volatile boolean tuiCanceled;
    /**
     * True while refreshEvreZa runs, for isRefreshing.
     */
    private volatile boolean refreshing = false;
    /**
     * Becomes true once the backend registration test succeeds, after which refreshHardware and
     * checkEligibilityAndCreate skip it.
     */
    private AtomicBoolean onlineTestDone = new AtomicBoolean(false);
    /**
     * Limits the empty-task-list retry of both personalization steps to one nested level.
     */
    private AtomicBoolean personalizationRunning = new AtomicBoolean(false);
    /**
     * Set by checkEligibility and cleared at every exit of checkEligibilityAndCreate; also
     * reported as the vTan-pending state.
     */
    private AtomicBoolean eligibilityRunning = new AtomicBoolean(false);
    /**
     * Set by continueInstallation and cleared in finishSetup; the debug TA terminate and update
     * refuse to run while it is set.
     */
    private AtomicBoolean installing = new AtomicBoolean(false);
    /**
     * Guards the vTan request and submit calls; each worker clears it when done.
     */
    private AtomicBoolean vTanRequested = new AtomicBoolean(false);
    /**
     * Taken by the action wrappers and released by the worker methods, so a user action started
     * during another does nothing.
     */
    private AtomicBoolean actionInProgress = new AtomicBoolean(false);
    @Inject
    public SessionContext sessionContext;

    @Inject
    public EvreZaTrustedDeviceManager trustedDeviceManager;

    @Inject
    public MobileKeyService mobileKeyService;

    @Inject
    public MobileDeviceMgmtService deviceMgmtService;

    @Inject
    public PushRegistrationManager pushRegistrar;

    @Inject
    public Demonstrator demonstrator;

    @Inject
    public DataSyncManager dataSyncManager;

    @Inject
    public E2eManager e2eManager;

    @Inject
    public AppPreferences_ appPreferences;

    @Inject
    public DebugPreferences_ debugPreferences;

    @Inject
    public DebugLogManager debugLogManager;

    /**
     * Runs the whole setup synchronously on the calling thread and turns the resulting hardware
     * flags into UI events. It is reached from startInstallation and, with install set, from
     * retryInstallation inside personalizeSecureElement, so it can run nested inside itself.
     */
    private void finishSetup(EvreZaStatusRequest request, boolean isPersonalization, boolean install, boolean isDKYCreation) {
        // The TEE steps run only when DKY creation was asked for by the primary user of the active
        // vehicle; for anyone else only the SE steps run, and TEE state is ignored in the checks
        // below.
        boolean setupRunning = sessionContext.getCurrentUser().isPrimaryUserForActiveVehicle() && isDKYCreation;
        // Snapshot of the full hardware state before any step runs. Example: cardlet installed and
        // personalized but no trustlet gives false here, so a later full success also posts the
        // SE-install-OK notice.
        boolean seSetupOK = evreZaView.isCardletInstalled() && evreZaView.isCardletPersonalized() && teeEvreZaView.isTrustletInstalled()
                && teeEvreZaView.isTrustletPersonalized();
        // Snapshot of the SE part alone; for a non-primary run it decides whether a failure posts
        // EvreZaCreationFailed.
        boolean noLogSE = evreZaView.isCardletInstalled() && evreZaView.isCardletPersonalized();
        // The install flag is passed as isRetry, so true forces a new cardlet install even when
        // one is already reported as installed.
        installSecureElementCardlet(request, install);
        personalizeSecureElement(isPersonalization, isDKYCreation);
        if (setupRunning) {
            // With personalization requested the trustlet is redeployed; otherwise it is an
            // initial deployment, which installTrustlet performs only while no trustlet is
            // installed.
            installTrustlet(isPersonalization ? EvreZaInstallTrustlet.DeploymentKind.RE_DEPLOYMENT
                            : EvreZaInstallTrustlet.DeploymentKind.INITIAL_DEPLOYMENT, isPersonalization);
            personalizeTee(isPersonalization);
        }
        // Cleared before the result events are posted, so handlers of those events already see
        // isInstalling as false.
        installing.set(false);
        // Recomputed after the steps from the view flags, which the status reloads during the
        // steps have updated.
        boolean setupOK = evreZaView.isCardletInstalled() && evreZaView.isCardletPersonalized() && teeEvreZaView
                .isTrustletInstalled() && teeEvreZaView.isTrustletPersonalized();
        if (setupRunning && setupOK) {
            // The SE-install-OK notice is posted only when the SE part was incomplete in the
            // snapshot, so a run that only redid the TEE part reports just the finished setup.
            if (!seSetupOK)
                EventBus.getDefault().post(new EvreZaEvents.NotifyUserEvent(R.string.MSG_Short_DKY_SEInstallOK));
            EventBus.getDefault().post(new EvreZaEvents.PUSetupFinishedSucessfully());
        }
        // Any missing SE flag, or for a primary creation run any missing TEE flag, counts as a
        // failure even when no step set setupError, for example when the cardlet install was
        // skipped because the SE was not eligible.
        if (!evreZaView.isCardletInstalled() || !evreZaView.isCardletPersonalized() || setupRunning && (!teeEvreZaView
                .isTrustletInstalled() || !teeEvreZaView.isTrustletPersonalized())) {
            // A failure whose step already set setupError gets no headline here; some of those
            // steps post this headline themselves and others post none.
            if (!setupError) {
                KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup,
                        R.string.MSG_Long_DKY_DeviceSetup);
            }
            setupError = true;
        }
        if (setupError) {
            // Sticky, so a screen that subscribes after this point still receives it.
            EventBus.getDefault().postSticky(new EvreZaEvents.ShowMainScreen());
            // A primary creation run whose SE part was incomplete beforehand gets the
            // SE-install-failed notice; a non-primary run gets EvreZaCreationFailed only when the
            // SE part was incomplete in the snapshot.
            if (setupRunning && !seSetupOK) {
                EventBus.getDefault().post(new EvreZaEvents.NotifyUserEvent(R.string.MSG_Short_DKY_SEInstallFailed));
            } else if (!setupRunning && !noLogSE) {
                EventBus.getDefault().post(new EvreZaEvents.EvreZaCreationFailed());
            }
        }
        // Posted on every path, success or failure, as the last event of the run.
        EventBus.getDefault().post(new EvreZaEvents.EvreZaDataChanged());
    }

    /**
     * Installs the cardlet through the backend when it is missing or a retry is forced, the SE is
     * eligible and no error is set. A pending request passed in is only polled to its end; a new
     * install first needs a successful push registration of the SE.
     */
    private void installSecureElementCardlet(EvreZaStatusRequest request, boolean isRetry) {
        if ((isRetry || !evreZaView.isCardletInstalled()) && evreZaView.isEligible() && !setupError) {
            debugLogManager.logNewAction("SECURE_ELEMENT_INSTALL", LogObjectData.Interface.SERVER);
            String secureElementID = evreZaView.getSecureElementSerial();
            if (request != null) {
                // continue a cardlet installation that is already pending
                handleCardletRequest(request);
                return;
            }
            // Blocks until the push registration answers; a false result sets setupError and shows
            // the headline without ordering anything.
            if (registerWithBackend(secureElementID, evreZaView.getTsmProxyPayload(), UseCase.CARDLET_INSTALLATION)) {
                EvreZaInstallCardlet cardlet = new EvreZaInstallCardlet();
                cardlet.setSecureElement(new EvreZaSecureElement(secureElementID));
                EvreZaStatusRequest statusRequest = deviceMgmtService.installCardlet(cardlet,
                        sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());
                if (statusRequest != null) {
                    // Stored before polling, so checkPendingRequest can later find it as the
                    // pending request.
                    evreZaView.setRequestId(statusRequest.getId());
                    handleCardletRequest(statusRequest);
                } else {
                    // A null reply means nothing was ordered; the error is logged without a
                    // headline, and finishSetup shows none either because setupError is already
                    // set.
                    this.setupError = true;
                    debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
                }
            } else {
                setupError = true;
                KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup,
                        R.string.MSG_Long_DKY_DeviceSetup);
            }
        }
    }

    /**
     * Terminates the TEE trusted application and returns the success flag from its callback.
     * initTeeAndInstall uses it to reset a TEE with a pending request before ordering a new
     * deployment, and debugTerminateTa calls it directly.
     */
    private boolean initTee() throws InterruptedException {
        final AtomicBoolean teeInit = new AtomicBoolean(false);
        final CountDownLatch teeLatch = new CountDownLatch(1);
        // The terminate listener is registered before the termination so the callback cannot be missed.
        // The latch has no timeout, so the calling thread stays blocked until the callback fires.
        teeEvreZaView.setCallback(new TaTerminateListener() {
            @Override
            public void onTaTerminated(boolean successful) {
                teeInit.set(successful);
                teeLatch.countDown();
            }
        });
        teeEvreZaView.launchTaTermination();
        teeLatch.await();
        return teeInit.get();
    }

    /**
     * Loads trusted-device data only for a logged-in primary user of the active vehicle; for
     * anyone else nothing is loaded and the callback is not handed on.
     */
    public void fetchBackendData(BackendCallback callback, UseCase useCase, boolean handleError) {
        User currentUser = sessionContext.getCurrentUser();
        if (currentUser != null && currentUser.isLoggedIn() && currentUser.isPrimaryUserForActiveVehicle()) {
            trustedDeviceManager.loadTrustedDeviceData(callback, handleError, useCase);
        }
    }

    /**
     * The action flag is taken here and released by the chosen path: handleTuiConfirmation in TUI
     * mode, confirmVTan in VTAN and UNKNOWN modes. A call made while another action runs does
     * nothing.
     */
    public void startPermissionFlow(String inputTan, MobileKeyElement element, boolean invite) {
        if (!actionInProgress.get()) {
            actionInProgress.set(true);
            if (getOperationMode() == TanMethod.TUI) {
                handleTuiConfirmation(invite);
            } else {
                confirmVTan(inputTan, element);
            }
        }
    }

    /**
     * First half of initial key creation: the initial APDU opens a key transaction on the SE, its
     * answer supplies the session id for the backend key, and installMobileKey then writes the
     * returned key binary to the SE.
     */
    private void createKeyWithApdu(byte[] apdu, final String vin) {
        UseCaseHolder.getInstance().updateIdFor(UseCase.CREATE_KEY);
        evreZaView.setListener(new ApduResponseListener() {
            @Override
            public void onApduResponse(byte[][] startTransactionResult) {
                if (startTransactionResult != null) {
                    // Only the first response item is used; NO_WRAP keeps the Base64 session id on
                    // one line without a trailing newline.
                    String sessionID = Base64.encodeToString(startTransactionResult[0], Base64.NO_WRAP);
                    // Create Mobile Key in BE
                    EvreZaCreateMobileKey key = mobileKeyHelper.createMobileKey(sessionID, vin);
                    // Execute APDUs to key card
                    installMobileKey(key, vin);
                } else {
                    // A null response means the SE run failed; creation fails with the headline
                    // shown.
                    notifyCreationFailed(true);
                }
            }
        });
        // The listener is set before the run starts, so the response goes to this key-creation
        // handler and not to one set by an earlier flow.
        evreZaView.runUseCase(new byte[][]{apdu}, UseCase.CREATE_KEY);
    }

    /**
     * Accepts the permission in the backend and syncs digital-key data on success; failure posts
     * EvreZaCreationFailed. The action flag taken by createKeyRequest is released on both paths.
     */
    public void createKeyFromElement(MobileKeyElement element) {
        if (mobileKeyHelper.acceptPermission(element)) {
            syncEvreZaData();
        } else {
            EventBus.getDefault().post(new EvreZaEvents.EvreZaCreationFailed());
        }
        actionInProgress.set(false);
    }

    /**
     * Returns whether the SE may hold keys. A non-null statusId resumes a pending backend check
     * instead of starting one; after each backend check the session is opened and the SE data
     * reloaded, so the view's eligibility follows the result.
     */
    private boolean checkSecureElementEligibility(EvreZaMobileDevice mobileDevice, String statusId) {
        boolean result = false;
        // An eligible secure element, or no secure element at all, counts as eligible
        // without any backend call.
        if (evreZaView.isEligible() || !evreZaView.hasSecureElement()) {
            // When a pending check is resumed here, the session is still opened, as in the backend
            // branches below.
            if (statusId != null) {
                evreZaView.openSession();
            }
            result = true;
        } else {
            if (statusId != null) {
                // Resumed check: polled without a progress text (false and 0), and the device
                // object is not read.
                EvreZaStatusRequest request = new EvreZaStatusRequest(statusId);
                result = deviceMgmtService.pollStatusRequest(sessionContext.currentVinAndUser(),
                        evreZaView.getSecureElementSerial(), request, false, 0, UseCase.ELIGIBILITY_CHECK_SE,
                        sessionContext.getCurrentUser());
                evreZaView.openSession();
                loadSecureElementData(null, UseCase.ELIGIBILITY_CHECK_SE);
            } else {
                // New check: the SE serial is sent in the IMEI field of the device, and the poll
                // shows the device-check progress text.
                debugLogManager.logNewAction("SECURE_ELEMENT_E_CHECK", LogObjectData.Interface.SERVER);
                EvreZaDeviceEligibilityCheck check = new EvreZaDeviceEligibilityCheck();
                mobileDevice.setSEIdAsImeiField(getSecureElementSerial());
                check.setMobileDevice(mobileDevice);
                check.setSecureElement(new EvreZaSecureElement(evreZaView.getSecureElementSerial()));
                RequestOriginator originator = sessionContext.currentVinAndUser();
                EvreZaStatusRequest request = deviceMgmtService
                        .checkDeviceEligibility(check, originator, sessionContext.getCurrentUser());
                if (request != null) {
                    // The returned request id is stored through setRequestId so a pending check can
                    // be found again later.
                    evreZaView.setRequestId(request.getId());
                    result = deviceMgmtService.pollStatusRequest(originator, check.getSecureElement().getId(),
                            request, true, R.string.Task_DKY_DeviceCheck, UseCase.ELIGIBILITY_CHECK_SE,
                            sessionContext.getCurrentUser());
                    evreZaView.openSession();
                    // The log status follows the poll result.
                    debugLogManager.updateLogStatus(result ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);
                    loadSecureElementData(null, UseCase.ELIGIBILITY_CHECK_SE);
                } else {
                    // No request was created, so nothing is polled and result stays false.
                    debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
                }
            }
        }
        return result;
    }

    /**
     * Debug termination of the trusted application, refused while an install runs; an interrupted
     * wait is logged. DebugTaTerminatedEvent is posted on every path, with false when the call was
     * refused or interrupted.
     */
    public void debugTerminateTa() {
        boolean result = false;
        if (!installing.get()) {
            try {
                result = initTee();
            } catch (InterruptedException e) {
                L.e(e);
            }
        }
        EventBus.getDefault().post(new EvreZaEvents.DebugTaTerminatedEvent(result));
    }

    public void terminateTa() {
        // Same as debugTerminateTa, including the refusal while installing and the result event.
        debugTerminateTa();
    }

    /**
     * Loads SE and TEE identities once and caches readiness in hardwareReady. Later calls return
     * at once unless demo hardware, a missing serial, or a missing TEE id in demo mode clears
     * readiness. skipEligibilityCheck only skips the backend online test.
     */
    public void refreshHardware(boolean skipEligibilityCheck) {
        synchronized (lock) {
            // && binds tighter than ||, so a missing TEE id and demo mode only invalidate readiness
            // together. Any of these conditions forces a reload on the next pass below.
            if (hardwareReady && (evreZaView.isDemoSecureElement() || evreZaView.getSecureElementSerial() == null || teeEvreZaView
                    .isDemoTee() || teeEvreZaView.getTeeId() == null && demonstrator
                    .isInDemoMode())) {
                hardwareReady = false;
            }
            // updating marks the reload for isRefreshingHardware; together with the lock, only one
            // reload runs at a time.
            if (!hardwareReady && !updating) {
                updating = true;
                evreZaView.initSecureElement();
                // With no TEE id, the vTan feature on and vTan mode not yet chosen, the TEE id
                // is loaded once more. If there is still no TEE id afterwards, vTan mode is
                // stored permanently in the preferences.
                if (teeEvreZaView.getTeeId() == null && isVtanFeatureEnabled() && !appPreferences.useOperationModeVtan1().get()) {
                    teeEvreZaView.loadTeeId();
                    if (teeEvreZaView.getTeeId() == null) {
                        appPreferences.useOperationModeVtan1().put(Boolean.TRUE);
                    }
                } else {
                    if (teeEvreZaView.getTeeId() == null) {
                        teeEvreZaView.loadTeeId();
                    }
                }
                // The ids are handed on only after the TEE id load above, so both helpers get
                // the id that remains after loading.
                trustedDeviceManager.setDeviceIds(evreZaView.getSecureElementSerial(), teeEvreZaView.getTeeId());
                mobileKeyHelper.setSecureElementIds(evreZaView.getSecureElementSerial(), teeEvreZaView.getTeeId());
                // Runs only when a cardlet is present and the caller did not skip it, and only
                // until it has succeeded once; a failed test is tried again on the next reload.
                if (!onlineTestDone.get() && evreZaView.isCardletPresent() && !skipEligibilityCheck) {
                    boolean success = registerWithBackend(evreZaView.getSecureElementSerial(), evreZaView.getTsmProxyPayload(), null);
                    onlineTestDone.set(success);
                }
                L.d("DKY-Mode: " + getOperationMode());
                updating = false;
                // Set last, after the ids are handed on, so isHardwareReady true means the helpers
                // already hold the ids.
                hardwareReady = true;
            }
        }
    }

    /**
     * One TEE round trip: the view builds the response data for the backend task, and
     * sendTeeTaskData returns it and continues with the backend's next task. A null result stops
     * the chain with setupError.
     */
    private void processTeeTask(final EvreZaTaskInformation task) {
        byte[][] result = teeEvreZaView.buildTaskPayload(task);
        if (result != null) {
            sendTeeTaskData(result, task);
        } else {
            this.setupError = true;
        }
    }

    /**
     * Personalizes an installed, unpersonalized cardlet by running each backend personalization
     * task on an open SE session; nothing runs while setupError is set.
     */
    private void personalizeSecureElement(boolean isPersonalization, boolean isDKYCreation) {
        if (evreZaView.isCardletInstalled() && !evreZaView.isCardletPersonalized() && !setupError) {
            debugLogManager.logNewAction("SECURE_ELEMENT_PERSONALIZE", LogObjectData.Interface.SERVER);

            final CountDownLatch cdl = new CountDownLatch(1);
            // The latch is released whether or not the session opened, so the session state is
            // checked again after the wait.
            evreZaView.setListener(new SessionOpenListener() {
                @Override
                public void onSessionOpened(boolean successful) {
                    cdl.countDown();
                }
            });
            evreZaView.openSession();
            try {
                cdl.await();
                if (evreZaView.isSessionOpen()) {
                    String secureElementID = evreZaView.getSecureElementSerial();
                    EvreZaTaskIds taskIds = deviceMgmtService
                            .getPersonalizationTaskIds(secureElementID, sessionContext.currentVinAndUser(), sessionContext
                                    .getCurrentUser());
                    if (taskIds != null) {
                        // An empty list on the outer call restarts the whole setup with a forced
                        // cardlet install; personalizationRunning keeps a nested call from doing
                        // so again. Example: the nested call also gets an empty list, finds the
                        // flag set, takes the else branch, loops zero times and goes on.
                        if (taskIds.getTaskIds().isEmpty() && !personalizationRunning.get()) {
                            personalizationRunning.set(true);
                            // The session is closed before the nested setup, which opens sessions
                            // itself.
                            evreZaView.disconnect();
                            // The nested finishSetup clears installing and posts its result events
                            // before this call returns; the return below then skips this run's own
                            // logging and status refresh.
                            retryInstallation(isPersonalization, isDKYCreation);
                            personalizationRunning.set(false);
                            return;
                        } else {
                            // Each task is fetched and run in turn; a failing task sets
                            // setupError, and the loop still goes on with the next id.
                            for (String id : taskIds.getTaskIds()) {
                                processSeTask(secureElementID, id);
                            }
                        }
                    } else {
                        setupError = true;
                    }
                    evreZaView.disconnect();
                    debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
                    // Reloads the cardlet flags that finishSetup checks after the steps.
                    refreshSeStatus();
                } else {
                    debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
                    setupError = true;
                    KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup,
                            R.string.MSG_Long_DKY_DeviceSetup);
                }
            } catch (InterruptedException e) {
                L.e(e);
                debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
                setupError = true;
                KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup,
                        R.string.MSG_Long_DKY_DeviceSetup);
            }
        }
    }

    /**
     * Takes the action flag; extendKeyPermission releases it.
     */
    public void renewKeyPermission(MobileKeyElement mke) {
        if (!actionInProgress.get()) {
            actionInProgress.set(true);
            extendKeyPermission(mke);
        }
    }

    /**
     * Deletes the trusted-device registration, then clears vTanRequested and posts
     * RequestVTanResult; requestVTan calls this directly.
     */
    public void finishVTanRequest() {
        trustedDeviceManager.deleteDevice();
        vTanRequested.set(false);
        EventBus.getDefault().post(new EvreZaEvents.RequestVTanResult());
    }

    /**
     * Reports the updating flag, which is true only while refreshHardware reloads identities.
     */
    public boolean isRefreshingHardware() {
        return updating;
    }

    public boolean isSecureElementReloading() {
        return isRefreshingHardware();
    }

    /**
     * vTanRequested guards against a second request while one runs; finishVTanRequest clears it.
     */
    public void requestVTan() {
        if (!vTanRequested.get()) {
            vTanRequested.set(true);
            finishVTanRequest();
        }
    }

    /**
     * Registers the SE for push with the backend, blocks until the listener answers and returns
     * its online flag; an interrupted wait returns false unless the callback already set true.
     * Callers pass the TSM proxy payload as vehicleId, and null as useCase for the plain online
     * test.
     */
    private boolean registerWithBackend(String seId, String vehicleId, UseCase useCase) {
        final AtomicBoolean registered = new AtomicBoolean(false);
        final CountDownLatch latch = new CountDownLatch(1);
        pushRegistrar.registerSecureElement(seId, vehicleId, useCase, new PushRegistrationListener() {
            @Override
            public void onRegistrationResult(boolean onlineSecureElement) {
                registered.set(onlineSecureElement);
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            L.e(e);
        }
        return registered.get();
    }

    public boolean isTuiCanceled() {
        return tuiCanceled;
    }

    /**
     * Reloads SE status, then TEE status for a primary user when the SE data loaded, then resumes
     * any pending backend request. checkPendingRequest can start a whole install or eligibility
     * check, which runs before syncing is cleared.
     */
    public void refreshAllEvreZaData(BackendCallback callback) {
        if (syncing) {
            return;
        }
        syncing = true;
        boolean evreZaAvailable = loadSecureElementData(callback, null);
        User user = sessionContext.getCurrentUser();
        if (user != null && user.isPrimaryUserForActiveVehicle() && evreZaAvailable) {
            loadTeeData(callback, null);
        }
        checkPendingRequest();
        syncing = false;
    }

    /**
     * Shows progress, renames in the backend and syncs on success; on failure only
     * EvreZaDataChanged is posted. Releases the flag that renameKeyAction took.
     */
    public void renameKey(MobileKeyElement mke, String customName) {
        EventBus.getDefault().post(new EvreZaEvents.ShowProgress());
        if (mobileKeyHelper.renamePermission(mke, customName)) {
            syncEvreZaData();
        } else {
            EventBus.getDefault().post(new EvreZaEvents.EvreZaDataChanged());
        }
        actionInProgress.set(false);
    }

    public void continueInstallation(EvreZaStatusRequest request, boolean isPersonalization, boolean isDKYCreation) {
        // installing stays set until finishSetup clears it, so a second call during a running
        // setup does nothing.
        if (!installing.get()) {
            installing.set(true);
            if (isPersonalization && isDKYCreation) {
                // For a redone DKY personalization the local trustlet-personalized flag is cleared
                // while eligibility and install state are kept, so finishSetup's before-snapshot
                // counts the setup as incomplete.
                EvreZaTeeStatusInformationData data = new EvreZaTeeStatusInformationData();
                data.setEligibilityStatus(teeEvreZaView.getEligibility());
                data.setTrustletInstalled(teeEvreZaView.isTrustletInstalled());
                data.setTrustletPersonalized(false);
                teeEvreZaView.updateTeeStatus(data);
            }
            startInstallation(request, isPersonalization, isDKYCreation);
        }
    }

    /**
     * Polls a cardlet request to its end with the setup progress text, opens the SE session and
     * reloads SE status, so the cardlet flags reflect the install before personalizeSecureElement
     * checks them. A failed poll sets setupError.
     */
    private void handleCardletRequest(EvreZaStatusRequest request) {
        boolean requestSuccess = deviceMgmtService.pollStatusRequest(sessionContext.currentVinAndUser(),
                evreZaView.getSecureElementSerial(), request, true, R.string.Task_DKY_DeviceSetup,
                UseCase.CARDLET_INSTALLATION, sessionContext.getCurrentUser());
        evreZaView.openSession();
        debugLogManager.updateLogStatus(requestSuccess ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);
        if (!requestSuccess) {
            setupError = true;
        }
        loadSecureElementData(null, null);
    }

    /**
     * Second half of initial key creation: decodes the key binary from the backend, runs it on the
     * SE, then confirms the key with the session id from the answer and syncs. A missing key or
     * binary fails without a headline; a bad Base64 string or a null SE answer fails with one.
     */
    private void installMobileKey(EvreZaCreateMobileKey mobileKey, final String vin) {
        if (mobileKey != null && mobileKey.getMkBinary() != null) {
            try {
                byte[] binaryStr = Base64.decode(mobileKey.getMkBinary().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                evreZaView.setListener(new ApduResponseListener() {

                    @Override
                    public void onApduResponse(byte[][] startTransactionResult) {
                        if (startTransactionResult != null) {
                            String sessionID = Base64.encodeToString(startTransactionResult[0], Base64.NO_WRAP);
                            boolean success = mobileKeyHelper.confirmKey(sessionID, vin);
                            // Data is synced whether or not the confirmation succeeded, and the
                            // failure event follows the sync.
                            syncEvreZaData();
                            if (!success) {
                                notifyCreationFailed(false);
                            }
                        } else {
                            notifyCreationFailed(true);
                        }
                    }
                });
                evreZaView.runUseCase(new byte[][]{binaryStr}, UseCase.CREATE_KEY);
            } catch (IllegalArgumentException e) {
                L.e(e);
                notifyCreationFailed(true);
            }
        } else {
            notifyCreationFailed(false);
        }
    }

    /**
     * Runs on an EventBus background thread. When the provider switches between mock and real
     * hardware, both views are replaced under the lock and, with phone-state permission, hardware
     * is reloaded through continueWithAction, whose MOCK case posts no init event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onHardwareChanged(EvreZaEvents.CheckHardwareChanged hwChangedEvent) {
        synchronized (lock) {
            if (secureHardwareProvider.handleMockHardwareChange(hwChangedEvent.isMockHardwareChanged())) {
                evreZaView = secureHardwareProvider.getBackgroundService();
                teeEvreZaView = secureHardwareProvider.getTeeListener();
                if (PermissionManagementFragment.hasPhoneStatePermission(context)) {
                    // The lock is reentrant, so continueWithAction takes the lock held here again
                    // without blocking.
                    continueWithAction(ContinueAction.MOCK);
                }
            }
        }
    }

    /**
     * Orders a trustlet deployment from the backend and carries it out locally. Re-deployment and
     * re-personalization run whenever no error is set; an initial deployment runs only for an
     * installed, personalized cardlet with an eligible TEE and no trustlet yet.
     */
    private void installTrustlet(EvreZaInstallTrustlet.DeploymentKind kind, boolean isPersonalization) {
        if ((kind == EvreZaInstallTrustlet.DeploymentKind.RE_PERSONALIZATION || kind ==
                EvreZaInstallTrustlet.DeploymentKind.RE_DEPLOYMENT || (evreZaView.isCardletInstalled() && evreZaView
                .isCardletPersonalized() && teeEvreZaView.isEligible() && !teeEvreZaView.isTrustletInstalled())) &&
                !setupError) {
            debugLogManager.logNewAction("TEE_INSTALL", LogObjectData.Interface.SERVER);

            EvreZaInstallTrustlet trustletInstall = new EvreZaInstallTrustlet();
            trustletInstall.setDeploymentKind(kind);
            trustletInstall.setTeeId(teeEvreZaView.getTeeId());
            trustletInstall.setSecureElement(new EvreZaSecureElement(evreZaView.getSecureElementSerial()));

            if (deviceMgmtService.installTrustlet(trustletInstall,
                    sessionContext.currentVinAndUser(), sessionContext.getCurrentUser()) != null) {
                debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
                // Deployments are followed by the local TA installation; re-personalization goes
                // back to personalizeTee, whose personalizationRunning flag stops a second
                // empty-list round.
                switch (kind) {
                    case INITIAL_DEPLOYMENT:
                    case RE_DEPLOYMENT:
                        initTeeAndInstall();
                        break;
                    case RE_PERSONALIZATION:
                        personalizeTee(isPersonalization);
                        break;
                    default:
                        break;
                }
            } else {
                this.setupError = true;
                debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            }
        }
    }

    /**
     * Loads the key activity history; failed or unavailable results are logged as errors but still
     * returned, so callers check those flags themselves.
     */
    public EvreZaActivityList loadActivityHistory(BackendCallback callback, boolean handleError) {
        debugLogManager.logNewAction("LOAD_DKY_HISTORY", LogObjectData.Interface.SERVER);
        EvreZaActivityList activityList = mobileKeyService.loadActivities(sessionContext.currentVinAndUser(),
                callback, handleError);
        if (!activityList.isUnavailable() && !activityList.isFailed()) {
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        } else {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
        }
        return activityList;
    }

    /**
     * Takes the action flag; createKeyFromElement releases it.
     */
    public void createKeyRequest(MobileKeyElement mke) {
        if (!actionInProgress.get()) {
            actionInProgress.set(true);
            createKeyFromElement(mke);
        }
    }

    /**
     * Resumes a backend request left pending, choosing the flow by request type; each resuming
     * path returns at once and leaves the SE session to the resumed flow.
     */
    @Deprecated
    private void checkPendingRequest() {
        // The pending request id is read from getRequestId. Nothing runs when it is empty or
        // when there is no secure element serial.
        String statusId = evreZaView.getRequestId();
        if (!TextUtils.isEmpty(statusId) && evreZaView.getSecureElementSerial() != null) {
            RequestStatus requestStatus = deviceMgmtService.getRequestStatus(evreZaView.getSecureElementSerial(), statusId);
            if (requestStatus.getStatus() == RequestStatus.PollStatus.PENDING) {
                // A cardlet install resumes polling with the stored id, a personalization restarts
                // the setup without a request, and an eligibility check is resumed. A type whose
                // flow is already running falls through to openSession.
                switch (requestStatus.getType()) {
                    case CARDLET_INSTALLATION:
                        if (!installing.get()) {
                            EvreZaStatusRequest request = new EvreZaStatusRequest(statusId);
                            continueInstallation(request, false, true);
                            return;
                        }
                        break;
                    case CARDLET_PERSONALIZATION:
                        if (!installing.get()) {
                            continueInstallation(null, false, true);
                            return;
                        }
                        break;
                    case ELIGIBILITY:
                        if (!eligibilityRunning.get()) {
                            // With SetupType.DEFAULT and isNotSetupStart false the TEE check is
                            // skipped, and the SE check with a status id never reads the empty
                            // device object.
                            checkEligibility(new EvreZaMobileDevice(), statusId, EligibilityCheckSource.OTHER, false, SetupType.DEFAULT);
                            return;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                requestStatus.isFailed();
            }
            // Reached for a non-pending status, an unhandled type or a busy flow; the session is
            // opened in each of these cases.
            evreZaView.openSession();
        }
    }

    /**
     * Starts the local TA installation and waits for its callback, ignoring the callback's success
     * argument and reading the result from the view instead.
     */
    private void initTeeAndInstall() {
        final CountDownLatch latch = new CountDownLatch(1);
        teeEvreZaView.setCallback(new TaInstallListener() {
            @Override
            public void onTaInstallFinished(boolean successful) {
                latch.countDown();
            }
        });
        teeEvreZaView.startTaInstallation();
        try {
            latch.await();
            // This is read after the install callback fires. isInstalling reports INSTALLED to the
            // backend; a TEE with a pending request is reset through initTee and the initial
            // deployment is ordered again; any other state fails the setup.
            if (teeEvreZaView.isInstalling()) {
                handleTeeStatus(TaStatusType.INSTALLED);
            } else if (teeEvreZaView.hasPendingRequest()) {
                boolean success = initTee();
                if (success) {
                    installTrustlet(EvreZaInstallTrustlet.DeploymentKind.INITIAL_DEPLOYMENT, false);
                } else {
                    this.setupError = true;
                }
            } else {
                this.setupError = true;
            }
        } catch (InterruptedException e) {
            L.e(e);
            this.setupError = true;
            KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup,
                    R.string.MSG_Long_DKY_DeviceSetup);
        }
    }

    /**
     * Shows progress, extends the permission in the backend and syncs on success; failure posts
     * EvreZaDataChanged. Releases the flag that renewKeyPermission took.
     */
    public void extendKeyPermission(MobileKeyElement mke) {
        EventBus.getDefault().post(new EvreZaEvents.ShowProgress());
        if (mobileKeyHelper.extendPermission(mke)) {
            syncEvreZaData();
        } else {
            EventBus.getDefault().post(new EvreZaEvents.EvreZaDataChanged());
        }
        actionInProgress.set(false);
    }

    /**
     * Takes the action flag; returnMobileKey releases it.
     */
    public void returnMobileKeyAction(MobileKeyElement mke) {
        if (!actionInProgress.get()) {
            actionInProgress.set(true);
            returnMobileKey(mke);
        }
    }

    /**
     * Runs the trusted UI confirmation for the pending TEE order and maps the outcome to a
     * confirmation type, an event and a sticky choice, which handleTuiConfirmation posts later. A
     * missing order or a null UI result yields FAILED with a sticky ShowMainScreen.
     */
    private TuiConfirmationResult buildTuiConfirmation(boolean isInvite) {
        tuiCanceled = false;
        TuiConfirmationType type = null;
        Object event = null;
        boolean sticky = false;
        EvreZaGrantPermissionTeeOrderResult orderResult = mobileKeyHelper.getTeeOrderResult();
        if (orderResult != null) {
            String permissionId = orderResult.getPermissionId();
            // With no active vehicle the VIN stays empty, so the event id below is the permission
            // id alone.
            String vin = "";
            User user = sessionContext.getCurrentUser();
            if (user != null && user.getActiveVehicleMetadata() != null) {
                vin = user.getActiveVehicleMetadata().getVin();
            }
            // Returns the TEE order text to confirm with the backend, or null, which fails the
            // confirmation with a headline.
            String teeOrder = teeEvreZaView.runTuiConfirmation(orderResult);
            if (teeOrder != null) {
                EvreZaPermissionTeeOrderConfirmation confirmation = new EvreZaPermissionTeeOrderConfirmation(teeOrder);
                type = mobileKeyHelper.confirmTeeOrder(confirmation, orderResult.getPermissionId(), isInvite);
                switch (type) {
                    case SUCCESS:
                        // The event id joins the permission id and the VIN with no separator; for
                        // example, permission id P1 and VIN V1 give P1V1. An invite confirms the
                        // permission; otherwise key creation starts.
                        event = isInvite ? new EvreZaEvents.PermissionConfirmedEvent(permissionId.concat(vin))
                                : new EvreZaEvents.StartCreateKeyProcessEvent(permissionId.concat(vin));
                        break;
                    case CANCELED:
                        // A cancel sets tuiCanceled for isTuiCanceled; an invite gets TuiCanceled
                        // and a key creation returns to the main screen, both sticky.
                        sticky = true;
                        event = isInvite ? new EvreZaEvents.TuiCanceled() : new EvreZaEvents.ShowMainScreen();
                        tuiCanceled = true;
                        break;
                    default:
                        sticky = true;
                        event = new EvreZaEvents.ShowMainScreen();
                        break;
                }
            } else {
                if (isInvite) {
                    KeyDialogs.postHeadlineNotification(R.string.Task_DKY_InviteSU, R.string.MSG_Short_DKY_InviteFailed,
                            R.string.MSG_Long_DKY_InviteFailed);
                } else {
                    KeyDialogs.postHeadlineNotification(R.string.Task_DKY_InstallKey, R.string.MSG_Short_DKY_NotCreated,
                            R.string.MSG_Long_DKY_NotCreated);
                }
                type = TuiConfirmationType.FAILED;
                event = new EvreZaEvents.ShowMainScreen();
                sticky = true;
            }
        } else {
            type = TuiConfirmationType.FAILED;
            event = new EvreZaEvents.ShowMainScreen();
            sticky = true;
        }
        return new TuiConfirmationResult(type, event, sticky);
    }

    /**
     * Runs the online test if it has not yet succeeded, then the SE eligibility check and, when
     * the condition below holds, the TEE check. Every exit clears eligibilityRunning and posts
     * OnlineHardwareTestResult.
     */
    public void checkEligibilityAndCreate(EvreZaMobileDevice mobileDevice, String statusId, boolean isNotSetupStart,
                                          SetupType type) {
        // The test is skipped when there is no serial; a failed test shows the setup headline and
        // ends the check before any eligibility request.
        if (!onlineTestDone.get() && evreZaView.getSecureElementSerial() != null) {
            boolean result = registerWithBackend(evreZaView.getSecureElementSerial(), evreZaView.getTsmProxyPayload(), null);
            onlineTestDone.set(result);
            if (!result) {
                KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup,
                        R.string.MSG_Long_DKY_DeviceSetup);
                eligibilityRunning.set(false);
                EventBus.getDefault().post(new EvreZaEvents.OnlineHardwareTestResult());
                return;
            }
        }
        boolean seREsult = checkSecureElementEligibility(mobileDevice, statusId);
        User user = sessionContext.getCurrentUser();
        // && binds tighter than ||, so isNotSetupStart alone runs the TEE check, even when the SE
        // check failed; otherwise the check needs a primary user, a passing SE check and an
        // INVITE_AND_CREATE setup.
        if (user.isPrimaryUserForActiveVehicle() && seREsult && type == SetupType.INVITE_AND_CREATE || isNotSetupStart) {
            checkTeeEligibility(mobileDevice);
        }
        eligibilityRunning.set(false);
        EventBus.getDefault().post(new EvreZaEvents.OnlineHardwareTestResult());
    }

    /**
     * Takes the action flag; renameKey releases it.
     */
    public void renameKeyAction(MobileKeyElement mke, String customName) {
        if (!actionInProgress.get()) {
            actionInProgress.set(true);
            renameKey(mke, customName);
        }
    }

    /**
     * Takes the action flag; createInitialKey releases it.
     */
    public void createKeyForUser(String userEmail, String vin) {
        if (!actionInProgress.get()) {
            actionInProgress.set(true);
            createInitialKey(userEmail, vin);
        }
    }

    /**
     * Opens the SE session and, once it is open, starts the key transaction with an APDU built
     * from the VIN, the lowercased e-mail and the current time; the action flag is released after
     * the session is closed.
     */
    public void createInitialKey(String email, String vin) {
        final CountDownLatch latch = new CountDownLatch(1);
        evreZaView.setListener(new SessionOpenListener() {
            @Override
            public void onSessionOpened(boolean successful) {
                latch.countDown();
                // The latch is released first, so the waiting thread goes on while the failure is
                // reported; it then finds no open session and skips the APDU.
                if (!successful) {
                    notifyCreationFailed(true);
                }
            }
        });
        evreZaView.openSession();
        try {
            latch.await();
            if (evreZaView.isSessionOpen()) {
                // Locale.ROOT keeps the lowercasing the same on every device locale, so the same
                // address always gives the same APDU input.
                byte[] apdu = EvreZaUtils.createInitialAPDU(vin, email.toLowerCase(Locale.ROOT), System.currentTimeMillis());
                createKeyWithApdu(apdu, vin);
            }
        } catch (InterruptedException | NoSuchAlgorithmException e) {
            L.e(e);
            // NoSuchAlgorithmException comes from createInitialAPDU; it and an interrupted wait
            // both fail creation with the headline.
            notifyCreationFailed(true);
        } finally {
            // Runs in finally so the secure element is disconnected even after a failure.
            evreZaView.disconnect();
        }
        actionInProgress.set(false);
    }

    /**
     * Reloads TEE status into the view; with no TEE id only the error flag is set, and a failed
     * load sets it only when the data is unavailable.
     */
    private void loadTeeData(BackendCallback callback, UseCase requestIdent) {
        teeEvreZaView.setError(false);
        if (teeEvreZaView.getTeeId() == null) {
            teeEvreZaView.setError(true);
        } else {
            debugLogManager.logNewAction("LOAD_DKY_DATA_FOR_TEE", LogObjectData.Interface.SERVER);
            EvreZaTeeStatusInformationData tee = deviceMgmtService.loadTeeStatusInformation(teeEvreZaView.getTeeId(),
                    callback, requestIdent, sessionContext.getCurrentUser());
            if (!tee.isFailed() && !tee.isUnavailable()) {
                debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
                teeEvreZaView.updateTeeStatus(tee);
            } else {
                debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
                teeEvreZaView.setError(tee.isUnavailable());
            }
        }
    }

    /**
     * Hardware is reloaded only with phone-state permission, but the digital-key sync runs in
     * either case; refreshing spans both for isRefreshing.
     */
    public void refreshEvreZa() {
        refreshing = true;
        if (PermissionManagementFragment.hasPhoneStatePermission(context)) {
            refreshHardware(false);
        }
        syncEvreZaData();
        refreshing = false;
    }

    /**
     * Debug TA update; the result arrives as DebugTaUpdatedEvent from the listener, or at once as
     * false while an install runs.
     */
    public void updateDebugTa() {
        if (!installing.get()) {
            teeEvreZaView.setCallback(new TaUpdateListener() {
                @Override
                public void onTaUpdated(boolean successful) {
                    EventBus.getDefault().post(new EvreZaEvents.DebugTaUpdatedEvent(successful));
                }
            });
            // The listener is set before the update launches, so its callback reaches this
            // handler.
            teeEvreZaView.launchTaUpdate(true);
        } else {
            EventBus.getDefault().post(new EvreZaEvents.DebugTaUpdatedEvent(false));
        }
    }

    public void startTaUpdate() {
        // Same as updateDebugTa, including the refusal while installing.
        updateDebugTa();
    }

    /**
     * Picks the confirmation method from the TEE id, the vTan feature toggle and the stored vTan
     * preference. Examples: no TEE id with the preference false gives UNKNOWN; toggle on and
     * preference true gives VTAN even without a TEE id; preference true with the toggle off gives
     * TUI.
     */
    public TanMethod getOperationMode() {
        TanMethod tanMethod;
        if (teeEvreZaView.getTeeId() == null && !appPreferences.useOperationModeVtan1().get()) {
            tanMethod = TanMethod.UNKNOWN;
        } else if (isVtanFeatureEnabled() && appPreferences.useOperationModeVtan1().get()) {
            tanMethod = TanMethod.VTAN;
        } else {
            tanMethod = TanMethod.TUI;
        }
        return tanMethod;
    }

    /**
     * True when the view reports a secure element; isSecureElementSetupPossible returns the same.
     */
    public boolean isSecureElementReady() {
        return evreZaView.hasSecureElement();
    }

    public boolean isSecureElementSetupPossible() {
        return isSecureElementReady();
    }

    /**
     * Records where the check came from in the preferences, then runs the whole check
     * synchronously. eligibilityRunning is set here and cleared by checkEligibilityAndCreate, so a
     * call made while a check runs does nothing.
     */
    public void checkEligibility(EvreZaMobileDevice mobileDevice, String statusId, EligibilityCheckSource source, boolean isNotSetupStart, SetupType type) {
        if (!eligibilityRunning.get()) {
            switch (source) {
                case SETUP:
                    appPreferences.checkFromSetup().put(true);
                    break;
                case SETTINGS:
                    appPreferences.checkFromSettings().put(true);
                    break;
                default:
                    break;
            }
            eligibilityChecked = true;
            eligibilityRunning.set(true);
            checkEligibilityAndCreate(mobileDevice, statusId, isNotSetupStart, type);
        }
    }

    /**
     * Creates the key for the installed element's user name and VIN; the sticky ShowProgress is
     * posted only after createKeyForUser has returned.
     */
    public void createKeyForCurrentElement() {
        MobileKeyElement mKE = mobileKeyHelper.getInstalledElement();
        if (mKE != null) {
            createKeyForUser(mKE.getMkNutzerUserName(), mKE.getVin());
            EventBus.getDefault().postSticky(new EvreZaEvents.ShowProgress());
        }
    }

    /**
     * Personalizes an installed trustlet when it is not yet personalized or personalization is
     * forced; the cardlet must be installed and personalized, and setupError clear.
     */
    private void personalizeTee(boolean isPersonalization) {
        if (evreZaView.isCardletInstalled() && evreZaView.isCardletPersonalized() && teeEvreZaView.isTrustletInstalled() && (!teeEvreZaView
                .isTrustletPersonalized() || isPersonalization) && !setupError) {
            debugLogManager.logNewAction("TEE_PERSONALIZE", LogObjectData.Interface.SERVER);

            EvreZaTeeTaskIds ids = deviceMgmtService.getTeePersonalizationTaskIds(teeEvreZaView.getTeeId(),
                    sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());
            if (ids != null) {
                // An empty list on the outer call orders re-personalization through
                // installTrustlet, which comes back here; personalizationRunning is then set, so
                // the nested call loops over its empty list, reports PERSONALIZED and returns.
                if (ids.getTaskIds().isEmpty() && !personalizationRunning.get()) {
                    // empty task ids received from backend
                    personalizationRunning.set(true);
                    installTrustlet(EvreZaInstallTrustlet.DeploymentKind.RE_PERSONALIZATION, isPersonalization);
                    personalizationRunning.set(false);
                    debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
                } else {
                    for (String taskId : ids.getTaskIds()) {
                        // Each id is fetched and run as a TEE task chain; a failing id sets
                        // setupError, and the loop carries on.
                        processTeeTaskId(taskId);
                    }
                    debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
                    // PERSONALIZED is reported to the backend, and the returned status replaces
                    // the view's TEE status.
                    handleTeeStatus(TaStatusType.PERSONALIZED);
                }
            } else {
                this.setupError = true;
                debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            }
        }
    }

    /**
     * Forces a hardware reload and reports through InitSuccesEvent or InitFailedEvent whether a
     * secure element was found. Only ACCEPT_PERMISSION demands the phone-state permission
     * beforehand, and MOCK returns after the reload with no event.
     */
    public void continueWithAction(ContinueAction action) {
        if (action == ContinueAction.ACCEPT_PERMISSION && !PermissionManagementFragment.hasPhoneStatePermission
                (context)) {
            L.d("reload hardware failed at ACCEPT_PERMISSION because of missing phone permission");
            EventBus.getDefault().post(new EvreZaEvents.InitFailedEvent());
            return;
        }
        synchronized (lock) {
            // Clearing readiness makes refreshHardware reload even when the cached state was
            // valid; the reentrant lock lets it take the lock again.
            hardwareReady = false;
            refreshHardware(false);
            if (action == ContinueAction.MOCK) {
                return;
            }
            if (evreZaView.hasSecureElement()) {
                EventBus.getDefault().post(new EvreZaEvents.InitSuccesEvent(action));
            } else {
                EventBus.getDefault().post(new EvreZaEvents.InitFailedEvent());
            }
        }
    }

    /**
     * Reloads the secure element and continues with the action (InitSuccesEvent or InitFailedEvent).
     */
    public void reloadSecureElement(ContinueAction action) {
        continueWithAction(action);
    }

    /**
     * Returns a TEE task result to the backend: each answer item becomes a Base64 string, and the
     * task keeps its type and id with the sequence step raised by one, so step 3 goes back as step
     * 4. A reply with content continues the chain through processTeeTask; no content ends it with
     * a success report through e2eManager.
     */
    private void sendTeeTaskData(byte[][] data, EvreZaTaskInformation task) {
        List<String> rawData = new ArrayList<>();
        for (byte[] dataItem : data) {
            rawData.add(new String(Base64.encode(dataItem, Base64.NO_WRAP), StandardCharsets.UTF_8));
        }
        EvreZaTaskInformation newTask = new EvreZaTaskInformation();
        newTask.setDataList(new EvreZaTaskDataList(rawData));
        newTask.setType(task.getType());
        newTask.setSequenceStep(task.getSequenceStep() + 1);
        newTask.setId(task.getId());
        EvreZaTeeTaskData taskData = new EvreZaTeeTaskData(newTask, teeEvreZaView.getTeeId());
        EvreZaTeeTask teeTask = deviceMgmtService.sendTeeTaskResponse(taskData, sessionContext.currentVinAndUser(),
                sessionContext.getCurrentUser());
        if (teeTask != null) {
            if (!teeTask.hasNoContent()) {
                processTeeTask(teeTask.getInformation());
            } else {
                e2eManager.sendE2eData(UseCase.TA_INSTALLATION, ActionName.TEE_PROCESS_TASK,
                        "TAInstallationSucceded");
            }
        } else {
            this.setupError = true;
        }
    }

    /**
     * vTanRequested guards against a second request; requestVTanBackend registers the device and
     * clears it.
     */
    public void requestTuiVTan() {
        if (!vTanRequested.get()) {
            vTanRequested.set(true);
            requestVTanBackend();
        }
    }

    /**
     * Each creation failure posts EvreZaCreationFailed; showError adds the key-not-created
     * headline.
     */
    private void notifyCreationFailed(boolean showError) {
        EventBus.getDefault().post(new EvreZaEvents.EvreZaCreationFailed());
        if (showError) {
            KeyDialogs.postHeadlineNotification(R.string.Task_DKY_InstallKey, R.string.MSG_Short_DKY_NotCreated,
                    R.string.MSG_Long_DKY_NotCreated);
        }
    }

    /**
     * Returns an SE task result to the backend in the same form as sendTeeTaskData; a reply with
     * content runs the next task on the SE, a null reply sets setupError, and no content ends the
     * chain without an event.
     */
    private void sendSeTaskData(byte[][] data, EvreZaTaskInformation task, String secureElementID) {
        List<String> rawData = new ArrayList<>();
        for (byte[] dataItem : data) {
            rawData.add(new String(Base64.encode(dataItem, Base64.NO_WRAP), StandardCharsets.UTF_8));
        }
        EvreZaTaskInformation newTask = new EvreZaTaskInformation();
        newTask.setDataList(new EvreZaTaskDataList(rawData));
        newTask.setType(task.getType());
        newTask.setSequenceStep(task.getSequenceStep() + 1);
        newTask.setId(task.getId());
        EvreZaTaskResponse taskResponse = new EvreZaTaskResponse(newTask);
        EvreZaDeviceTask deviceTask = deviceMgmtService.sendDeviceTaskResponse(secureElementID, taskResponse,
                sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());
        if (deviceTask == null) {
            this.setupError = true;
        } else if (!deviceTask.hasNoContent()) {
            runSecureElementTask(secureElementID, deviceTask.getInformation());
        }
    }

    /**
     * Clears any earlier setupError so no step is skipped because of it, then runs finishSetup
     * without forcing a cardlet reinstall.
     */
    public void startInstallation(EvreZaStatusRequest request, boolean personalization, boolean isDKYCreation) {
        setupError = false;
        finishSetup(request, personalization, false, isDKYCreation);
    }

    public SecureElementStatus getSecureElementStatus() {
        return evreZaView.getSecureElementStatus();
    }

    /**
     * True once any eligibility check has started.
     */
    public boolean isEligibilityChecked() {
        return eligibilityChecked;
    }

    /**
     * Runs the TUI confirmation, syncs data when the result reports success, and releases the
     * action flag. A successful non-invite SUCCESS is posted before the sync, starting key
     * creation at once; every other result is posted after the flag is released.
     */
    public void handleTuiConfirmation(boolean isInvite) {
        boolean tuiInitSuccessful = false;
        TuiConfirmationResult tuiResult = buildTuiConfirmation(isInvite);
        if (tuiResult.isSuccessful()) {
            if (tuiResult.getConfirmationType() == TuiConfirmationType.SUCCESS && !isInvite) {
                postTuiResponse(tuiResult);
                tuiInitSuccessful = true;
            }
            syncEvreZaData();
        }
        actionInProgress.set(false);
        if (!tuiInitSuccessful) {
            postTuiResponse(tuiResult);
        }
    }

    /**
     * TUI mode confirms the PIN through confirmPinWithTui; any other mode starts a vTan with it,
     * and success syncs data. The flag from confirmSecurityPinAction is released, and
     * CreatePermissionResult is posted on both outcomes.
     */
    public void confirmSecurityPin(String pin, boolean isInvite) {
        boolean success = false;
        if (getOperationMode() == TanMethod.TUI) {
            success = mobileKeyHelper.confirmPinWithTui(pin, isInvite);
        } else {
            success = mobileKeyHelper.initVTan(pin, isInvite);
        }
        if (success) {
            syncEvreZaData();
        }
        actionInProgress.set(false);
        EventBus.getDefault().post(new EvreZaEvents.CreatePermissionResult());
    }

    /**
     * vTanRequested guards against a second submission; submitVTan clears it.
     */
    public void submitVTanRequest(String vTan) {
        if (!vTanRequested.get()) {
            vTanRequested.set(true);
            submitVTan(vTan);
        }
    }

    /**
     * Runs a backend TEE eligibility check only when the TEE is not yet eligible and has an id.
     * The request carries the IMEI, the TEE message and the TEE id; on success TEE status is
     * reloaded, so the view's eligibility follows the backend.
     */
    private void checkTeeEligibility(EvreZaMobileDevice mobileDevice) {
        if (!teeEvreZaView.isEligible() && teeEvreZaView.hasTeeId()) {
            debugLogManager.logNewAction("TEE_E_CHECK", LogObjectData.Interface.SERVER);

            EvreZaTeeEligibilityCheck teeEligibility = new EvreZaTeeEligibilityCheck();
            teeEligibility.setImei(mobileDevice.getImei());
            EvreZaTeeDefinition teeDef = new EvreZaTeeDefinition();
            teeDef.setValue(teeEvreZaView.getTeeMessage());
            teeEligibility.setTeeDefinition(teeDef);
            teeEligibility.setTeeId(teeEvreZaView.getTeeId());
            RequestOriginator originator = sessionContext.currentVinAndUser();

            if (deviceMgmtService.checkTeeEligibility(teeEligibility, originator,
                    sessionContext.getCurrentUser()) != null) {
                debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
                loadTeeData(null, UseCase.ELIGIBILITY_CHECK_TEE);
            } else {
                debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            }
        }
    }

    /**
     * Registers this device as trusted in the backend, clears vTanRequested and posts
     * RequestVTanResult.
     */
    public void requestVTanBackend() {
        trustedDeviceManager.registerDevice();
        vTanRequested.set(false);
        EventBus.getDefault().post(new EvreZaEvents.RequestVTanResult());
    }

    public TeeStatus getTeeStatus() {
        return teeEvreZaView.getTeeStatus();
    }

    /**
     * Returns true only when the status was loaded and applied through updateKeyStatus;
     * refreshAllEvreZaData loads TEE data only after a true result.
     */
    private boolean loadSecureElementData(BackendCallback callback, UseCase requestIdent) {
        boolean loaded = false;
        // The error flag is cleared while loading. With no secure element serial it is set again
        // without a backend call; after a failed load it is set only when the data is marked
        // unavailable.
        evreZaView.setError(false);
        if (evreZaView.getSecureElementSerial() == null) {
            evreZaView.setError(true);
        } else {
            debugLogManager.logNewAction("LOAD_DKY_DATA_FOR_SE", LogObjectData.Interface.SERVER);
            EvreZaStatusInformationData dkyData = deviceMgmtService.loadStatusInformation(evreZaView.getSecureElementSerial(),
                    callback, requestIdent, sessionContext.getCurrentUser());
            if (!dkyData.isFailed() && !dkyData.isUnavailable()) {
                loaded = true;
                debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
                evreZaView.updateKeyStatus(dkyData);
            } else {
                debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
                evreZaView.setError(dkyData.isUnavailable());
            }
        }
        return loaded;
    }

    public boolean isActionInProgress() {
        return actionInProgress.get();
    }

    /**
     * Shows progress and disables the key in the backend, syncing on success; unlike rename and
     * extend, it posts EvreZaDataChanged on both outcomes, after releasing the action flag.
     */
    public void disableKey(MobileKeyElement mke) {
        EventBus.getDefault().post(new EvreZaEvents.ShowProgress());
        if (mobileKeyHelper.disableMobileKey(mke)) {
            syncEvreZaData();
        }
        actionInProgress.set(false);
        EventBus.getDefault().post(new EvreZaEvents.EvreZaDataChanged());
    }

    /**
     * Confirms the device with the vTan, clears vTanRequested and posts the status as a sticky
     * VTanTestResult, so a screen opened later still receives it.
     */
    public void submitVTan(String vTan) {
        ConfirmationStatus confirmationStatus = trustedDeviceManager.confirmDevice(vTan);
        vTanRequested.set(false);
        EventBus.getDefault().postSticky(new EvreZaEvents.VTanTestResult(confirmationStatus));
    }

    /**
     * Fetches one personalization task by id and runs it on the SE; a null reply sets setupError.
     */
    private void processSeTask(String secureElementID, String taskId) {
        EvreZaDeviceTask deviceTask = deviceMgmtService.getDeviceTask(secureElementID, taskId,
                sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());
        if (deviceTask != null) {
            runSecureElementTask(secureElementID, deviceTask.getInformation());
        } else {
            this.setupError = true;
        }
    }

    /**
     * False without a user; otherwise true when the permission key list is not empty.
     */
    public boolean hasDigitalKeys() {
        return sessionContext.getCurrentUser() != null && !sessionContext.getCurrentUser().getEvreZaPermissions()
                .getKeyList().isEmpty();
    }

    /**
     * Decodes each Base64 payload of the task into one command, keeping their order, runs them on
     * the SE under the cardlet-installation use case and hands the answer to sendSeTaskData. For
     * example, a task with three payloads becomes an array of three commands.
     */
    private void runSecureElementTask(final String secureElementID, final EvreZaTaskInformation task) {
        List<String> data = task.getDataList().getData();
        byte[][] seData = new byte[data.size()][];
        int count = 0;
        for (String payload : data) {
            byte[] decodedPayload = Base64.decode(payload.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            seData[count] = decodedPayload;
            count++;
        }
        evreZaView.setListener(new ApduResponseListener() {
            @Override
            public void onApduResponse(byte[][] startTransactionResult) {
                // A null answer stops the chain with setupError and the setup headline.
                if (startTransactionResult != null) {
                    sendSeTaskData(startTransactionResult, task, secureElementID);
                } else {
                    setupError = true;
                    KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup,
                            R.string.MSG_Long_DKY_DeviceSetup);
                }
            }
        });
        evreZaView.runUseCase(seData, UseCase.CARDLET_INSTALLATION);
    }

    /**
     * Shows progress, deletes the key in the backend and syncs on success; failure posts
     * EvreZaDataChanged. Releases the flag that returnMobileKeyAction took.
     */
    public void returnMobileKey(MobileKeyElement mke) {
        EventBus.getDefault().post(new EvreZaEvents.ShowProgress());
        if (mobileKeyHelper.deleteMobileKey(mke)) {
            syncEvreZaData();
        } else {
            EventBus.getDefault().post(new EvreZaEvents.EvreZaDataChanged());
        }
        actionInProgress.set(false);
    }

    public TrustedDeviceData getTrustedDeviceData() {
        // Trusted-device state as held by trustedDeviceManager.
        return trustedDeviceManager.getDeviceData();
    }

    /**
     * The trusted-device state of this phone for the vehicle, which the key creation needs.
     */
    public TrustedDeviceData getKeyStatus() {
        return getTrustedDeviceData();
    }

    public TeeAvailability getTeeAvailability() {
        return teeEvreZaView.getTeeAvailability();
    }

    /**
     * Clears the setup failure flag, so the next setup steps do not skip their work.
     */
    public void resetSetupError() {
        this.setupError = false;
    }

    public boolean isHardwareReady() {
        return hardwareReady;
    }

    /**
     * Loads permissions and keys through mobileKeyHelper, passing on the callback and the
     * error-handling flag.
     */
    public UserView loadUserView(BackendCallback callback, boolean handleError) {
        return mobileKeyHelper.loadPermissionsAndKeys(callback, handleError);
    }

    /**
     * Takes the action flag; confirmSecurityPin releases it.
     */
    public void confirmSecurityPinAction(String pin, boolean isInvite) {
        if (!actionInProgress.get()) {
            actionInProgress.set(true);
            confirmSecurityPin(pin, isInvite);
        }
    }

    /**
     * Sticky events stay on the bus for subscribers that register later; the others reach only
     * current subscribers.
     */
    private void postTuiResponse(TuiConfirmationResult result) {
        if (result.isSticky()) {
            EventBus.getDefault().postSticky(result.getEvent());
        } else {
            EventBus.getDefault().post(result.getEvent());
        }
    }

    /**
     * Reloads SE status after personalization without logging; a failed or unavailable result
     * leaves the view unchanged.
     */
    private void refreshSeStatus() {
        EvreZaStatusInformationData dkyData = deviceMgmtService.refreshStatusInformation(evreZaView.getSecureElementSerial());
        if (!dkyData.isFailed() && !dkyData.isUnavailable()) {
            evreZaView.updateKeyStatus(dkyData);
        }
    }

    /**
     * Reads the vTan feature toggle from the debug preferences.
     */
    public boolean isVtanFeatureEnabled() {
        return debugPreferences.featureToggleUseVtan1().get();
    }

    /**
     * Reports eligibilityRunning, the flag held while checkEligibility runs;
     * isDeviceCheckInProgress and isEligibilityCheckRunning return the same.
     */
    public boolean isVTanPending() {
        return eligibilityRunning.get();
    }

    public boolean isDeviceCheckInProgress() {
        return isVTanPending();
    }

    public boolean isEligibilityCheckRunning() {
        return isVTanPending();
    }

    /**
     * True when the TEE view has an id.
     */
    public boolean hasTeeSupport() {
        return teeEvreZaView.hasTeeId();
    }

    /**
     * Checks for a trustlet update; the listener is set before the check launches and posts
     * DebugUpdateAvailableEvent in debug mode, otherwise UpdatedTrustletEvent.
     */
    public void updateTrustlet(final boolean debug) {
        teeEvreZaView.setCallback(new TaUpdateListener() {
            @Override
            public void onTaUpdated(boolean successful) {
                EventBus.getDefault()
                        .post(debug ? new EvreZaEvents.DebugUpdateAvailableEvent(successful) : new EvreZaEvents
                                .UpdatedTrustletEvent(successful));
            }
        });
        teeEvreZaView.launchTaUpdateCheck(debug);
    }

    public void checkForTaUpdate(boolean debug) {
        // Same as updateTrustlet.
        updateTrustlet(debug);
    }

    /**
     * Requests a sync of the digital-key service data through the data sync manager.
     */
    private void syncEvreZaData() {
        dataSyncManager.synchronizeData(DataSyncRequest.forServices(Service.DIGITAL_KEY));
    }

    /**
     * The phone is not yet registered as the vehicle's trusted device, so the secure environment
     * setup (with its identity check) has to run before a key can be created.
     */
    public boolean isIdVerificationRequired() {
        return !isTrustedDeviceRegistered();
    }

    /**
     * Returns every key installed on this phone's secure element, then syncs the digital-key data.
     */
    public void deleteAllKeys() {
        User user = sessionContext.getCurrentUser();
        // Returns without any change when there is no user or no permission data.
        if (user == null || user.getEvreZaPermissions() == null) {
            return;
        }
        String secureElementId = getSecureElementSerial();
        for (MobileKeyElement mke : user.getEvreZaPermissions().getPermissionWithType(KeyListType.KEYS)) {
            // A null serial matches no key, so nothing is deleted; the result of each delete is
            // not checked before the single sync after the loop.
            if (secureElementId != null && secureElementId.equals(mke.getSecureElementId())) {
                mobileKeyHelper.deleteMobileKey(mke);
            }
        }
        syncEvreZaData();
    }

    public boolean isMobileKeyAvailable() {
        return mobileKeyHelper.hasInstalledElement();
    }

    public void updateContactDetail(MobileKeyContactDetail contactDetail) {
        mobileKeyHelper.setContactDetail(contactDetail);
    }

    /**
     * False without a user; otherwise reports whether the permission data is marked unavailable.
     */
    public boolean areEvreZaPermissionsUnavailable() {
        return sessionContext.getCurrentUser() != null
                && sessionContext.getCurrentUser().getEvreZaPermissions().isUnavailable();
    }

    /**
     * Checks the vTan for the key element; success posts a sticky VTanConfirmationSuccessfulEvent
     * and syncs, failure posts nothing. The action flag is released on both paths.
     */
    public void confirmVTan(String vTan, MobileKeyElement mke) {
        if (mobileKeyHelper.checkVTan(vTan, mke)) {
            EventBus.getDefault().postSticky(new EvreZaEvents.VTanConfirmationSuccessfulEvent());
            syncEvreZaData();
        }
        actionInProgress.set(false);
    }

    public String getMobileKeyId() {
        return mobileKeyHelper.getMobileKeyId();
    }

    /**
     * Reports a TA status to the backend for this TEE id; the returned status replaces the view's
     * TEE status, and a failed or unavailable reply is dropped.
     */
    private void handleTeeStatus(TaStatusType type) {
        EvreZaTeeStatusInformationData data = deviceMgmtService
                .reportTeeStatus(type, teeEvreZaView.getTeeId(), sessionContext.getCurrentUser());
        if (!data.isFailed() && !data.isUnavailable()) {
            teeEvreZaView.updateTeeStatus(data);
        }
    }

    public void setDemoCanceled(boolean canceled) {
        secureHardwareProvider.onCanceled(canceled);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isCardletPresent() {
        return evreZaView.isCardletPresent();
    }

    /**
     * Fetches one TEE task by id and starts its chain; a null reply sets setupError.
     */
    private void processTeeTaskId(String taskId) {
        EvreZaTeeTask teeTask = deviceMgmtService.getTeeTask(teeEvreZaView.getTeeId(), taskId,
                sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());
        if (teeTask != null) {
            processTeeTask(teeTask.getInformation());
        } else {
            this.setupError = true;
        }
    }

    public String getTsmProxyPayload() {
        return evreZaView.getTsmProxyPayload();
    }

    /**
     * Must run before any other call: takes both hardware views from the provider, injects the
     * fields and registers with EventBus so onHardwareChanged receives events.
     */
    public void initialize() {
        evreZaView = secureHardwareProvider.getBackgroundService();
        teeEvreZaView = secureHardwareProvider.getTeeListener();
        Injector.INSTANCE.getAppComponent().inject(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Returns the vTan expiration date held by trustedDeviceManager.
     */
    public DateTime getLastSyncTime() {
        return trustedDeviceManager.getVtanExpirationDate();
    }

    public void mapInvitedUser() {
        mobileKeyHelper.mapInvitedUser();
    }

    /**
     * Starts the invitation of the contact handed over by updateContactDetail: the contact is
     * mapped to a user first.
     */
    public void startInvitation() {
        mapInvitedUser();
    }

    /**
     * True when the view reports a secure element id; isSecureElementReady checks hasSecureElement
     * instead.
     */
    public boolean isSecureElementAvailable() {
        return evreZaView.hasSecureElementId();
    }

    public boolean isVTanRequested() {
        return vTanRequested.get();
    }

    /**
     * Reruns the setup with a forced cardlet reinstall; unlike startInstallation, it keeps the
     * current setupError.
     */
    private void retryInstallation(boolean isPersonalization, boolean isDKYCreation) {
        finishSetup(null, isPersonalization, true, isDKYCreation);
    }

    public MobileKeyContactDetail getContactDetail() {
        return mobileKeyHelper.getContactDetail();
    }

    /**
     * In TUI mode a key can be created once a TEE order result is held; in any other mode a
     * pending permission is needed.
     */
    public boolean canCreateKey() {
        if (getOperationMode() == TanMethod.TUI) {
            return mobileKeyHelper.hasTeeOrderResult();
        }
        return mobileKeyHelper.hasPendingPermission();
    }

    public String getSecureElementSerial() {
        return evreZaView.getSecureElementSerial();
    }

    public boolean isTrustedDeviceRegistered() {
        return trustedDeviceManager.isDeviceRegistered();
    }

    /**
     * Takes the action flag; disableKey releases it.
     */
    public void disableMobileKeyAction(MobileKeyElement mke) {
        if (!actionInProgress.get()) {
            actionInProgress.set(true);
            disableKey(mke);
        }
    }

    /**
     * Declines a received key invitation: its permission is deleted as a received one.
     */
    public void declineInvitation(MobileKeyElement mke) {
        disableMobileKeyAction(mke);
    }

    public String getTeeId() {
        return teeEvreZaView.getTeeId();
    }

    public TaUpdateState getTaUpdateState() {
        return teeEvreZaView.getTaUpdateState();
    }

    /**
     * Reports the setup failure flag left by the last setup steps.
     */
    public boolean hasSetupError() {
        return setupError;
    }

    /**
     * True while a setup started by continueInstallation runs.
     */
    public boolean isInstalling() {
        return installing.get();
    }

    public boolean isBackgroundTaskService() {
        return secureHardwareProvider.isBackgroundTaskService();
    }

    /**
     * The secure element is the mock one (debug setting).
     */
    public boolean isMockEnabled() {
        return isBackgroundTaskService();
    }
}
