/*
 * Runs the enrollment of a vehicle for the signed-in user. It checks the enrollment status and
 * requests an allocation from the provider for the current stage. It then confirms ownership by
 * code, mileage or NKey, and reports each outcome as an event on the default EventBus, mostly as
 * sticky events. A process starts in startEnrollmentProcessWithVin, or in
 * configureForNKeyOrMileageReactivation for reactivation, which sets currentVin; allocateVehicle
 * then stores the allocation and status that the confirm methods and the article queries read.
 * Each confirm method ends in handleConfirmResponse, and clearStatus resets the shared state when
 * a process finishes, is cancelled or restarts. Service calls run on the calling thread, and a
 * ServiceCallCanceledException from them is logged and swallowed, so no event follows it.
 */
package de.tellero.carnet.app.account.enrollment;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.account.enrollment.model.EnrollmentArticle;
import de.tellero.carnet.app.account.enrollment.model.EnrollmentError;
import de.tellero.carnet.app.account.enrollment.model.MileageData;
import de.tellero.carnet.app.account.enrollment.model.VehicleAllocation;
import de.tellero.carnet.app.account.enrollment.model.VehicleEnrollmentStatus;
import de.tellero.carnet.app.account.enrollment.provider.VehicleEnrollmentProvider;
import de.tellero.carnet.app.account.enrollment.provider.mod3.Mod3OdometerError;
import de.tellero.carnet.app.account.enrollment.service.VehicleEnrollmentService;
import de.tellero.carnet.app.account.enrollment.ui.ArticleItemView;
import de.tellero.carnet.app.account.login.LoginManager;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.base.features.OwnerFeature;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.service.VehicleMetadataService;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.CurrencyUtils;
import de.tellero.carnet.app.utils.L;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import de.tellero.carnet.app.backend.ServiceCallCanceledException;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;

public class VehicleEnrollmentManager {

    // Bundle ids of articles that belong to the MOD2 contract
    private static final List<String> mod2BundleIdList = Arrays.asList("NET.500.001",
            "NET.500.002",
            "NET.500.003",
            "NET.500.004",
            "NET.500.005",
            "NET.500.006",
            "NET.500.000.0",
            "NET.500.000.1",
            "NET.500.010",
            "NET.500.010.1",
            "NET.500.011",
            "NET.500.012",
            "NET.500.020",
            "NET.500.100",
            "NET.500.110",
            "NET.500.120",
            "NET.500.200",
            "NET.500.201");

    Context rootContext;

    VehicleEnrollmentService vehicleEnrollmentService;

    DataSyncManager dataSyncManager;

    DebugLogManager debugLogManager;

    /**
     * Despite its name and type, this is the source of the current user; it also refreshes the
     * account, removes vehicles and updates stored vehicle metadata.
     */
    BackendService accountManager;

    VehicleMetadataService vehicleMetadataService;

    AuthorizationService authorizationService;

    /**
     * Holds the odometer error map as a JSON string under mileageOdometerErrorMapString; it is
     * read and rewritten whole on each save.
     */
    AppPreferences_ preferences;

    LoginManager loginManager;

    public SessionContext sessionContext;

    private EnrollmentProcessType enrollmentProcessType;

    /**
     * VIN of the vehicle being enrolled. startEnrollmentProcessWithVin and
     * configureForNKeyOrMileageReactivation set it, and clearStatus sets it back to null. Every
     * service call and the odometer error key use it.
     */
    private String currentVin;

    /**
     * Set only after a successful allocation in allocateVehicle. The confirm methods read its
     * consent URL, and the article and contract queries read its articles.
     */
    VehicleAllocation currentVehicleAllocation;

    /**
     * Latest valid status, set by allocateVehicle, fetchEnrollmentStatus and
     * handleConfirmResponse. An invalid response never replaces it.
     */
    VehicleEnrollmentStatus currentEnrollmentStatus;

    /**
     * Volatile so other threads see the flag; allocateVehicle sets it on entry and its finally
     * block clears it on every exit path, including early returns.
     */
    volatile boolean vehicleAllocationInProcess;

    /**
     * Looks the VIN up in the current user's vehicles, so the result is null until the account
     * holds metadata for that VIN, and also when no process is running.
     */
    public final VehicleMetadata getEnrollingVehicleMetaData() {
        return currentVin != null ? this.accountManager.getCurrentUser().getVehicleMetadataForVin(currentVin) : null;
    }

