/*
 * Runs the mobile-key permission workflows (invite mapping, granting via vTAN or TEE order,
 * accepting, renaming, extending, deleting, creating and confirming keys) against backend services
 * and sorts the loaded permissions into typed key lists. Server-facing methods open a debug log
 * action, call one service with the session's current vin-and-user, and close that action as
 * SUCCESS or ERROR depending on the service result. Several flows span calls and keep state
 * between them: initVTan sets pendingPermission and checkVTan clears it; initTeeOrder sets
 * teeOrderResult and a successful confirmTeeOrder clears it; loadPermissionsAndKeys recomputes
 * installedElement. The contact detail is shared under a lock, the secure element and TEE ids come
 * from setSecureElementIds, and the public service fields are filled by injectDependencies.
 */
package de.tellero.carnet.app.evreza.manager;

import android.content.Context;
import android.text.TextUtils;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.events.UserInvitation;
import de.tellero.carnet.app.evreza.model.key.EvreZaConfirmInstallation;
import de.tellero.carnet.app.evreza.model.key.EvreZaCreateMobileKey;
import de.tellero.carnet.app.evreza.model.mapping.Mapping;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermissionTeeOrder;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermissionTeeOrderResult;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermissionTeeOrderConfirmation;
import de.tellero.carnet.app.evreza.model.permission.EvreZaRenamePermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaVTanConfirmation;
import de.tellero.carnet.app.evreza.model.trusteddevice.ConfirmationStatus;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.model.userview.UserView;
import de.tellero.carnet.app.evreza.service.mobilekey.MobileKeyService;
import de.tellero.carnet.app.evreza.service.renewal.RenewalService;
import de.tellero.carnet.app.evreza.service.tui.TeeService;
import de.tellero.carnet.app.evreza.service.vtan.VTanService;
import de.tellero.carnet.app.evreza.ui.model.MobileKeyContactDetail;
import de.tellero.carnet.app.evreza.ui.model.TuiConfirmationType;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.utils.EvreZaUtils;
import de.tellero.carnet.app.utils.L;

import app.evreza.service.mapping.backend.MappingService;

import app.evreza.dialogs.KeyDialogs;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.state.vehicle.metadata.BackendRegion;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import app.evreza.keylist.KeyListType;

@Keep
public class EvreZaManager2 {
    public static final String TAG = EvreZaTrustedDeviceManager.class.getSimpleName();
    /**
     * Guards only contactDetail; the flow results below are volatile fields and the secure element
     * ids are unguarded.
     */
    private static final Object lock = new Object();
    private MobileKeyContactDetail contactDetail;

    /**
     * Set by a successful initVTan and cleared by its failure or by a successful checkVTan;
     * getPendingPermissionVinId dereferences it without a check.
     */
    private volatile EvreZaPermission pendingPermission;

    /**
     * Reset to null at the start of each successful load and then chosen by addUsedElement from
     * the loaded keys.
     */
    private volatile MobileKeyElement installedElement;

    /**
     * Non-null only after initTeeOrder returned true and until confirmTeeOrder reports SUCCESS or
     * a later initTeeOrder fails.
     */
    private volatile EvreZaGrantPermissionTeeOrderResult teeOrderResult;
    /**
     * Stays null until setSecureElementIds runs; initTeeOrder, acceptPermission, createMobileKey
     * and confirmKey send it as it is at call time.
     */
    private String secureElementId;

    private String teeId;
    /**
     * These public fields are filled by injectDependencies; every server method uses them without
     * null checks.
     */
    public MobileKeyService mobileKeyService;
    public RenewalService renewalService;
    public DebugLogManager debugLogManager;
    public TeeService teeService;
    public VTanService vtanService;
    public MappingService mappingService;
    public Context context;
    public SessionContext sessionContext;


    /**
     * Maps the invited user with a profileId. It sets the mapped uuid and email to current contact detail.
     */
    public void mapInvitedUser() {
        // Stays empty when no contact detail has been set, and the mapping request is still sent.
        String email = "";
        synchronized (lock) {
            if (contactDetail != null) {
                email = contactDetail.getEmailAddress();
            }
        }

        // The lock is not held across this backend call, so setContactDetail is not blocked while
        // it runs.
        Mapping mapping = mappingService.mapUser(email, sessionContext.getCurrentUser(), sessionContext.currentVinAndUser());

        if (mapping.wasSuccessful()) {
            synchronized (lock) {
                // Re-checked because the detail may have been cleared or replaced during the call;
                // the mapped email and user id go to whatever detail is current now.
                if (contactDetail != null) {
                    contactDetail.setEmail(mapping.getEmail());
                    contactDetail.uuId = mapping.getUserId();
                }
            }
        }

        //Result can be send to UI
        EventBus.getDefault().post(new UserInvitation.MappingEvent(mapping));

    }

