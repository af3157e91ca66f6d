/*
 * Refreshes a vehicle's status in three backend steps: ask the backend to fetch fresh data from
 * the vehicle, poll the resulting request until the backend says to stop, then load the stored
 * vehicle data and hand the converted VehicleStatus to the VehicleUpdater.
 * triggerUpdateFromVehicle drives all three steps synchronously on the calling thread, using
 * executeRequest and runPollingTask from BackendService. A failure at any step ends the flow
 * early, either silently for authentication errors or through BackendCallback.onFailure. A
 * completed flow delivers its result to the VehicleUpdater, not to the callback.
 */
package de.tellero.carnet.app.vehicle.service;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.PollingBackendTask;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.main.overview.menu.events.Menu;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.model.VehicleStatus;

import androidx.annotation.Keep;

import de.tellero.carnet.app.backend.BackendCallback;

import org.greenrobot.eventbus.EventBus;

import de.tellero.carnet.app.backend.AuthError;
import de.tellero.carnet.app.backend.AuthErrorCode;

/**
 * This class is supposed to perform backend operations for the Vehicle status service.
 * <br/>
 * Given a VIN, a call to this class asks the backend to update the vehicle status from the vehicle,
 * polls the request status and then loads the stored vehicle status from the backend.
 */
public final class VehicleStatusService extends BackendService {

    /**
     * Turns the stored vehicle data loaded in step three into a VehicleStatus.
     */
    public VehicleStatusBackendTransformer vehicleStatusBackendTransformer;
    /**
     * Source of all three REST calls; the inner poll task reads it as well.
     */
    public VehicleStatusRestApi vehicleStatusRestApi;
    /**
     * Receives the final VehicleStatus, including the error-flagged one from a failed load.
     */
    private final VehicleUpdater vehicleUpdater;

    public VehicleStatusService(VehicleStatusBackendTransformer vehicleStatusBackendTransformer, VehicleStatusRestApi vehicleStatusRestApi, VehicleUpdater vehicleUpdater, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.vehicleStatusBackendTransformer = vehicleStatusBackendTransformer;
        this.vehicleStatusRestApi = vehicleStatusRestApi;
        this.vehicleUpdater = vehicleUpdater;
    }



    /* ################################################################### */
    /* >>>>>>>>>>>>>>>>>>>>>>>>>>>  Backend <<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */
    /* ################################################################### */

    @Keep
    class VehicleStatusUpdatePollContext extends PollingBackendTask<RequestStatusResponse> {
        /**
         * Polls the status of the request created in step one. As a non-static inner class it
         * reaches the outer vehicleStatusRestApi.
         */
        public VehicleStatusUpdatePollContext(String requestId, String vin) {
            super(requestId, vin);
        }

        /**
         * Polling continues only while the response is successful, has a body, and that body's
         * shouldPollAgain is true. A failed or empty response stops the loop at once.
         */
        protected boolean shouldContinuePolling(BaseBackendResponse<RequestStatusResponse> vehicleDetails) {
            if (vehicleDetails.isSuccessful() && !vehicleDetails.isEmpty()) {
                return vehicleDetails.body().shouldPollAgain();
            } else {
                return false;
            }

        }

        @Override
        protected BaseBackendResponse<RequestStatusResponse> requestStatus() {
            // vin and requestId are the values passed to the constructor and kept by
            // PollingBackendTask.
            return executeRequest(vehicleStatusRestApi.pollRequestStatus(vin, requestId));
        }
    }