    public final boolean isEnrollingVehicleServiceInfoNotAvailable() {
        // True when metadata is missing or invalid, or when its operation list has no service
        // infos. Callers then skip any loop over the service infos.
        VehicleMetadata vehicleMetadata = getEnrollingVehicleMetaData();
        return vehicleMetadata == null || !vehicleMetadata.isValid() || vehicleMetadata.getOperationList().getServiceInfos() == null;
    }

    public final boolean currentVehicleHasLifetimeLicense() {
        // Missing service info counts as a lifetime license, so the vehicle gets the same handling
        // as a forbidden bundle.
        if (isEnrollingVehicleServiceInfoNotAvailable()) {
            return true;
        }
        for (ServiceInfo serviceInfo : getEnrollingVehicleMetaData().getOperationList().getServiceInfos()) {
            if (serviceInfo.containsForbiddenLifetimeLicenseBundle()) {
                return true;
            }
        }
        return false;
    }

    public void handleVehicleWithLifetimeLicence() {
        // The vehicle is removed from the account only when a VIN is set; the failure event is
        // posted either way.
        if (!Strings.isNullOrEmpty(currentVin)) {
            this.accountManager.removeVehicle(currentVin);
        }
        EnrollmentProcess.VehicleAllocationFailed allocationFailed = new EnrollmentProcess.VehicleAllocationFailed();
        allocationFailed.enrollmentError = EnrollmentError.MIB1_VEHICLE;
        // Posted as a normal event, not a sticky one, so only subscribers registered at that
        // moment receive it.
        EventBus.getDefault().post(allocationFailed);
    }

    /**
     * Reads the current session vehicle rather than currentVin, so it also works outside a running
     * enrollment.
     */
    public final OwnerFeature.EnrollmentMode getVerificationModeFromOperationlist() {
        Vehicle currentVehicle = this.sessionContext.getCurrentVehicle();
        if (!(currentVehicle == null || currentVehicle.getMetadata() == null)) {
            VehicleMetadata metadata = currentVehicle.getMetadata();
            // Owner feature V1 wins when available; otherwise V2 is used. For example, with V1
            // unavailable and V2 available, V2's verification type is returned. With neither
            // available, the result is UNKNOWN.
            if (metadata.getFeatureOwnerV1().isAvailable() || metadata.getFeatureOwnerV2().isAvailable()) {
                OwnerFeature ownerFeatureV1 = metadata.getFeatureOwnerV1();
                OwnerFeature ownerFeatureV2 = metadata.getFeatureOwnerV2();
                if (!ownerFeatureV1.isAvailable()) {
                    ownerFeatureV1 = ownerFeatureV2;
                }
                return ownerFeatureV1.isAvailable() ? ownerFeatureV1.enrollmentVerificationType : OwnerFeature.EnrollmentMode.UNKNOWN;
            }
        }
        return OwnerFeature.EnrollmentMode.UNKNOWN;
    }

    public final void startEnrollmentProcessForActualUserAndVehicle() {
        Vehicle currentVehicle = this.sessionContext.getCurrentVehicle();
        // Without a session vehicle or its metadata there is no VIN to enroll, so the process is
        // cancelled at once with a plain EnrollmentCanceled event.
        if (currentVehicle == null || currentVehicle.getMetadata() == null) {
            EventBus.getDefault().post(new EnrollmentProcess.EnrollmentCanceled());
        } else {
            startEnrollmentProcessWithVin(currentVehicle.getMetadata().getVin(), EnrollmentProcessType.FOR_ACTUAL_USER);
        }
    }

    final void startEnrollmentProcessWithVin(String vin, EnrollmentProcessType enrollmentProcessType) {
        // Clearing first keeps an allocation or status from an earlier run out of the new one. The
        // allocation then runs on the calling thread.
        clearStatus();
        this.currentVin = vin;
        this.enrollmentProcessType = enrollmentProcessType;
        allocateVehicle();
    }

    public void finishEnrollmentProcess() {
        // The account is refreshed before the lookup so that metadata for the newly enrolled VIN
        // can be found.
        this.accountManager.refreshAccount();
        User currentUser = this.accountManager.getCurrentUser();
        if (currentUser != null) {
            VehicleMetadata vehicleMetadataForVin = currentUser.getVehicleMetadataForVin(this.currentVin);
            if (vehicleMetadataForVin == null) {
                L.w("No vehicle metadata for current enrollment vin '%s' found for current user.", this.currentVin);
                // cancelEnrollmentProcess also clears the status and fires EnrollmentCanceled
                // without the garage, so nothing else runs here.
                cancelEnrollmentProcess(true, false);
                return;
            }
            // Sticky, so a screen that subscribes later still receives the metadata.
            EventBus.getDefault().postSticky(new EnrollmentProcess.VehicleMetadataAvailable(vehicleMetadataForVin));
            this.accountManager.updateVehicleMetadata(vehicleMetadataForVin);
        }
        // Reached both with a user and without one; with no user the state is only reset and no
        // event is posted.
        clearStatus();
    }