    /**
     * Call backend to rename permission.
     * @param currentKey the old key which will be renamed
     * @param newName the new name for the key
     * @return true if renaming was successful.
     */
    public boolean renamePermission(MobileKeyElement currentKey, String newName) {
        // Each logNewAction here is closed by exactly one updateLogStatus on every return path.
        debugLogManager.logNewAction("RENAME_PERMISSION", LogObjectData.Interface.SERVER);

        EvreZaRenamePermission renamePermissionObject = new EvreZaRenamePermission(
                currentKey.getPermissionId(), newName);
        EvreZaPermission permission = mobileKeyService.renamePermission(currentKey, renamePermissionObject, sessionContext.currentVinAndUser());

        // The service signals failure with a null permission; the returned permission itself is
        // discarded.
        if (permission != null) {
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            return true;
        }
        debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
        return false;
    }

    /**
     * Initializes the tee order for the permission.
     *
     * @param securityPin needed for authorization to open to secure element
     * @return true if init order was successful.
     */
    public boolean initTeeOrder(String securityPin, boolean accountInvitation) {
        debugLogManager.logNewAction("INIT_TEE_ORDER", LogObjectData.Interface.SERVER);

        // Both emails start as the current user's; with accountInvitation the administrator email
        // becomes the contact's, e.g. user a@x and contact b@y gives order(b@y, a@x).
        String mkVerwalterEmail = sessionContext.getCurrentUser().getEmail();
        String mkNutzerEmail = sessionContext.getCurrentUser().getEmail();

        if (accountInvitation) {
            synchronized (lock) {
                if (contactDetail != null) {
                    mkVerwalterEmail = contactDetail.getEmailAddress();
                }
            }

        }

        // Sends the ids stored by setSecureElementIds.
        EvreZaGrantPermissionTeeOrder order = new EvreZaGrantPermissionTeeOrder(mkVerwalterEmail, mkNutzerEmail, secureElementId, teeId);

        EvreZaGrantPermissionTeeOrderResult result = teeService.initTeeOrder(order, securityPin,
                ServiceOperation.DKY_GRANT_PERMISSION_ORDER, sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());

        // A result counts only when it carries both the auth request message and the user name;
        // anything less clears teeOrderResult so hasTeeOrderResult turns false.
        if (result != null && result.getOrderAuthRequestMessage() != null && result.getMkNutzerUserName() != null) {
            teeOrderResult = result;
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            return true;
        } else {
            teeOrderResult = null;
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            return false;
        }
    }

    /**
     * In TUI mode the security PIN is confirmed with the TEE order it opens (see initTeeOrder).
     */
    public boolean confirmPinWithTui(String securityPin, boolean accountInvitation) {
        return initTeeOrder(securityPin, accountInvitation);
    }

    /**
     * Deletes a Permission from server.
     *
     * @return true if deletion was successful.
     */
    public boolean deletePermission(MobileKeyElement keyElement) {
        debugLogManager.logNewAction("DELETE_PERMISSION", LogObjectData.Interface.SERVER);

        boolean successfulResponse = false;
        // Used keys go through deleteUsedPermission regardless of the caller's role.
        if (keyElement.getState() == MobileKeyElement.Status.USED) {
            successfulResponse = mobileKeyService.deleteUsedPermission(keyElement, sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());
        } else {
            if (EvreZaUtils.isCurrentUserPrimary(sessionContext)) {
                //primary scenario
                if (EvreZaUtils.isMkVerwalter(keyElement, sessionContext) && !EvreZaUtils.isMkNutzer(keyElement, sessionContext)) {
                    successfulResponse = mobileKeyService.deleteGrantedPermission(keyElement, sessionContext.currentVinAndUser(),sessionContext.getCurrentUser());
                } else {
                    successfulResponse = mobileKeyService.deleteReceivedPermission(keyElement, sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());
                }
            } else {
                //alternative scenario
                if (EvreZaUtils.isMkNutzer(keyElement, sessionContext)) {
                    successfulResponse = mobileKeyService.deleteReceivedPermission(keyElement, sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());
                }
            }
        }

        if (successfulResponse) {
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        } else {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
        }
        return successfulResponse;
    }

