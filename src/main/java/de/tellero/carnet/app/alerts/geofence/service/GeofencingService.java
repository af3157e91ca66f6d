/*
 * Talks to the geofencing REST API for the vehicle whose VIN each public method reads from its
 * RequestOriginator. Every request goes through executeRequest. The load methods never return
 * null: a failure yields an empty model flagged as a network error or as invalid, and an optional
 * BackendCallback hears of it. Loading definitions takes two requests in order, the definition
 * list and then the configuration attached to it. Saving sends the list and, while the answer
 * reports a running job, polls that job through DefinitionListPollContext and runPollingTask; save
 * and delete failures are shown to the user and give false.
 */
package de.tellero.carnet.app.alerts.geofence.service;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.model.ListStatus;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingAlerts;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingConfiguration;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinitionList;
import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.PollingBackendTask;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;

import vehicle.geofencing.remote.rest.service.GeofencingRestApi;

/**
 * Loads the geofence alert history and the geofence definitions (with their limits) of the
 * current vehicle, saves the definitions and deletes the alert history.
 */
public final class GeofencingService extends BackendService {

    /**
     * REST interface every request here is built from; the inner poll task uses it too.
     */
    public GeofencingRestApi geofencingRestApi;

    public GeofencingService(GeofencingRestApi geofencingRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.geofencingRestApi = geofencingRestApi;
    }

    /**
     * Poll job for a saved list: requestStatus asks for the status of one job, and polling goes on
     * while shouldContinuePolling holds. As an inner class it calls the outer executeRequest and
     * API.
     */
    class DefinitionListPollContext extends PollingBackendTask<GeofencingDefinitionList> {

        DefinitionListPollContext(String listId, String vin) {
            super(listId, vin);
        }

        @Override
        protected boolean shouldContinuePolling(BaseBackendResponse<GeofencingDefinitionList> response) {
            // Only a successful response with a body whose status still asks for another poll
            // keeps polling; a failed or empty response stops it as well as a settled status.
            return response.isSuccessful() && !response.isEmpty() && response.body().getStatus().shouldPollAgain();
        }

        @Override
        protected BaseBackendResponse<GeofencingDefinitionList> requestStatus() {
            // vin and requestId are fields of PollingBackendTask; the constructor handed it the
            // list id and the VIN.
            return executeRequest(geofencingRestApi.pollGeofencingDefinitionListStatus(vin, requestId));
        }
    }

    /**
     * Never null: a failed request tells the callback (if any) and gives invalid alerts.
     */
    public GeofencingAlerts loadGeofencingAlerts(RequestOriginator requestOriginator, BackendCallback backendCallback) {
        final BaseBackendResponse<GeofencingAlerts> response = executeRequest(geofencingRestApi.loadGeofencingAlerts(requestOriginator.vin()));
        if (response.isSuccessful()) {
            // A successful answer without a body still gives an empty alerts object, so callers
            // need no null check.
            return response.isEmpty() ? new GeofencingAlerts() : response.body();
        }
        // The callback is optional and is only told of failures, never of success.
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        final GeofencingAlerts alerts = new GeofencingAlerts();
        // The two failure kinds leave different flags on the empty result: setNetworkError for a
        // network error, markInvalid for anything else.
        if (response.isNetworkError()) {
            alerts.setNetworkError();
        } else {
            alerts.markInvalid();
        }
        return alerts;
    }

    /**
     * The definitions together with their limits. Limits that could not be loaded are marked
     * invalid; a failed definition request gives an invalid list.
     */
    public GeofencingDefinitionList loadGeofenceDefinitions(RequestOriginator requestOriginator, BackendCallback backendCallback) {
        final BaseBackendResponse<GeofencingDefinitionList> response = executeRequest(geofencingRestApi.loadGeofencingDefinitionList(requestOriginator.vin()));
        final GeofencingDefinitionList definitionList;
        if (response.isSuccessful()) {
            definitionList = response.isEmpty() ? new GeofencingDefinitionList() : response.body();
        } else {
            if (backendCallback != null) {
                backendCallback.onFailure(response);
            }
            // A failed list request returns here, so the configuration is not requested at all.
            definitionList = new GeofencingDefinitionList();
            if (response.isNetworkError()) {
                definitionList.setNetworkError();
            } else {
                definitionList.invalidate();
            }
            return definitionList;
        }
        // Second request, made only after the list loaded; its outcome is attached to the list in
        // both branches.
        final BaseBackendResponse<GeofencingConfiguration> configurationResponse = executeRequest(geofencingRestApi.loadGeofencingConfiguration(requestOriginator.vin()));
        if (configurationResponse.isSuccessful() && !configurationResponse.isEmpty()) {
            definitionList.setConfiguration(configurationResponse.body());
        } else {
            // A failed or empty configuration answer still attaches an object, flagged invalid, so
            // a successfully loaded list always carries a configuration.
            final GeofencingConfiguration configuration = new GeofencingConfiguration();
            configuration.setInvalid(true);
            definitionList.setConfiguration(configuration);
        }
        return definitionList;
    }

    /**
     * Sends the whole list; the job is polled until the car has taken it. True when it was taken,
     * otherwise the user is told.
     */
    public boolean saveGeofenceDefinitions(RequestOriginator requestOriginator, GeofencingDefinitionList definitionList) {
        // Runs before the request is built, so what is sent is the list as clearForUpdate leaves
        // it.
        definitionList.clearForUpdate();
        final BaseBackendResponse<GeofencingDefinitionList> response = executeRequest(geofencingRestApi.saveGeofencingDefinitionList(requestOriginator.vin(), definitionList));
        if (!response.isSuccessful()) {
            showBackendError(requestOriginator, R.string.Task_Default, response);
            return false;
        }
        // A success without a body counts as taken: there is no job id to poll.
        if (response.isEmpty()) {
            return true;
        }
        GeofencingDefinitionList result = response.body();
        // Polls only when the job is still running and has an id; a running status without an id
        // skips polling, reaches the status check below and is reported as rejected.
        if (result.getStatus().shouldPollAgain() && result.getId() != null) {
            final BaseBackendResponse<GeofencingDefinitionList> pollResponse = runPollingTask(new DefinitionListPollContext(result.getId(), requestOriginator.vin()));
            // A poll that fails or brings no body shows the backend error of the poll response.
            if (!pollResponse.isSuccessful() || pollResponse.isEmpty()) {
                showBackendError(requestOriginator, R.string.Task_Default, pollResponse);
                return false;
            }
            result = pollResponse.body();
        }
        final ListStatus status = result.getStatus();
        // The final status must be settled and not an error; for example a status that still asks
        // to poll after polling ended is shown as rejected, with a try-again-later message.
        if (status.isError() || status.shouldPollAgain()) {
            showErrorMessage(requestOriginator, R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater, R.string.Task_Default);
            return false;
        }
        return true;
    }

    public boolean deleteAllGeofenceAlerts(RequestOriginator requestOriginator) {
        // Removes the whole alert history of the vehicle; any successful response is enough, since
        // the body is Void.
        final BaseBackendResponse<Void> response = executeRequest(geofencingRestApi.deleteGeofencingAlerts(requestOriginator.vin()));
        if (!response.isSuccessful()) {
            showBackendError(requestOriginator, R.string.Task_Default, response);
            return false;
        }
        return true;
    }
}