    public void allocateVehicle() {
        this.vehicleAllocationInProcess = true;
        try {
            this.debugLogManager.logNewAction("ALLOCATE_VEHICLE", LogObjectData.Interface.SERVER);
            User currentUser = this.accountManager.getCurrentUser();
            String userProfileId = currentUser == null ? null : currentUser.getUserProfileId();
            VehicleAllocation vehicleAllocation = null;
            boolean checkFailed = false;
            // Both the user profile id and the VIN must be present; either one missing gives a
            // VehicleAllocationFailed with no error set.
            if (userProfileId == null) {
                L.w("Current VW user id is null.");
                checkFailed = true;
            } else if (this.currentVin == null) {
                L.w("Current vin is null.");
                checkFailed = true;
            }
            if (checkFailed) {
                EventBus.getDefault().postSticky(new EnrollmentProcess.VehicleAllocationFailed());
                return;
            }
            L.d("Check pairing status for user id '%s' and vin '%s'", userProfileId, this.currentVin);
            VehicleEnrollmentStatus requestEnrollmentStatus = this.vehicleEnrollmentService.requestEnrollmentStatus(currentUser, this.currentVin);
            // Null when no enrollment provider is configured for the current stage.
            if (requestEnrollmentStatus == null) {
                EnrollmentProcess.VehicleAllocationFailed allocationFailed = new EnrollmentProcess.VehicleAllocationFailed();
                allocationFailed.enrollmentError = EnrollmentError.GENERAL;
                EventBus.getDefault().postSticky(allocationFailed);
                return;
            }
            // An invalid status usually stops the process through enrollmentStatusCheckFailed.
            // ALLOCATION_VEHICLE_NOT_FOUND is let through because allocating that vehicle is
            // exactly the next step. The order of the && terms matters: the check posts its event
            // as a side effect, so it must be the last term.
            if (requestEnrollmentStatus.isInvalid() && requestEnrollmentStatus.getEnrollmentError() != EnrollmentError.ALLOCATION_VEHICLE_NOT_FOUND && enrollmentStatusCheckFailed(requestEnrollmentStatus)) {
                return;
            }
            if (requestEnrollmentStatus.isEnrolled()) {
                L.d("Vehicle with vin '%s' is already enrolled for user '%s'", this.currentVin, userProfileId);
                // Refreshes the account so the already enrolled vehicle shows up, then ends the
                // process without allocating.
                this.accountManager.refreshAccount();
                EventBus.getDefault().postSticky(new EnrollmentProcess.VehicleAllocationAlreadyEnrolled());
                return;
            }
            L.d("Allocate vehicle for user id '%s' and vin '%s'", userProfileId, this.currentVin);
            VehicleEnrollmentService vehicleEnrollmentService = this.vehicleEnrollmentService;
            String vin = this.currentVin;
            VehicleEnrollmentProvider providerForCurrentStage = vehicleEnrollmentService.getProviderForCurrentStage();
            if (providerForCurrentStage == null) {
                L.e("No enrollment provider configured for current stage: %s", vehicleEnrollmentService.sessionContext.getStage().getName());
                EnrollmentProcess.VehicleAllocationFailed allocationFailed = new EnrollmentProcess.VehicleAllocationFailed();
                allocationFailed.enrollmentError = EnrollmentError.GENERAL;
                EventBus.getDefault().postSticky(allocationFailed);
                return;
            } else {
                vehicleAllocation = providerForCurrentStage.performVehicleAllocation(currentUser, vin);
            }
            // The allocation result is expected to be non-null here; a failed allocation carries
            // its own error into the event.
            if (vehicleAllocation.isInvalid()) {
                L.w("Vehicle allocation response is invalid.");
                EnrollmentProcess.VehicleAllocationFailed allocationFailed = new EnrollmentProcess.VehicleAllocationFailed();
                allocationFailed.enrollmentError = vehicleAllocation.getEnrollmentError();
                EventBus.getDefault().postSticky(allocationFailed);
                return;
            }
            // After a successful allocation the account is refreshed and the status is requested
            // again, because the earlier status predates the allocation.
            this.accountManager.refreshAccount();
            L.d("Request enrollment status for user id '%s' and vin '%s'", userProfileId, this.currentVin);
            VehicleEnrollmentStatus requestEnrollmentStatus2 = this.vehicleEnrollmentService.requestEnrollmentStatus(currentUser, this.currentVin);
            if (enrollmentStatusCheckFailed(requestEnrollmentStatus2)) {
                return;
            }
            // The state is stored before the mode check, so even an unknown verification mode
            // leaves the allocation in place although no event is posted.
            this.currentVehicleAllocation = vehicleAllocation;
            this.currentEnrollmentStatus = requestEnrollmentStatus2;
            // The three known modes post the same success event; subscribers read the verification
            // mode from the allocation it carries.
            if (vehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.CODE) {
                L.d("Vehicle allocation with code verification.");
                EventBus.getDefault().postSticky(new EnrollmentProcess.VehicleAllocationSuccessful(this.currentVehicleAllocation, this.currentEnrollmentStatus));
            } else if (vehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.MILEAGE) {
                L.d("Vehicle allocation with mileage verification.");
                EventBus.getDefault().postSticky(new EnrollmentProcess.VehicleAllocationSuccessful(this.currentVehicleAllocation, this.currentEnrollmentStatus));
            } else if (vehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.NKEY) {
                L.d("Vehicle allocation with NKey verification.");
                EventBus.getDefault().postSticky(new EnrollmentProcess.VehicleAllocationSuccessful(this.currentVehicleAllocation, this.currentEnrollmentStatus));
            } else {
                L.i("Vehicle allocation with unknown verification type.");
            }
        } catch (ServiceCallCanceledException e) {
            L.i("Received service call canceled exception. Looks like 'old' enrollment process was canceled");
        } finally {
            this.vehicleAllocationInProcess = false;
        }
    }