    /**
     * Disables a key by deleting its permission from the server (see deletePermission).
     */
    public boolean disableMobileKey(MobileKeyElement keyElement) {
        return deletePermission(keyElement);
    }

    /**
     * Confirms request with vtan to server.
     *
     * @param vTan the confirmation vtan
     * @return true if the confirmation was successful.
     */
    public boolean checkVTan(String vTan, MobileKeyElement keyToConfirm) {
        debugLogManager.logNewAction("CHECK_VTAN_1", LogObjectData.Interface.SERVER);

        EvreZaVTanConfirmation vtanConfirmation = new EvreZaVTanConfirmation(vTan);
        // A null response is treated as a rejected vTAN.
        EvreZaPermission serverResponse = vtanService.confirmVTan(keyToConfirm, vtanConfirmation, sessionContext.currentVinAndUser());

        if (serverResponse != null) {
            // Only success clears the pending permission; on failure it is kept so getMobileKeyId
            // still reports it.
            pendingPermission = null;
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            return true;
        } else {
            // Sticky, so a subscriber that registers after this call still receives the failure.
            EventBus.getDefault().postSticky(new EvreZaEvents.VTanConfirmationFailedEvent(ConfirmationStatus.ERROR));
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            return false;
        }
    }

    /**
     * Accepts permission from server.
     *
     * @param keyToAccept the key to accept
     * @return true if the key was accepted.
     */
    public boolean acceptPermission(MobileKeyElement keyToAccept) {
        debugLogManager.logNewAction("ACCEPT_PERMISSION", LogObjectData.Interface.SERVER);

        // Sends the stored secureElementId together with the Android context.
        MobileKeyElement acceptedPermission = mobileKeyService.acceptPermission(keyToAccept, context, secureElementId, sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());

        if (acceptedPermission != null) {
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            return true;
        }
        debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
        return false;
    }

    /**
     * Creates the data for the mobile key.
     *
     * @param currentPermissionVinId the task data passed to the backend
     * @return the digital key create mobile key object with the created data
     */
    public EvreZaCreateMobileKey createMobileKey(String currentPermissionVinId, String vin) {
        debugLogManager.logNewAction("CREATE_KEY", LogObjectData.Interface.SERVER);
        // Built from the stored secureElementId and the given permission id; the vin is passed to
        // the service separately.
        EvreZaCreateMobileKey createMobileKey = new EvreZaCreateMobileKey(secureElementId, currentPermissionVinId);
        EvreZaCreateMobileKey response = mobileKeyService.createMobileKey(vin, createMobileKey, sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());

        // Both paths return the response, which may be null or lack the binary; only the log
        // status differs, so callers must check getMkBinary themselves.
        if (response != null && response.getMkBinary() != null) {
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            return response;
        }
        debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
        return response;
    }

    public boolean confirmKey(String currentPermissionVinId, String vin) {
        debugLogManager.logNewAction("CONFIRM_KEY", LogObjectData.Interface.SERVER);
        EvreZaConfirmInstallation confirmKey = new EvreZaConfirmInstallation(secureElementId, currentPermissionVinId);
        // Same id pairing as createMobileKey, reporting the installation as confirmed for that
        // vin.
        boolean result = mobileKeyService.confirmInstallation(vin, confirmKey, sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());
        if (result) {
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        } else {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
        }

        return result;
    }

