/*
 * lock and unlock build the matching operation and pass it to sendAction, which sends it with the
 * PIN, announces the accepted PIN, polls through LockUnlockPollContext and maps the outcome to a
 * LockUnlockResult. fetchLockActions and fetchUnlockActions share fetchActions, which returns the
 * backend's answer or an ActionsResponse marked with the kind of failure. Every call blocks until
 * the backend has answered, and user-facing errors are posted from here, so callers only act on
 * the returned value.
 */
package de.tellero.carnet.app.vehicle.lock.service;

import com.cupra.connectedcar.mod2connectapp.R;

import backend.lockunlock.service.LockUnlockRestApi;

import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.PollingBackendTask;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.security.biometrics.event.SecurityPinEvent;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.lock.model.ActionsResponse;
import de.tellero.carnet.app.vehicle.lock.model.LockUnlockAction;
import de.tellero.carnet.app.vehicle.lock.model.LockUnlockRequestResponse;
import de.tellero.carnet.app.vehicle.lock.model.LockUnlockResult;
import de.tellero.carnet.app.vehicle.lock.model.RequestStatusResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends remote lock and unlock requests with the user's security PIN, polls them until the car
 * has answered and reads back the latest lock or unlock action.
 */
public final class LockUnlockService extends BackendService {

    /**
     * HTTP status with which the backend refuses a wrong security PIN.
     */
    private static final int SECURITY_PIN_REJECTED = 403;

    /**
     * REST API used for sending, polling and fetching actions for the originator's vin.
     */
    public LockUnlockRestApi lockUnlockRestApi;

    public LockUnlockService(LockUnlockRestApi lockUnlockRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.lockUnlockRestApi = lockUnlockRestApi;
    }

    /**
     * Inner class, so polling goes through this service's executeRequest and REST API.
     */
    class LockUnlockPollContext extends PollingBackendTask<RequestStatusResponse> {

        LockUnlockPollContext(String requestId, String vin) {
            super(requestId, vin);
        }

        @Override
        protected boolean shouldContinuePolling(BaseBackendResponse<RequestStatusResponse> response) {
            // Polling goes on only while the answer is successful, has a body and asks for another
            // poll; a failed or empty answer ends it.
            return response.isSuccessful() && !response.isEmpty() && response.body().shouldPollAgain();
        }

        @Override
        protected BaseBackendResponse<RequestStatusResponse> requestStatus() {
            return executeRequest(lockUnlockRestApi.pollRequestStatus(vin, requestId));
        }
    }

    /**
     * rlsPressNeeded and vehicleName do not change the request; sendAction only writes them to the
     * warning log.
     */
    public LockUnlockResult lock(RequestOriginator requestOriginator, SecurityPin securityPin, boolean rlsPressNeeded, String vehicleName) {
        return sendAction(requestOriginator, LockUnlockAction.create(ServiceOperation.VEHICLE_LOCK), securityPin, rlsPressNeeded, vehicleName);
    }

    public LockUnlockResult unlock(RequestOriginator requestOriginator, SecurityPin securityPin, boolean rlsPressNeeded, String vehicleName) {
        return sendAction(requestOriginator, LockUnlockAction.create(ServiceOperation.VEHICLE_UNLOCK), securityPin, rlsPressNeeded, vehicleName);
    }

    /**
     * Blocks until the request has ended. A refused PIN, a failed request or a failed job are shown
     * to the user; only a request that the car carried out gives NONE.
     */
    private LockUnlockResult sendAction(RequestOriginator requestOriginator, LockUnlockAction action, SecurityPin securityPin,
            boolean rlsPressNeeded, String vehicleName) {
        // Without a SecurityPin the request is sent with a null PIN, and on acceptance the event
        // below carries that null SecurityPin.
        final String pin = securityPin != null ? securityPin.getPin() : null;
        final BaseBackendResponse<LockUnlockRequestResponse> response = executeRequest(lockUnlockRestApi.sendAction(requestOriginator.vin(), pin, action));
        if (!response.isSuccessful() || response.isEmpty()) {
            // A refused PIN is checked before the generic error, so it gets its own message and
            // result and no second notification.
            if (response.getResponseCode() == SECURITY_PIN_REJECTED) {
                InAppNotification.create(R.string.MSG_Short_SPIN_Invalid, R.string.MSG_Long_SPIN_Invalid).post();
                return LockUnlockResult.SECURITY_PIN_REJECTED;
            }
            // Any other failure, and a successful response without a body, which has no request id
            // to poll.
            showBackendError(requestOriginator, R.string.Task_Service_RLU, response);
            return LockUnlockResult.BACKEND_ERROR;
        }
        // the backend took the PIN: it is stored for the fingerprint if the user asked for that
        EventBus.getDefault().post(new SecurityPinEvent(securityPin));

        // Blocks until the polling task has ended.
        final BaseBackendResponse<RequestStatusResponse> pollResponse = runPollingTask(new LockUnlockPollContext(response.body().getRequestId(), requestOriginator.vin()));
        // A failed or empty poll answer counts as a backend error, not as a refused request.
        if (!pollResponse.isSuccessful() || pollResponse.isEmpty()) {
            showBackendError(requestOriginator, R.string.Task_Service_RLU, pollResponse);
            return LockUnlockResult.BACKEND_ERROR;
        }
        // Any status other than request_successful means the car did not carry out the request;
        // the log keeps the operation, vehicle and status.
        if (pollResponse.body().getStatus() != RequestStatusResponse.RequestStatus.request_successful) {
            L.w("%s of %s ended with %s (rls press needed: %s)", action.getAction(), vehicleName, pollResponse.body().getStatus(), rlsPressNeeded);
            InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
                    .addHeadlineParameterResourceId(R.string.Task_Service_RLU)
                    .post();
            return LockUnlockResult.REQUEST_FAILED;
        }
        // Only this path gives NONE.
        return LockUnlockResult.NONE;
    }

    public ActionsResponse fetchLockActions(RequestOriginator requestOriginator) {
        return fetchActions(requestOriginator, LockUnlockAction.ActionType.LOCK);
    }

    public ActionsResponse fetchUnlockActions(RequestOriginator requestOriginator) {
        return fetchActions(requestOriginator, LockUnlockAction.ActionType.UNLOCK);
    }

    /**
     * Never null: a failed request gives an ActionsResponse marked as an error.
     */
    private ActionsResponse fetchActions(RequestOriginator requestOriginator, LockUnlockAction.ActionType actionType) {
        // The action type's value selects lock or unlock actions in the same request.
        final BaseBackendResponse<ActionsResponse> response = executeRequest(lockUnlockRestApi.fetchActions(requestOriginator.vin(), actionType.value()));
        if (response.isSuccessful() && !response.isEmpty()) {
            // The backend object is returned as it is.
            return response.body();
        }
        final ActionsResponse errorResult = new ActionsResponse();
        // A successful response without a body is not a network error, so it ends up marked as a
        // server error.
        if (response.isNetworkError()) {
            errorResult.setNetworkError();
        } else {
            errorResult.setServerError();
        }
        return errorResult;
    }
}