    /**
     * Takes only the VIN from the session vehicle and leaves the allocation and status as they
     * are. Without a session vehicle the previous VIN stays.
     */
    public final void configureForNKeyOrMileageReactivation() {
        Vehicle currentVehicle = this.sessionContext.getCurrentVehicle();
        if (!(currentVehicle == null || currentVehicle.getMetadata() == null)) {
            this.currentVin = currentVehicle.getMetadata().getVin();
        }
    }

    public void fetchOperationList() {
        this.accountManager.refreshAccount();
        // Posts the stored status after the refresh. The status may be null if no allocation or
        // fetch has stored one yet.
        EventBus.getDefault().postSticky(new EnrollmentProcess.EnrollmentStatusUpdate(this.currentEnrollmentStatus));
    }

    public void confirmUserUsingMileageValue(MileageData mileageData) {
        try {
            this.debugLogManager.logNewAction("CONFIRM_OWNER_MILEAGE", LogObjectData.Interface.SERVER);
            User currentUser = this.accountManager.getCurrentUser();
            VehicleEnrollmentStatus vehicleEnrollmentStatus = null;
            // Same user check as the other confirm methods: with no profile id the log is marked
            // UNKNOWN and a plain allocation failure is posted.
            if ((currentUser == null ? null : currentUser.getUserProfileId()) == null) {
                L.w("Current VW user id is null.");
                this.debugLogManager.updateLogStatus(LogObjectData.State.UNKNOWN);
                EventBus.getDefault().postSticky(new EnrollmentProcess.VehicleAllocationFailed());
                return;
            }
            VehicleEnrollmentService vehicleEnrollmentService = this.vehicleEnrollmentService;
            String vin = this.currentVin;

            // The mileage variant comes from the session vehicle's owner feature, V1 preferred
            // over V2. ENROLLMENT_MILAGE_ENROLLMENT_VARIANT_2 is used when neither is available.
            VehicleMetadata metadata = this.sessionContext.getCurrentVehicle().getMetadata();
            ServiceOperation mileageSocBasedEnrollment = ServiceOperation.ENROLLMENT_MILAGE_ENROLLMENT_VARIANT_2;
            if (metadata.getFeatureOwnerV1().isAvailable() || metadata.getFeatureOwnerV2().isAvailable()) {
                OwnerFeature ownerFeatureV1 = metadata.getFeatureOwnerV1();
                OwnerFeature ownerFeatureV2 = metadata.getFeatureOwnerV2();
                if (!ownerFeatureV1.isAvailable()) {
                    ownerFeatureV1 = ownerFeatureV2;
                }
                mileageSocBasedEnrollment = ownerFeatureV1.mileageEnrollmentType;
            }
            VehicleEnrollmentProvider providerForCurrentStage = vehicleEnrollmentService.getProviderForCurrentStage();
            // With no provider the status stays null; the odometer step then only logs, and
            // handleConfirmResponse posts a GENERAL ConfirmationFailed.
            if (providerForCurrentStage == null) {
                L.e("No enrollment provider configured for current stage: %s", vehicleEnrollmentService.sessionContext.getStage().getName());
            } else {
                vehicleEnrollmentStatus = providerForCurrentStage.performMileageBasedOwnerVerificationAfterSpinReset(currentUser, vin, mileageData, mileageSocBasedEnrollment);
            }
            saveOrDeleteMod3OdometerErrorIfNecessary(vehicleEnrollmentStatus);
            // True marks this as the post-spin-reset path, so success posts an
            // EnrollmentStatusUpdate instead of ConfirmationSuccess, and any failure event carries
            // the flag.
            handleConfirmResponse(vehicleEnrollmentStatus, true);
        } catch (ServiceCallCanceledException e) {
            L.i("Received service call canceled exception. Looks like 'old' enrollment process was canceled");
        }
    }