    /**
     * Confirms request with TUI to server.
     * Returns an enum which indicates the evaluated confirm response.
     *
     * @return TuiConfirmationType.SUCCESS if the permission is confirmed, TuiConfirmationType.CANCELED if the request was cancelled or TuiConfirmationType.FAILED if a remote failure occurred.
     */
    public TuiConfirmationType confirmTeeOrder(EvreZaPermissionTeeOrderConfirmation permissionTeeOrderConfirmation, String permissionVinId, boolean accountInvitation) {
        debugLogManager.logNewAction("CONFIRM_TEE_ORDER", LogObjectData.Interface.SERVER);
        EvreZaPermission result = teeService.confirmTeeOrder(permissionTeeOrderConfirmation, sessionContext.currentVinAndUser(), accountInvitation, permissionVinId, sessionContext.getCurrentUser());
        // A null result maps to FAILED; a non-null canceled result maps to CANCELED but is still
        // logged SUCCESS and keeps teeOrderResult for a retry.
        if (result != null) {
            TuiConfirmationType response = TuiConfirmationType.CANCELED;
            if (!result.isCanceled()) {
                response = TuiConfirmationType.SUCCESS;
                // Only a confirmed order clears the stored TEE order result.
                teeOrderResult = null;
            }
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            return response;
        } else {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            return TuiConfirmationType.FAILED;
        }
    }

    /**
     * Deletes a Key from the trusted device.
     *
     * @param keyElement the key element which must be deleted
     * @return true if key was deleted successfully
     */
    public boolean deleteMobileKey(MobileKeyElement keyElement) {
        debugLogManager.logNewAction("DELETE_MOBILE_KEY", LogObjectData.Interface.SERVER);

        // The service's boolean decides both the log status and the returned value.
        if (mobileKeyService.deleteMobileKey(keyElement, sessionContext.currentVinAndUser(), sessionContext.getCurrentUser())) {
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            return true;
        } else {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            return false;
        }
    }

    public UserView loadPermissionsAndKeys(BackendCallback backendResponseCallback, boolean isChange) {
        debugLogManager.logNewAction("LOAD_PERMISSIONS_AND_KEYS", LogObjectData.Interface.SERVER);

        User user = sessionContext.getCurrentUser();
        UserView userView;
        // Without a user the view is marked unavailable; that path logs ERROR and skips the
        // saved-view fallback, which applies only to hasError.
        if (user == null) {
            userView = new UserView();
            userView.markUnavailable();
        } else {
            //vehicles may be in multiple regions
            userView = loadForRegions(backendResponseCallback,  isChange, user);
        }
        if ( userView.hasError() || userView.isUnavailable() ) {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            //If keys could not be loaded, last permissions should be used to avoid loss of existing permissions.
            if (userView.hasError() && sessionContext.getCurrentUser() != null && sessionContext.getCurrentUser().getEvreZaPermissions() != null) {
                UserView savedUserView = sessionContext.getCurrentUser().getEvreZaPermissions();
                if (!savedUserView.getKeyList().isEmpty()) {
                    L.d("EvreZaPermission could not be loaded. Last received permissions will be marked as outdated");
                    // The stale view is returned as is, without rebuilding its typed map or map.
                    savedUserView.markOutdated();
                    userView = savedUserView;
                }
            }
        } else {
            // Cleared first so addUsedElement compares only keys from this load when picking the
            // newest one.
            installedElement = null;
            HashMap<KeyListType, List<MobileKeyElement>> typedMap = new HashMap<>();
            Map<String, MobileKeyElement> map = new HashMap<>();
            for (MobileKeyElement keyElement : userView.getKeyList()) {
                switch (keyElement.getState()) {
                    // Pending keys count as valid but belong to neither the received nor the sent
                    // list.
                    case PENDING:
                        addElementToType(KeyListType.VALID, keyElement, typedMap);
                        break;
                    case CONFIRMED:
                    case ACCEPTED:
                        // A key is RECEIVED when the current user is its user, else SENT when they
                        // are its administrator; in both cases and otherwise it is also VALID.
                        if (TextUtils.equals(keyElement.getMkNutzerPortalId(), sessionContext.getCurrentUser().getUserProfileId())) {
                            //it is my permission
                            addElementToType(KeyListType.RECEIVED, keyElement, typedMap);
                        } else if (TextUtils.equals(keyElement.getMkVerwalterPortalId(), sessionContext.getCurrentUser().getUserProfileId())) {
                            addElementToType(KeyListType.SENT, keyElement, typedMap);
                        }
                        addElementToType(KeyListType.VALID, keyElement, typedMap);
                        break;
                    case USED:
                        addUsedElement(keyElement, typedMap);
                        break;
                    case ENDED:
                        // Ended keys that were removed or failed to install are listed like used
                        // keys; other ended keys fall through to INVALID.
                        if (KeyDialogs.isKeyRemoved(keyElement) || KeyDialogs.isInstallationFailed(keyElement)) {
                            addUsedElement(keyElement, typedMap);
                            break;
                        }
                        //it is also invalid
                    default:
                        addElementToType(KeyListType.INVALID, keyElement, typedMap);
                        break;
                }
                // Keyed by permission vin id, so a later key with the same id replaces an earlier
                // one in this map while both stay in the typed lists.
                map.put(keyElement.getPermissionVinId(), keyElement);
            }
            userView.setTypedMap(typedMap);
            userView.setMap(map);

            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        }
        return userView;
    }

