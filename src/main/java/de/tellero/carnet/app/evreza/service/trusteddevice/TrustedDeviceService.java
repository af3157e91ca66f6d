/*
 * Manages the user's trusted devices through a REST API keyed by the originator's mbbUserId. Each
 * call's outcome is reported through the private reportE2e, which posts to E2eManager_.
 * Registration takes two steps: registerTrustedDevice, then confirmTrustedDevice with the vTAN.
 * Three known refusal codes of the confirmation come back as ConfirmationStatus values without any
 * error being shown. getTrustedDevices never returns null; register, confirm and delete return
 * null, ERROR or false after showing the error.
 */
package de.tellero.carnet.app.evreza.service.trusteddevice;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.e2e.E2eManager_;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.model.trusteddevice.ConfirmTrustedDeviceRegistration;
import de.tellero.carnet.app.evreza.model.trusteddevice.ConfirmationStatus;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDeviceList;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDeviceRegistration;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDeviceRegistrationResult;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.sync.RequestOriginator;

import trusteddevice.backend.rest.api.TrustedDeviceRestApi;

import okhttp3.ResponseBody;

/**
 * The user's trusted devices (XML): list, registration by vTAN, confirmation and removal.
 */
public class TrustedDeviceService extends BackendService {

    /**
     * Backend error codes of a refused vTAN confirmation.
     */
    static final String ERROR_VTAN_EXPIRED = "mdm.vtan.expired";
    /**
     * Mapped to TRY_LEFT by confirmTrustedDevice: the vTAN was refused, but further attempts
     * remain.
     */
    static final String ERROR_VTAN_TRY_LEFT = "mdm.vtan.invalid";
    /**
     * Mapped to NO_TRY_LEFT by confirmTrustedDevice: no further attempts remain.
     */
    static final String ERROR_VTAN_NO_TRY_LEFT = "mdm.vtan.no_try_left";

    private final TrustedDeviceRestApi trustedDeviceRestApi;

    public TrustedDeviceService(TrustedDeviceRestApi trustedDeviceRestApi, CancelJobsContext cancelJobsContext,
                                VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.trustedDeviceRestApi = trustedDeviceRestApi;
    }

    /**
     * Never null: a list that could not be loaded carries its error state.
     */
    public TrustedDeviceList getTrustedDevices(RequestOriginator originator, BackendCallback callback, boolean handleError,
                                               UseCase useCase, User user) {
        // Devices are listed per mbbUserId taken from the originator. useCase may be null, in
        // which case reportE2e sends nothing.
        final BaseBackendResponse<TrustedDeviceList> response = executeRequest(
                trustedDeviceRestApi.getTrustedDevices(originator.mbbUserId()));
        reportE2e(useCase, ActionName.TRUSTED_DEVICE_GET, response);
        // A success without a body becomes an empty list, not an error.
        if (response.isSuccessful()) {
            return response.body() != null ? response.body() : new TrustedDeviceList();
        }
        // handleError chooses between showing the error to the user and only passing the response
        // to handleFailedResponse. The callback and the marked list follow in both cases.
        if (handleError) {
            showBackendError(originator, R.string.Task_DKY_TrustedDevice, response);
        } else {
            handleFailedResponse(originator, response);
        }
        if (callback != null) {
            callback.onFailure(response);
        }
        TrustedDeviceList failed = new TrustedDeviceList();
        // Only network errors are told apart here; a 404 counts as a generic error.
        if (response.isNetworkError()) {
            failed.setNetworkError();
        } else {
            failed.setGenericError();
        }
        return failed;
    }

    /**
     * Registers this phone; the backend sends a vTAN to confirm it. Null when refused.
     */
    public TrustedDeviceRegistrationResult registerTrustedDevice(TrustedDeviceRegistration registration,
                                                                 RequestOriginator originator, User user) {
        final BaseBackendResponse<TrustedDeviceRegistrationResult> response = executeRequest(
                trustedDeviceRestApi.registerTrustedDevice(originator.mbbUserId(), registration));
        reportE2e(UseCase.REGISTER_TRUSTED_MOBILE, ActionName.TRUSTED_DEVICE_REGISTER, response);
        if (response.isSuccessful()) {
            // An empty success gives an empty result object, so null always means the call was
            // refused.
            return response.body() != null ? response.body() : new TrustedDeviceRegistrationResult();
        }
        showBackendError(originator, R.string.Task_DKY_TrustedDevice, response);
        return null;
    }

    /**
     * SUCCESS, or why the vTAN was refused (EXPIRED, TRY_LEFT, NO_TRY_LEFT, ERROR).
     */
    public ConfirmationStatus confirmTrustedDevice(ConfirmTrustedDeviceRegistration confirmation, RequestOriginator originator,
                                                   User user) {
        final BaseBackendResponse<ResponseBody> response = executeRequest(
                trustedDeviceRestApi.confirmTrustedDevice(originator.mbbUserId(), confirmation));
        reportE2e(UseCase.REGISTER_TRUSTED_MOBILE, ActionName.TRUSTED_DEVICE_CONFIRM, response);
        // Any success counts as confirmed, whatever the body contains.
        if (response.isSuccessful()) {
            return ConfirmationStatus.SUCCESS;
        }
        // The comparisons start from the constant, so a missing error code (null) falls through to
        // the shown error. Example: "mdm.vtan.expired" returns EXPIRED with no error shown; a 500
        // without a code shows the error and returns ERROR.
        final String errorCode = response.getBackendErrorCode();
        if (ERROR_VTAN_EXPIRED.equals(errorCode)) {
            return ConfirmationStatus.EXPIRED;
        } else if (ERROR_VTAN_TRY_LEFT.equals(errorCode)) {
            return ConfirmationStatus.TRY_LEFT;
        } else if (ERROR_VTAN_NO_TRY_LEFT.equals(errorCode)) {
            return ConfirmationStatus.NO_TRY_LEFT;
        }
        showBackendError(originator, R.string.Task_DKY_TrustedDevice, response);
        return ConfirmationStatus.ERROR;
    }

    /**
     * teeId names the device to remove from the user's trusted devices.
     */
    public boolean deleteTrustedDevice(String teeId, RequestOriginator originator, User user) {
        final BaseBackendResponse<ResponseBody> response = executeRequest(
                trustedDeviceRestApi.deleteTrustedDevice(originator.mbbUserId(), teeId));
        reportE2e(UseCase.DEREGISTER_TRUSTED_MOBILE, ActionName.TRUSTED_DEVICE_DEREGISTER, response);
        if (response.isSuccessful()) {
            return true;
        }
        showBackendError(originator, R.string.Task_DKY_TrustedDevice, response);
        return false;
    }

    /**
     * Nothing is sent when no use case is given or the app context is not available yet. The state
     * code is "NO_COMMUNICATION" for a network error and otherwise the HTTP code as text; for
     * example, 404 becomes "404".
     */
    private void reportE2e(UseCase useCase, ActionName actionName, BaseBackendResponse<?> response) {
        if (useCase == null || ModApp.getAppContext() == null) {
            return;
        }
        String stateCode = response.isNetworkError() ? "NO_COMMUNICATION" : String.valueOf(response.getResponseCode());
        E2eManager_.getInstance_(ModApp.getAppContext()).sendE2eData(useCase, actionName, stateCode);
    }
}