    public void fetchEnrollmentStatus(boolean isReactivate) {
        // For reactivation the VIN comes from the session vehicle first, because no allocation set
        // it.
        if (isReactivate) {
            configureForNKeyOrMileageReactivation();
        }

        try {
            this.debugLogManager.logNewAction("FETCH_ENROLLMENT_STATUS", LogObjectData.Interface.SERVER);
            User currentUser = this.accountManager.getCurrentUser();
            String userProfileId = currentUser == null ? null : currentUser.getUserProfileId();

            if (userProfileId == null) {
                L.w("Current VW user id is null.");
                this.debugLogManager.updateLogStatus(LogObjectData.State.UNKNOWN);
                EventBus.getDefault().postSticky(new EnrollmentProcess.VehicleAllocationFailed());
            } else {
                L.d("Fetch enrollment status for user id '%s' and vin '%s'", userProfileId, this.currentVin);
                VehicleEnrollmentStatus requestEnrollmentStatus = this.vehicleEnrollmentService.requestEnrollmentStatus(currentUser, this.currentVin);
                // An invalid status is still posted as an update, so the UI can show its error,
                // but it does not replace currentEnrollmentStatus.
                if (requestEnrollmentStatus.isInvalid()) {
                    L.w("Enrollment status response is invalid.");
                    this.debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
                    EventBus.getDefault().postSticky(new EnrollmentProcess.EnrollmentStatusUpdate(requestEnrollmentStatus));
                } else {
                    this.currentEnrollmentStatus = requestEnrollmentStatus;
                    this.debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
                    // An enrolled vehicle completes the process only outside reactivation. During
                    // reactivation the status is posted as an update instead.
                    if (this.currentEnrollmentStatus.isEnrolled() && !isReactivate) {
                        EventBus.getDefault().postSticky(new EnrollmentProcess.EnrollmentComplete());
                    } else {
                        EventBus.getDefault().postSticky(new EnrollmentProcess.EnrollmentStatusUpdate(this.currentEnrollmentStatus));
                    }
                }
            }
        } catch (ServiceCallCanceledException e) {
            L.i("Received service call canceled exception. Looks like 'old' enrollment process was canceled");
        }
    }


    public void confirmEnrollmentUsingCode() {
        try {
            this.debugLogManager.logNewAction("CONFIRM_OWNER", LogObjectData.Interface.SERVER);
            User currentUser = this.accountManager.getCurrentUser();
            VehicleEnrollmentStatus vehicleEnrollmentStatus = null;
            if ((currentUser == null ? null : currentUser.getUserProfileId()) == null) {
                L.w("Current VW user id is null.");
                this.debugLogManager.updateLogStatus(LogObjectData.State.UNKNOWN);
                EventBus.getDefault().postSticky(new EnrollmentProcess.VehicleAllocationFailed());
                return;
            }
            VehicleEnrollmentService vehicleEnrollmentService = this.vehicleEnrollmentService;
            String vin = this.currentVin;
            // Reads the consent URL from the stored allocation, so allocateVehicle must have
            // succeeded before this is called.
            String consentUrl = this.currentVehicleAllocation.getConsentUrl();
            VehicleEnrollmentProvider providerForCurrentStage = vehicleEnrollmentService.getProviderForCurrentStage();
            if (providerForCurrentStage == null) {
                L.e("No enrollment provider configured for current stage: %s", vehicleEnrollmentService.sessionContext.getStage().getName());
            } else {
                vehicleEnrollmentStatus = providerForCurrentStage.performCodeBasedOwnerVerification(currentUser, vin, consentUrl);
            }
            // False: a success here posts ConfirmationSuccess.
            handleConfirmResponse(vehicleEnrollmentStatus, false);
        } catch (ServiceCallCanceledException e) {
            L.i("Received service call canceled exception. Looks like 'old' enrollment process was canceled");
        }
    }