    private void addUsedElement(MobileKeyElement keyElement, Map<KeyListType, List<MobileKeyElement>> typedMap) {
        // Used keys are always VALID and KEYS, and SHARED_KEYS when administrator and user differ,
        // e.g. ids p1 and p2.
        addElementToType(KeyListType.VALID, keyElement, typedMap);
        addElementToType(KeyListType.KEYS, keyElement, typedMap);
        if (!TextUtils.equals(keyElement.getMkVerwalterPortalId(), keyElement.getMkNutzerPortalId())) {
            addElementToType(KeyListType.SHARED_KEYS, keyElement, typedMap);
        }
        // A candidate for installedElement must not have installation SUCCEEDED, must belong to
        // the session's current vin, and must be a self-issued key of the current user.
        if (keyElement.getInstallationState() != MobileKeyElement.InstallationStatus.SUCCEEDED
                && TextUtils.equals(sessionContext.currentVinAndUser().vin(), keyElement.getVin())) {
            if (TextUtils.equals(keyElement.getMkVerwalterPortalId(), keyElement.getMkNutzerPortalId())
                    && TextUtils.equals(keyElement.getMkVerwalterPortalId(), sessionContext.getCurrentUser().getUserProfileId())) {
                //Newest installed key should be chosen.

                if (installedElement != null) {
                    // Each side uses its installed timestamp, falling back to the created
                    // timestamp when none is recorded.
                    DateTime currentElementDate;
                    if (installedElement.getTimestampInstalled() != null) {
                        currentElementDate = installedElement.getTimestampInstalled();
                    } else {
                        currentElementDate = installedElement.getTimestampCreated();
                    }
                    DateTime elementToCompareDate;
                    if (keyElement.getTimestampInstalled() != null) {
                        elementToCompareDate = keyElement.getTimestampInstalled();
                    } else {
                        elementToCompareDate = keyElement.getTimestampCreated();
                    }
                    // Replaces only when both dates exist and the new one is later, e.g. current
                    // created 10:00 and new installed 11:00 switches; equal or missing dates keep
                    // the current one.
                    if (elementToCompareDate != null && currentElementDate != null && elementToCompareDate.isAfter(currentElementDate)) {
                        // a newer keyElement is available
                        installedElement = keyElement;
                    }
                } else {
                  installedElement = keyElement;
                }
            }
        }
    }

    /**
     * Returns a clone so callers cannot change the shared detail; setContactDetail must have
     * stored a non-null detail first, as no null check is made here.
     */
    public MobileKeyContactDetail getContactDetail() {
        synchronized (lock) {
            return contactDetail.clone();
        }
    }

    /**
     * Stores the given reference itself, so later changes by the caller are visible to the other
     * flows.
     */
    public void setContactDetail(MobileKeyContactDetail contactDetail) {
        synchronized (lock) {
            this.contactDetail = contactDetail;
        }
    }

    /**
     * Creates the list on first use for a type; the put is what registers a new list, and is
     * harmless for an existing one.
     */
    private void addElementToType(KeyListType type, MobileKeyElement keyElement, Map<KeyListType, List<MobileKeyElement>> map) {
        List<MobileKeyElement> elements = map.get(type);
        if (elements == null) {
            elements = new ArrayList<>();
        }
        elements.add(keyElement);
        map.put(type, elements);
    }

