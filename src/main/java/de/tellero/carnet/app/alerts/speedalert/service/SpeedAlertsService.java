/*
 * Speed alert counterpart of the geofencing service: it loads the alert history and the definition
 * list of the vehicle named by the RequestOriginator, saves the list and deletes the history.
 * Requests go through executeRequest, and load failures come back as empty models flagged as a
 * network error or as invalid, with an optional BackendCallback told of them. The definition load
 * makes a second request for the configuration only after the list loaded. A save whose answer
 * reports a running job is followed through DefinitionListPollContext and runPollingTask. Save and
 * delete report failures to the user and return false.
 */
package de.tellero.carnet.app.alerts.speedalert.service;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.model.ListStatus;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlerts;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertConfiguration;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinitionList;
import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.PollingBackendTask;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;

import app.vehicle.speed.alerts.api.SpeedAlertsRestApi;

/**
 * Loads the speed alert history and the speed alert definitions (with their limits) of the
 * current vehicle, saves the definitions and deletes the alert history.
 */
public final class SpeedAlertsService extends BackendService {

    /**
     * REST interface for all requests, the inner poll task's included.
     */
    public SpeedAlertsRestApi speedAlertsRestApi;

    public SpeedAlertsService(SpeedAlertsRestApi speedAlertsRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.speedAlertsRestApi = speedAlertsRestApi;
    }

    /**
     * Follows one save job: requestStatus fetches the job's status with the VIN and id given to
     * the constructor, and shouldContinuePolling decides whether to ask again.
     */
    class DefinitionListPollContext extends PollingBackendTask<SpeedAlertDefinitionList> {

        DefinitionListPollContext(String listId, String vin) {
            super(listId, vin);
        }

        @Override
        protected boolean shouldContinuePolling(BaseBackendResponse<SpeedAlertDefinitionList> response) {
            // Keeps polling only on a successful response with a body that still asks for another
            // poll; failure, an empty body or a settled status all stop it.
            return response.isSuccessful() && !response.isEmpty() && response.body().getStatus().shouldPollAgain();
        }

        @Override
        protected BaseBackendResponse<SpeedAlertDefinitionList> requestStatus() {
            // vin and requestId live in PollingBackendTask, which received the list id and the VIN
            // from the constructor.
            return executeRequest(speedAlertsRestApi.pollSpeedAlertDefinitionListStatus(vin, requestId));
        }
    }

    /**
     * Never null: a failed request tells the callback (if any) and gives invalid alerts.
     */
    public SpeedAlerts loadSpeedAlerts(RequestOriginator requestOriginator, BackendCallback backendCallback) {
        final BaseBackendResponse<SpeedAlerts> response = executeRequest(speedAlertsRestApi.loadSpeedAlerts(requestOriginator.vin()));
        if (response.isSuccessful()) {
            // An empty success becomes an empty SpeedAlerts, not null.
            return response.isEmpty() ? new SpeedAlerts() : response.body();
        }
        // Only failures reach the callback, and only when one was given.
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        final SpeedAlerts alerts = new SpeedAlerts();
        // A network error and any other failure leave different flags on the empty result:
        // setNetworkError or markInvalid.
        if (response.isNetworkError()) {
            alerts.setNetworkError();
        } else {
            alerts.markInvalid();
        }
        return alerts;
    }

    /**
     * The definitions together with their limits. Limits that could not be loaded keep their
     * defaults; a failed definition request gives an invalid list.
     */
    public SpeedAlertDefinitionList loadSpeedAlertDefinitions(RequestOriginator requestOriginator, BackendCallback backendCallback) {
        final BaseBackendResponse<SpeedAlertDefinitionList> response = executeRequest(speedAlertsRestApi.loadSpeedAlertDefinitionList(requestOriginator.vin()));
        final SpeedAlertDefinitionList definitionList;
        if (response.isSuccessful()) {
            definitionList = response.isEmpty() ? new SpeedAlertDefinitionList() : response.body();
        } else {
            if (backendCallback != null) {
                backendCallback.onFailure(response);
            }
            // A failed list request ends here with an empty flagged list; the configuration is not
            // requested.
            definitionList = new SpeedAlertDefinitionList();
            if (response.isNetworkError()) {
                definitionList.setNetworkError();
            } else {
                definitionList.invalidate();
            }
            return definitionList;
        }
        // Only asked once the definitions loaded.
        final BaseBackendResponse<SpeedAlertConfiguration> configurationResponse = executeRequest(speedAlertsRestApi.loadSpeedAlertConfiguration(requestOriginator.vin()));
        if (configurationResponse.isSuccessful() && !configurationResponse.isEmpty()) {
            // Unlike the geofencing service, a failed or empty configuration answer is silent:
            // nothing is attached and the list keeps the configuration it already had.
            definitionList.setConfiguration(configurationResponse.body());
        }
        return definitionList;
    }

    /**
     * Sends the whole list; the job is polled until the car has taken it. True when it was taken,
     * otherwise the user is told.
     */
    public boolean saveSpeedAlertDefinitions(RequestOriginator requestOriginator, SpeedAlertDefinitionList definitionList) {
        // Called before the request is built, so the body sent is the list as clearForUpdate
        // leaves it.
        definitionList.clearForUpdate();
        final BaseBackendResponse<SpeedAlertDefinitionList> response = executeRequest(speedAlertsRestApi.saveSpeedAlertDefinitionList(requestOriginator.vin(), definitionList));
        if (!response.isSuccessful()) {
            showBackendError(requestOriginator, R.string.Task_Default, response);
            return false;
        }
        // Success without a body is taken as accepted, since there is no job to follow.
        if (response.isEmpty()) {
            return true;
        }
        SpeedAlertDefinitionList result = response.body();
        // Polling needs both a running status and a job id; a running status without an id goes
        // straight to the check below and ends as rejected.
        if (result.getStatus().shouldPollAgain() && result.getId() != null) {
            final BaseBackendResponse<SpeedAlertDefinitionList> pollResponse = runPollingTask(new DefinitionListPollContext(result.getId(), requestOriginator.vin()));
            // A failed or bodiless poll response is shown as a backend error.
            if (!pollResponse.isSuccessful() || pollResponse.isEmpty()) {
                showBackendError(requestOriginator, R.string.Task_Default, pollResponse);
                return false;
            }
            result = pollResponse.body();
        }
        final ListStatus status = result.getStatus();
        // Accepted only with a settled, non-error status; for example a status still asking to
        // poll after polling ended gives the try-again-later message and false.
        if (status.isError() || status.shouldPollAgain()) {
            showErrorMessage(requestOriginator, R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater, R.string.Task_Default);
            return false;
        }
        return true;
    }

    public boolean deleteAllSpeedAlerts(RequestOriginator requestOriginator) {
        // Deletes all speed alerts of the vehicle; success needs no body.
        final BaseBackendResponse<Void> response = executeRequest(speedAlertsRestApi.deleteSpeedAlerts(requestOriginator.vin()));
        if (!response.isSuccessful()) {
            showBackendError(requestOriginator, R.string.Task_Default, response);
            return false;
        }
        return true;
    }
}