    public void confirmEnrollmentUsingMileageValue(MileageData mileageData) {
        try {
            this.debugLogManager.logNewAction("CONFIRM_OWNER", LogObjectData.Interface.SERVER);
            User currentUser = this.accountManager.getCurrentUser();
            VehicleEnrollmentStatus performMileageBasedOwnerVerification = null;
            if ((currentUser == null ? null : currentUser.getUserProfileId()) == null) {
                L.w("Current VW user id is null.");
                this.debugLogManager.updateLogStatus(LogObjectData.State.UNKNOWN);
                EventBus.getDefault().postSticky(new EnrollmentProcess.VehicleAllocationFailed());
                return;
            }
            VehicleEnrollmentService vehicleEnrollmentService = this.vehicleEnrollmentService;
            String vin = this.currentVin;
            // As with the code path, the consent URL comes from the allocation stored by
            // allocateVehicle.
            String consentUrl = this.currentVehicleAllocation.getConsentUrl();
            VehicleEnrollmentProvider providerForCurrentStage = vehicleEnrollmentService.getProviderForCurrentStage();
            if (providerForCurrentStage == null) {
                L.e("No enrollment provider configured for current stage: %s", vehicleEnrollmentService.sessionContext.getStage().getName());
            } else {
                performMileageBasedOwnerVerification = providerForCurrentStage.performMileageBasedOwnerVerification(currentUser, vin, mileageData, consentUrl);
            }
            // The odometer error map is updated before the response is handled, so a failure's
            // odometer error is stored before the failure event goes out.
            saveOrDeleteMod3OdometerErrorIfNecessary(performMileageBasedOwnerVerification);
            handleConfirmResponse(performMileageBasedOwnerVerification, false);
        } catch (ServiceCallCanceledException e) {
            L.i("Received service call canceled exception. Looks like 'old' enrollment process was canceled");
        }
    }

    public void confirmEnrollmentUsingNKey() {
        try {
            this.debugLogManager.logNewAction("CONFIRM_OWNER", LogObjectData.Interface.SERVER);
            User currentUser = this.accountManager.getCurrentUser();
            VehicleEnrollmentStatus vehicleEnrollmentStatus = null;
            if ((currentUser == null ? null : currentUser.getUserProfileId()) == null) {
                L.w("Current VW user id is null.");
                this.debugLogManager.updateLogStatus(LogObjectData.State.UNKNOWN);
                EventBus.getDefault().postSticky(new EnrollmentProcess.VehicleAllocationFailed());
                return;
            }
            VehicleEnrollmentService vehicleEnrollmentService = this.vehicleEnrollmentService;
            String vin = this.currentVin;
            // Needs the allocation stored by a successful allocateVehicle, like the other
            // consent-based confirmations.
            String consentUrl = this.currentVehicleAllocation.getConsentUrl();
            VehicleEnrollmentProvider providerForCurrentStage = vehicleEnrollmentService.getProviderForCurrentStage();
            if (providerForCurrentStage == null) {
                L.e("No enrollment provider configured for current stage: %s", vehicleEnrollmentService.sessionContext.getStage().getName());
            } else {
                vehicleEnrollmentStatus = providerForCurrentStage.performNKeyBasedOwnerVerification(currentUser, vin, consentUrl);
            }
            handleConfirmResponse(vehicleEnrollmentStatus, false);
        } catch (ServiceCallCanceledException e) {
            L.i("Received service call canceled exception. Looks like 'old' enrollment process was canceled");
        }
    }

    public final String getContractName(Context context) {
        // Picks one of two label resources by whether the stored allocation holds a MOD2 article.
        return hasMod2ArticleInVehicleAllocation() ? context.getString(R.string.Overall_Label_CarNet) : context.getString(R.string.Overall_Label_WeConnect);
    }