    /**
     * Calls TUI to initialize a vtan request.
     *
     * @param securityPin needed for trusted user interface (TUI)
     * @return true if request was successful and false otherwise
     */
    public boolean initVTan(String securityPin, boolean invitationScenario) {
        debugLogManager.logNewAction("INIT_VTAN_1", LogObjectData.Interface.SERVER);

        // Profile ids and emails all start as the current user's; the invitation case swaps in the
        // contact's uuId, set by mapInvitedUser, and the contact's email as key user.
        String userProfileId = sessionContext.getCurrentUser().getUserProfileId();
        String mkUserProfileId = sessionContext.getCurrentUser().getUserProfileId();
        String mkVerwalterEmail = sessionContext.getCurrentUser().getEmail();
        String mkNutzerEmail = sessionContext.getCurrentUser().getEmail();

        //on invitation scenario we must choose the other userProfileId on account and change the mkNutzerEmail field
        if (invitationScenario) {
            synchronized (lock) {
                if (contactDetail != null) {
                    userProfileId = contactDetail.uuId;
                    mkNutzerEmail = contactDetail.getEmailAddress();
                }
            }
        }

        // Argument order is vin, key user profile id, key user email, administrator email,
        // requesting user's profile id.
        EvreZaGrantPermission requestPermission = new EvreZaGrantPermission(sessionContext.currentVinAndUser().vin(), userProfileId, mkNutzerEmail, mkVerwalterEmail, mkUserProfileId);

        EvreZaPermission permission = vtanService.initVTan(requestPermission, securityPin,
                ServiceOperation.DKY_GRANT_PERMISSION, sessionContext.currentVinAndUser());

        // Success stores the permission for the later checkVTan; failure clears any earlier
        // pending one.
        if (permission != null) {
            pendingPermission = permission;
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            return true;
        } else {
            pendingPermission = null;
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            return false;
        }
    }

    public boolean hasTeeOrderResult() {
        return teeOrderResult != null;
    }

    public EvreZaGrantPermissionTeeOrderResult getTeeOrderResult() {
        return teeOrderResult;
    }

    public boolean hasInstalledElement() {
        return installedElement != null;
    }

    public boolean hasPendingPermission() {
        return pendingPermission != null;
    }

    /**
     * The permission id of the pending key, null when no key is pending.
     */
    public String getMobileKeyId() {
        // Checks first because getPendingPermissionVinId would fail on a null pending permission.
        return hasPendingPermission() ? getPendingPermissionVinId() : null;
    }

    public MobileKeyElement getInstalledElement() {
        return installedElement;
    }

    /**
     * Callers must ensure hasPendingPermission is true before calling this.
     */
    public String getPendingPermissionVinId() {
        return pendingPermission.getPermissionVinId();
    }

    public boolean extendPermission(MobileKeyElement currentKeyElement) {
        debugLogManager.logNewAction("EXTEND_PERMISSION", LogObjectData.Interface.SERVER);

        // The vin always comes from the session, not from the given key element.
        String vin = sessionContext.currentVinAndUser().vin();
        boolean result = renewalService.extendPermission(vin, currentKeyElement, sessionContext.currentVinAndUser());

        if (result) {
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        } else {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
        }

        return result;
    }

    /**
     * The user argument is only passed on to the service; the region check reads the session's
     * current user again.
     */
    private UserView loadForRegions(BackendCallback backendResponseCallback, boolean isChange, User user) {
        RequestOriginator currentVinAndUser = sessionContext.currentVinAndUser();
        boolean usePrimaryRegion = true;
        UserView userView = null;
        if( sessionContext.getCurrentUser() != null && sessionContext.getCurrentUser().hasVehicles() ) {
            List<BackendRegion> backendRegions = sessionContext.getCurrentUser().getUserVehicles().extractBackendRegions();
            // With at least one vehicle region, each region's view is loaded in list order and
            // merged into one fresh view; otherwise a single load from the primary region is made.
            if (!backendRegions.isEmpty()) {
                usePrimaryRegion = false;
                userView = new UserView();
                for (BackendRegion region : backendRegions) {
                    userView.merge(mobileKeyService.loadUserView(currentVinAndUser, region, backendResponseCallback, isChange, user));
                }
            }
        }
        if( usePrimaryRegion ) {
            userView = mobileKeyService.loadUserView(currentVinAndUser, BackendRegion.PRIMARY,
                    backendResponseCallback, isChange, user);
        }
        return userView;
    }

    /**
     * Both ids are replaced together and are read by the next server calls that need them.
     */
    public void setSecureElementIds(String secureElementId, String teeId) {
        this.secureElementId = secureElementId;
        this.teeId = teeId;
    }

    /**
     * Fills the public service and context fields; server methods depend on these being set.
     */
    public void injectDependencies() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }
}