    /**
     * Returns true for any authentication error, which tells the caller to stop without calling
     * onFailure. Ignorable auth errors return true without logging. A REJECTED code also posts an
     * in-app notification headed with the RVS task name, and any other auth code is only logged.
     * Non-auth errors return false, so the caller reports them.
     */
    private static boolean handleVehicleUpdateError(BaseBackendResponse response) {

        if (response.isAuthError()) {
            AuthError authError = response.getAuthError();
            if (authError.isIgnorable()) {
                return true;
            }
            L.e("Could not execute request. Authentication error: %s", authError.getErrorCode());

            if (AuthErrorCode.REJECTED == authError.getErrorCode()) {
                InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_BEAuthenticationRejected)
                        .addHeadlineParameterResourceId(R.string.Task_Service_RVS)
                        .post();
            }
            return true;
        }
        return false;
    }


    /**
     * Blocks the calling thread through the first request, the full polling loop and the final
     * load.
     */
    public final void triggerUpdateFromVehicle(RequestOriginator requestOriginator, BackendCallback backendCallback) {

        final String vin = requestOriginator.vin();
        final String requestId = "";

        //  1. Let the backend ask the vehicle for updated data
        final BaseBackendResponse<CurrentVehicleDataResponse> response = executeRequest(vehicleStatusRestApi.requestBackendToUpdateVehicleStatusFromVehicle(vin, requestId));

        if (response.isSuccessful()) {
            handleFailedResponse(requestOriginator, response);
        } else {
            // A response code of 429 skips handleFailedResponse but still goes through the auth
            // check and onFailure below.
            if (response.getResponseCode() != 429) {
                handleFailedResponse(requestOriginator, response);
            }
            // Auth errors end the flow here without onFailure; see handleVehicleUpdateError.
            if (handleVehicleUpdateError(response)) { return; }
            backendCallback.onFailure(response);
            return;
        }

        // response was successful
        final CurrentVehicleDataResponse currentVehicleDataResponse = response.body();

        // This request id ties together the poll in step two and the load in step three.
        final String requestId2 = currentVehicleDataResponse.getRequestId();

        //  2. Poll the request status with the request id from 1.
        final PollingBackendTask<RequestStatusResponse> requestStatusPollingTask = new VehicleStatusUpdatePollContext(requestId2, vin);
        final BaseBackendResponse<RequestStatusResponse> pollRequestStatusResponse = runPollingTask(requestStatusPollingTask);


        if (pollRequestStatusResponse.isSuccessful()) {


            RequestStatusResponse requestStatusResponse = pollRequestStatusResponse.body();
            // A successful poll whose body reports an error posts Menu.RemoteUnknown and fails. A
            // null body passes on to step three.
            if (requestStatusResponse != null && requestStatusResponse.hasError()) {
                EventBus.getDefault().post(new Menu.RemoteUnknown());
                backendCallback.onFailure(pollRequestStatusResponse);
                return;
            }

        } else {
            // Same split as in step one: auth errors stop silently, and all others reach
            // onFailure.
            if (handleVehicleUpdateError(pollRequestStatusResponse)) { return; }
            backendCallback.onFailure(pollRequestStatusResponse);
            return;
        }

        //3. Retrieve updated vehicle status (only if polling succeeded without error)
        final VehicleStatus vehicleStatus = getVehicleStatusAfterUpdateFromVehicle(vin, requestId2);
        // The status is forwarded even when the load failed, so the updater also receives the
        // network or server error flag.
        vehicleUpdater.updateVehicleStatus(vehicleStatus, requestOriginator, true);

    }

    /**
     * Loads the stored data for the given request id and converts it. A failed or empty response
     * yields a new VehicleStatus, flagged as a network error when isNetworkError holds and as a
     * server error otherwise.
     */
    private VehicleStatus getVehicleStatusAfterUpdateFromVehicle(String vin, String requestId) {
        final BaseBackendResponse<StoredVehicleDataResponse> response = executeRequest(vehicleStatusRestApi.getVehicleStatusFromBackend(vin, requestId));

        if (response.isSuccessful() && !response.isEmpty()) {
            StoredVehicleDataResponse storedVehicleDataResponse = response.body();
            return vehicleStatusBackendTransformer.convertToVehicleStatus(storedVehicleDataResponse.getVehicleData());
        } else {
            final VehicleStatus errorResult = new VehicleStatus();
            if (response.isNetworkError()) {
                errorResult.setNetworkError();
            } else {
                errorResult.setServerError();
            }
            return errorResult;
        }
    }


}
