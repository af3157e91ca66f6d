/*
 * Sends a honk-and-flash request in two steps: the send call returns an id, then
 * HonkAndFlashPollContext asks for that request's status while the backend says to poll again.
 * sendAction never returns backend data, only a clone of the configuration it was given, and
 * reports each failure as an in-app notification. loadHonkAndFlashConfiguration takes the vin from
 * the current vehicle and user rather than from a caller.
 */
package de.tellero.carnet.app.vehicle.honk.service;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.PollingBackendTask;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.utils.UnitUtils;
import de.tellero.carnet.app.vehicle.honk.model.Action;
import de.tellero.carnet.app.vehicle.honk.model.HonkAndFlashConfiguration;
import de.tellero.carnet.app.vehicle.honk.model.PollResponse;

import remote.vehicle.services.honkflash.rest.api.HonkAndFlashRestApi;

/**
 * Sends honk-and-flash requests for the current vehicle, polls them to their end and loads the
 * vehicle's honk-and-flash limits.
 */
public final class HonkAndFlashService extends BackendService {

    public HonkAndFlashRestApi honkAndFlashRestApi;

    public HonkAndFlashService(HonkAndFlashRestApi honkAndFlashRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.honkAndFlashRestApi = honkAndFlashRestApi;
    }

    /**
     * Inner class, so its methods can use this service's executeRequest and REST API.
     */
    class HonkAndFlashPollContext extends PollingBackendTask<PollResponse> {

        HonkAndFlashPollContext(String requestId, String vin) {
            super(requestId, vin);
        }

        @Override
        protected boolean shouldContinuePolling(BaseBackendResponse<PollResponse> response) {
            // Polling goes on only while the answer is successful, has a body and asks for another
            // poll; a failed or empty answer ends it.
            return response.isSuccessful() && !response.isEmpty() && response.body().shouldPollAgain();
        }

        @Override
        protected BaseBackendResponse<PollResponse> requestStatus() {
            // vin and requestId are the values passed to the constructor and on to
            // PollingBackendTask.
            return executeRequest(honkAndFlashRestApi.pollRequestStatus(vin, requestId));
        }
    }

    /**
     * Sends the action and polls it until the car has signalled. Failures are shown to the user
     * with the given task name; a request the car refused is reported as out of range, with the
     * maximum distance in metres or feet. Returns a copy of the current configuration.
     */
    public HonkAndFlashConfiguration sendAction(RequestOriginator requestOriginator, Action action, int taskNameResourceId,
            HonkAndFlashConfiguration currentConfiguration, boolean kilometers) {
        final BaseBackendResponse<Action> response = executeRequest(honkAndFlashRestApi.sendAction(requestOriginator.vin(), action));
        // Without a body there is no id to poll, so an empty success is treated like a failure.
        if (!response.isSuccessful() || response.isEmpty()) {
            showBackendError(requestOriginator, taskNameResourceId, response);
            // A clone is returned so the caller can replace its configuration without sharing the
            // object it passed in.
            return currentConfiguration.clone();
        }

        // Blocks until the polling task has ended.
        final BaseBackendResponse<PollResponse> pollResponse = runPollingTask(new HonkAndFlashPollContext(response.body().getId(), requestOriginator.vin()));
        if (!pollResponse.isSuccessful() || pollResponse.isEmpty()) {
            showBackendError(requestOriginator, taskNameResourceId, pollResponse);
        } else if (pollResponse.body().getStatusCode() != PollResponse.StatusCodes.REQUEST_SUCCESSFUL) {
            // The maximum distance is used as metres; with kilometers false it is converted and
            // truncated to int, so 500 becomes the integer part of metersToFeet(500), shown with
            // the feet unit string.
            int maxDistance = currentConfiguration.getMaximumDistanceToVehicle();
            InAppNotification.create(R.string.MSG_Short_Vehicle_RHF_OutOfRange, R.string.MSG_Long_RHF_OutOfRange)
                    .addHeadlineParameterResourceId(taskNameResourceId)
                    .addMessageParameterResourceId(kilometers ? R.string.Overall_Units_120 : R.string.Overall_Units_125)
                    .addMessageParameter(kilometers ? maxDistance : (int) UnitUtils.metersToFeet(maxDistance))
                    .post();
        }
        // Reached after success and after the notifications above alike.
        return currentConfiguration.clone();
    }

    /**
     * Loads the limits of the current vehicle. On failure the callback (if any) is told and an
     * invalidated configuration is returned.
     */
    public HonkAndFlashConfiguration loadHonkAndFlashConfiguration(BackendCallback backendCallback) {
        final RequestOriginator requestOriginator = vinAndUserProvider.currentVinAndUser();
        final BaseBackendResponse<HonkAndFlashConfiguration> response = executeRequest(honkAndFlashRestApi.loadConfiguration(requestOriginator.vin()));
        if (response.isSuccessful() && !response.isEmpty()) {
            // The backend object is returned as it is, not a copy.
            return response.body();
        }
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        // On failure a new configuration is marked either as a network error or as invalidated, so
        // callers always get an object back.
        final HonkAndFlashConfiguration configuration = new HonkAndFlashConfiguration();
        if (response.isNetworkError()) {
            configuration.setNetworkError();
        } else {
            configuration.invalidate();
        }
        return configuration;
    }
}
