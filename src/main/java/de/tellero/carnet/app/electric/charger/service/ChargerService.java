/*
 * Each public action wraps its type and value in an Action and goes through performAction. The
 * request is sent and polled with ChargerActionPollContext while the backend asks for another
 * round, and any failure becomes an in-app notification headed by the charger task string. Every
 * path of performAction ends in loadCharger without a callback, so callers get the charger as read
 * after the attempt, or a placeholder flagged as a network error or invalid. handleBackendError
 * overrides the base hook to pick the message pair.
 */
package de.tellero.carnet.app.electric.charger.service;

import com.cupra.connectedcar.mod2connectapp.R;

import android.util.Pair;

import charger.backend.service.rest.api.ChargerRestApi;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.PollingBackendTask;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.electric.base.EvServiceBase;
import de.tellero.carnet.app.electric.base.model.EvActionResponse;
import de.tellero.carnet.app.electric.charger.model.Action;
import de.tellero.carnet.app.electric.charger.model.ActionResponse;
import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;

/**
 * Starts and stops charging and changes the charger settings of the current vehicle. Each action
 * is polled until the car has carried it out; the charger is then read back and returned.
 */
public final class ChargerService extends EvServiceBase {

    public ChargerRestApi chargerRestApi;

    public ChargerService(ChargerRestApi chargerRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.chargerRestApi = chargerRestApi;
    }

    /**
     * Supplies the status request and the stop rule for polling one sent action.
     */
    class ChargerActionPollContext extends PollingBackendTask<ActionResponse> {

        ChargerActionPollContext(String actionId, String vin) {
            super(actionId, vin);
        }

        @Override
        protected boolean shouldContinuePolling(BaseBackendResponse<ActionResponse> response) {
            // Polling goes on only after a successful, non-empty poll that asks to be polled
            // again; an error or empty body stops it, and performAction then reports that last
            // response.
            return response.isSuccessful() && !response.isEmpty() && response.body().shouldPollAgain();
        }

        @Override
        protected BaseBackendResponse<ActionResponse> requestStatus() {
            return executeRequest(chargerRestApi.pollAction(vin, requestId));
        }
    }

    /**
     * changeChargeMode is passed unchanged to the send request in all three actions.
     */
    public Charger startCharging(RequestOriginator requestOriginator, Integer targetCurrent, boolean changeChargeMode) {
        return performAction(requestOriginator, new Action(Action.ChargerActionType.START_CHARGING, targetCurrent), changeChargeMode);
    }

    public Charger stopCharging(RequestOriginator requestOriginator, boolean changeChargeMode) {
        return performAction(requestOriginator, new Action(Action.ChargerActionType.STOP_CHARGING), changeChargeMode);
    }

    public Charger setChargerSettings(RequestOriginator requestOriginator, int maxCurrent, boolean changeChargeMode) {
        return performAction(requestOriginator, new Action(Action.ChargerActionType.SET_CHARGER_SETTINGS, maxCurrent), changeChargeMode);
    }

    /**
     * Never null: a failed request tells the callback (if any) and gives an invalidated charger.
     */
    public Charger loadCharger(RequestOriginator requestOriginator, BackendCallback backendCallback) {
        final BaseBackendResponse<Charger> response = executeRequest(chargerRestApi.loadCharger(requestOriginator.vin()));
        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        }
        // performAction always passes null here, so failures of its read-back reach no callback.
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        final Charger charger = new Charger();
        // A network failure is flagged differently on the placeholder from any other failure.
        if (response.isNetworkError()) {
            charger.setNetworkError();
        } else {
            charger.invalidate();
        }
        return charger;
    }

    private Charger performAction(RequestOriginator requestOriginator, Action action, boolean changeChargeMode) {
        final BaseBackendResponse<ActionResponse> response = executeRequest(chargerRestApi.sendAction(requestOriginator.vin(), changeChargeMode, action));
        // A failed or empty send is reported with the charger task as headline, and the charger is
        // still read back so the caller gets the current state.
        if (!response.isSuccessful() || response.isEmpty()) {
            showBackendError(requestOriginator, R.string.Task_Service_RBC, response);
            return loadCharger(requestOriginator, null);
        }
        ActionResponse actionResponse = response.body();
        // Only an answer that asks to be polled starts the polling task; otherwise the send answer
        // is already the final result.
        if (actionResponse.shouldPollAgain()) {
            final BaseBackendResponse<ActionResponse> pollResponse = runPollingTask(new ChargerActionPollContext(actionResponse.getActionId(), requestOriginator.vin()));
            if (!pollResponse.isSuccessful() || pollResponse.isEmpty()) {
                showBackendError(requestOriginator, R.string.Task_Service_RBC, pollResponse);
                return loadCharger(requestOriginator, null);
            }
            // From here the polled answer replaces the send answer, so the success check below
            // judges the final outcome.
            actionResponse = pollResponse.body();
        }
        if (!actionResponse.isSuccessful()) {
            // The code passed is that of the send request even when the outcome came from polling;
            // the override below does not use it.
            handleBackendError(requestOriginator, actionResponse, response.getResponseCode());
        }
        // Reached after success and after a reported failure alike, so the caller always gets a
        // fresh read.
        return loadCharger(requestOriginator, null);
    }

    /**
     * A timed-out action is reported as the vehicle not being reachable, any other failed action
     * as rejected.
     */
    @Override
    protected void handleBackendError(RequestOriginator requestOriginator, EvActionResponse actionResponse, int code) {
        // first is the short message and second the long one; isTimeoutError and getEvTimeoutError
        // come from the base class.
        final Pair<Integer, Integer> messages = isTimeoutError(actionResponse)
                ? getEvTimeoutError()
                : new Pair<>(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater);
        InAppNotification.create(messages.first, messages.second)
                .addHeadlineParameterResourceId(R.string.Task_Service_RBC)
                .post();
    }
}