    public final boolean hasMod2ArticleInVehicleAllocation() {
        if (this.currentVehicleAllocation != null) {
            List<? extends EnrollmentArticle> articles = this.currentVehicleAllocation.getArticles();
            for (EnrollmentArticle enrollmentArticle : articles) {
                // NET.500.013 counts only when it is the sole article. For example, [NET.500.013]
                // gives true, while [NET.500.013, X] gives true only if X is in the MOD2 list.
                if (enrollmentArticle.getBundleId().equals("NET.500.013") && articles.size() == 1) {
                    return true;
                }
                if (isMod2Article(enrollmentArticle.getBundleId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasUnlimitedRuntimeMod2Package() {
        if (this.currentVehicleAllocation != null) {
            List<? extends EnrollmentArticle> articles = this.currentVehicleAllocation.getArticles();
            for (EnrollmentArticle enrollmentArticle : articles) {
                // Same matching rules as hasMod2ArticleInVehicleAllocation, but the matched
                // article must also need a runtime hint.
                if (enrollmentArticle.getBundleId().equals("NET.500.013") && articles.size() == 1 && enrollmentArticle.needsRuntimeHint()) {
                    return true;
                }
                if (isMod2Article(enrollmentArticle.getBundleId()) && enrollmentArticle.needsRuntimeHint()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMod2Article(String bundleId) {
        return mod2BundleIdList.contains(bundleId);
    }

    public final String getArticleCurrency() {
        // Uses the currency of the first valid article, as passed through CurrencyUtils.
        for (EnrollmentArticle enrollmentArticle : filterValidEnrollmentArticle()) {
            if (ArticleItemView.Article.isValid(enrollmentArticle)) {
                return CurrencyUtils.createCurrencySymbolOrDefault(enrollmentArticle.getCurrency());
            }
        }
        // Falls back to the euro sign when there is no allocation or no valid article.
        return "\u20ac";
    }

    public final int getArticleCurrencyAlignment() {
        for (EnrollmentArticle enrollmentArticle : filterValidEnrollmentArticle()) {
            if (ArticleItemView.Article.isValid(enrollmentArticle)) {
                return CurrencyUtils.getCurrencyAlignment(enrollmentArticle.getCurrency());
            }
        }
        // Fallback alignment value when no valid article exists; it is passed on as is.
        return 2;
    }

    /**
     * Always returns a new list, which is empty when no allocation is stored, so callers can
     * iterate over it without a null check.
     */
    public final List<EnrollmentArticle> filterValidEnrollmentArticle() {
        ArrayList<EnrollmentArticle> arrayList = new ArrayList<>();
        if (this.currentVehicleAllocation != null) {
            for (EnrollmentArticle enrollmentArticle : this.currentVehicleAllocation.getArticles()) {
                if (ArticleItemView.Article.isValid(enrollmentArticle)) {
                    arrayList.add(enrollmentArticle);
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns the stored error for the current VIN and user key, or null when the map is missing,
     * cannot be parsed or has no entry.
     */
    final Mod3OdometerError getMod3OdometerError() {
        HashMap<String, Mod3OdometerError> mod3OdometerErrorHashMap = getMod3OdometerErrorHashMap();
        if (mod3OdometerErrorHashMap != null) {
            return mod3OdometerErrorHashMap.get(generateMod3OdometerErrorHashMapKey());
        }
        return null;
    }

    final void cancelEnrollmentProcess(boolean fireEnrollmentCancelEvent, boolean shouldShowGarage) {
        // Cancels background tasks with the id EnrollmentProcess, interrupting running ones. A
        // task that was cut off this way shows up here as a ServiceCallCanceledException.
        BackgroundExecutor.cancelAll("EnrollmentProcess", true);
        // Reads enrollmentProcessType before clearStatus resets it. The login is cancelled only
        // for an existing-user process whose account has no vehicles available.
        if (this.accountManager.isLoggedIn() && !this.accountManager.getCurrentUser().getUserVehicles().areAvailable() && this.enrollmentProcessType == EnrollmentProcessType.FOR_EXISTING_USER) {
            this.loginManager.cancelLoginProcess(true);
        }
        clearStatus();
        if (fireEnrollmentCancelEvent) {
            // Posted as a normal event, not a sticky one, with the garage flag passed through.
            EventBus.getDefault().post(new EnrollmentProcess.EnrollmentCanceled(shouldShowGarage));
        }
    }

    private void saveOrDeleteMod3OdometerErrorIfNecessary(VehicleEnrollmentStatus vehicleEnrollmentStatus) {
        if (vehicleEnrollmentStatus == null) {
            L.e("Can not save or delete Mod3OdometerError, VehicleEnrollmentStatus null");
            return;
        }
        HashMap<String, Mod3OdometerError> mod3OdometerErrorHashMap = getMod3OdometerErrorHashMap();
        // A map that cannot be read is dropped from preferences, and the method starts over with
        // an empty one.
        if (mod3OdometerErrorHashMap == null) {
            preferences.edit().mileageOdometerErrorMapString().remove().apply();
            mod3OdometerErrorHashMap = new HashMap<>();
        }
        Mod3OdometerError mod3OdometerError = vehicleEnrollmentStatus.getMod3OdometerError();
        String generateMod3OdometerErrorHashMapKey = generateMod3OdometerErrorHashMapKey();
        // An invalid status with an odometer error stores it, and a valid status removes the
        // entry. An invalid status without an error leaves any earlier entry in place.
        if (vehicleEnrollmentStatus.isInvalid() && mod3OdometerError != null) {
            mod3OdometerErrorHashMap.put(generateMod3OdometerErrorHashMapKey, mod3OdometerError);
        } else if (!vehicleEnrollmentStatus.isInvalid()) {
            mod3OdometerErrorHashMap.remove(generateMod3OdometerErrorHashMapKey);
        }
        // The whole map is written back as JSON each time, even when nothing changed.
        preferences.edit().mileageOdometerErrorMapString().put(new Gson().toJson(mod3OdometerErrorHashMap)).apply();
    }

    // Key is the vin, followed by the user's e-mail when a user is logged in
    private String generateMod3OdometerErrorHashMapKey() {
        String vin = this.currentVin;
        // For example, VIN V and a user with e-mail E give the key VE. The key depends on
        // currentVin, so it must be set before this is called.
        return this.accountManager.getCurrentUser() != null ? vin + this.accountManager.getCurrentUser().getEmail() : vin;
    }

    private HashMap<String, Mod3OdometerError> getMod3OdometerErrorHashMap() {
        String json = this.preferences.mileageOdometerErrorMapString().get();
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Mod3OdometerError>>() {
        }.getType();
        try {
            // Malformed JSON is caught and turned into null; callers treat a null map as no stored
            // errors.
            return (HashMap) gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private void handleConfirmResponse(VehicleEnrollmentStatus vehicleEnrollmentStatus, boolean isMileageOwnerConfirmationAfterSpinReset) {
        // The account is refreshed before any outcome is posted, failures included.
        this.accountManager.refreshAccount();
        if (vehicleEnrollmentStatus == null) {
            L.w("Enrollment confirmation failed.");
            this.debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            EnrollmentProcess.ConfirmationFailed confirmationFailed = new EnrollmentProcess.ConfirmationFailed(isMileageOwnerConfirmationAfterSpinReset);
            // A null status means no provider answered, so there is no error of its own to report
            // and GENERAL is used.
            confirmationFailed.enrollmentError = EnrollmentError.GENERAL;
            EventBus.getDefault().postSticky(confirmationFailed);
            return;
        }
        if (vehicleEnrollmentStatus.isInvalid()) {
            L.w("Enrollment confirmation failed.");
            this.debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            EnrollmentProcess.ConfirmationFailed confirmationFailed = new EnrollmentProcess.ConfirmationFailed(isMileageOwnerConfirmationAfterSpinReset);
            confirmationFailed.enrollmentError = vehicleEnrollmentStatus.getEnrollmentError();
            // The failure carries both the enrollment error and any odometer error, so the mileage
            // UI can show details.
            confirmationFailed.mod3OdometerError = vehicleEnrollmentStatus.getMod3OdometerError();
            EventBus.getDefault().postSticky(confirmationFailed);
            return;
        }

        this.currentEnrollmentStatus = vehicleEnrollmentStatus;
        this.debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);

        // The standard confirm paths post ConfirmationSuccess. The post-spin-reset mileage path
        // posts the new status, because enrollment may not be complete yet.
        EventBus.getDefault().postSticky(!isMileageOwnerConfirmationAfterSpinReset ? new EnrollmentProcess.ConfirmationSuccess() : new EnrollmentProcess.EnrollmentStatusUpdate(this.currentEnrollmentStatus));
    }

    /**
     * Resets the VIN, process type, allocation and status together. It does not touch the stored
     * odometer error map.
     */
    private void clearStatus() {
        this.currentVin = null;
        this.currentEnrollmentStatus = null;
        this.currentVehicleAllocation = null;
        this.enrollmentProcessType = null;
    }

    /**
     * Posts the failure itself and returns true, so callers only need to return. Its argument must
     * not be null.
     */
    private static boolean enrollmentStatusCheckFailed(VehicleEnrollmentStatus vehicleEnrollmentStatus) {
        if (vehicleEnrollmentStatus.isInvalid()) {
            L.w("Enrollment status response is invalid.");
            EnrollmentProcess.VehicleAllocationFailed allocationFailed = new EnrollmentProcess.VehicleAllocationFailed();
            allocationFailed.enrollmentError = vehicleEnrollmentStatus.getEnrollmentError();
            EventBus.getDefault().postSticky(allocationFailed);
            return true;
        }
        return false;
    }

    /**
     * startEnrollmentProcessWithVin stores one of these. cancelEnrollmentProcess checks for
     * FOR_EXISTING_USER to decide whether to cancel the login as well.
     */
    enum EnrollmentProcessType {
        FOR_ACTUAL_USER,
        FOR_NEW_USER,
        FOR_EXISTING_USER,
    }
}
