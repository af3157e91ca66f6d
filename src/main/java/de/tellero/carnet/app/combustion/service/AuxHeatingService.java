/*
 * Talks to the aux heating backend through AuxHeatingRestApi. loadStatus runs one status request
 * and turns any failure into a new, marked status object. performAction sends the action with the
 * PIN, then hands the returned request id to AuxHeatingPollContext. That context asks for the
 * request status again until shouldContinuePolling stops it. Each failure stage gets its own
 * in-app message. executeRequest, runPollingTask and showBackendError are inherited from
 * BackendService.
 */
package de.tellero.carnet.app.combustion.service;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.PollingBackendTask;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.combustion.model.heating.action.AuxHeatingAction;
import de.tellero.carnet.app.combustion.model.heating.action.AuxHeatingRequestResponse;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.security.biometrics.event.SecurityPinEvent;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.vehicle.service.RequestStatusResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the aux heating status and starts and stops heating or ventilation of the current vehicle.
 */
public final class AuxHeatingService extends BackendService {

    /**
     * HTTP status with which the backend refuses a wrong security PIN.
     */
    private static final int SECURITY_PIN_REJECTED = 403;

    /**
     * Set once in the constructor. The inner poll context reads it from the enclosing service on
     * every poll.
     */
    public AuxHeatingRestApi auxHeatingRestApi;

    public AuxHeatingService(AuxHeatingRestApi auxHeatingRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.auxHeatingRestApi = auxHeatingRestApi;
    }

    /**
     * The class is inner (not static), so it can use the enclosing service's auxHeatingRestApi and
     * executeRequest. requestId and vin are the values passed up to PollingBackendTask.
     */
    class AuxHeatingPollContext extends PollingBackendTask<RequestStatusResponse> {

        AuxHeatingPollContext(String requestId, String vin) {
            super(requestId, vin);
        }

        @Override
        protected boolean shouldContinuePolling(BaseBackendResponse<RequestStatusResponse> response) {
            // Polling ends on an HTTP failure, on an empty body, or when the body no longer asks
            // for another poll.
            return response.isSuccessful() && !response.isEmpty() && response.body().shouldPollAgain();
        }

        @Override
        protected BaseBackendResponse<RequestStatusResponse> requestStatus() {
            return executeRequest(auxHeatingRestApi.pollRequestStatus(vin, requestId));
        }
    }

    /**
     * Never null: a failed request tells the callback (if any) and gives an invalidated status.
     */
    public AuxHeatingStatus loadStatus(RequestOriginator requestOriginator, BackendCallback backendCallback) {
        final BaseBackendResponse<AuxHeatingStatus> response = executeRequest(auxHeatingRestApi.loadStatus(requestOriginator.vin()));
        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        }
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        final AuxHeatingStatus status = new AuxHeatingStatus();
        // A network error and any other failure mark the empty status differently, so callers can
        // tell a missing connection from a refused request.
        if (response.isNetworkError()) {
            status.setNetworkError();
        } else {
            status.invalidate();
        }
        return status;
    }

    /**
     * Sends the action and polls it to its end. True only when the car carried it out; a refused
     * PIN and every other failure are shown to the user.
     */
    public boolean performAction(RequestOriginator requestOriginator, AuxHeatingAction action, SecurityPin securityPin) {
        // A missing SecurityPin sends a null header value, which Retrofit omits from the request.
        final String pin = securityPin != null ? securityPin.getPin() : null;
        final BaseBackendResponse<AuxHeatingRequestResponse> response = executeRequest(auxHeatingRestApi.performAction(requestOriginator.vin(), pin, action));
        if (!response.isSuccessful() || response.isEmpty()) {
            // A failed response is checked for 403 first, so a wrong PIN gets the PIN message
            // instead of the generic heating error.
            if (response.getResponseCode() == SECURITY_PIN_REJECTED) {
                InAppNotification.create(R.string.MSG_Short_SPIN_Invalid, R.string.MSG_Long_SPIN_Invalid).post();
            } else {
                showBackendError(requestOriginator, R.string.Task_Service_RAH, response);
            }
            return false;
        }
        // the backend took the PIN: it is stored for the fingerprint if the user asked for that
        EventBus.getDefault().post(new SecurityPinEvent(securityPin));
        // The PIN event has already gone out before polling starts, so a later failure on the car
        // side does not undo it. This line is reached only after a successful response with a
        // body, so the request id can be read.
        final BaseBackendResponse<RequestStatusResponse> pollResponse = runPollingTask(new AuxHeatingPollContext(response.body().getRequestId(), requestOriginator.vin()));
        if (!pollResponse.isSuccessful() || pollResponse.isEmpty()) {
            showBackendError(requestOriginator, R.string.Task_Service_RAH, pollResponse);
            return false;
        }
        // A poll can finish with a successful HTTP response and still report that the car rejected
        // the action. That case gets the rejected message, with the heating task name as its
        // headline.
        if (pollResponse.body().hasError()) {
            InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
                    .addHeadlineParameterResourceId(R.string.Task_Service_RAH)
                    .post();
            return false;
        }
        return true;
    }
}
