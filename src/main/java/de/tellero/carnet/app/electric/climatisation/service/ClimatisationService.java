/*
 * Each public start, stop or settings call wraps an action type, plus the settings where needed,
 * in an Action and goes through performAction. performAction sends the Action with an optional
 * security PIN and polls with ClimaterActionPollContext while the backend asks for another round.
 * It turns failures into in-app notifications headed by the climatisation task string. Once the
 * send is accepted, a SecurityPinEvent is posted before polling starts. Every path ends in
 * loadClimater without a callback, so callers get the climater as read after the attempt, or a
 * placeholder flagged as a network error or invalid.
 */
package de.tellero.carnet.app.electric.climatisation.service;

import com.cupra.connectedcar.mod2connectapp.R;

import android.util.Pair;

import climatisation.remote.service.ClimatisationRestApi;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.PollingBackendTask;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.electric.base.EvServiceBase;
import de.tellero.carnet.app.electric.base.model.EvActionResponse;
import de.tellero.carnet.app.electric.climatisation.model.Action;
import de.tellero.carnet.app.electric.climatisation.model.ActionResponse;
import de.tellero.carnet.app.electric.climatisation.model.Climater;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.security.biometrics.event.SecurityPinEvent;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts and stops climatisation and window heating and saves the climater settings of the
 * current vehicle. Each action is polled until the car has carried it out; the climater is then
 * read back and returned.
 */
public final class ClimatisationService extends EvServiceBase {

    /**
     * HTTP status with which the backend refuses a wrong security PIN.
     */
    private static final int SECURITY_PIN_REJECTED = 403;

    /**
     * Used by the send, poll and load requests; set once in the constructor.
     */
    public ClimatisationRestApi climatisationRestApi;

    public ClimatisationService(ClimatisationRestApi climatisationRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.climatisationRestApi = climatisationRestApi;
    }

    /**
     * Supplies the status request and the stop rule for polling one sent action.
     */
    class ClimaterActionPollContext extends PollingBackendTask<ActionResponse> {

        ClimaterActionPollContext(String actionId, String vin) {
            super(actionId, vin);
        }

        @Override
        protected boolean shouldContinuePolling(BaseBackendResponse<ActionResponse> response) {
            // Polling goes on only after a successful, non-empty poll that asks to be polled
            // again; an error or empty body stops it, and performAction then reports it.
            return response.isSuccessful() && !response.isEmpty() && response.body().shouldPollAgain();
        }

        @Override
        protected BaseBackendResponse<ActionResponse> requestStatus() {
            return executeRequest(climatisationRestApi.pollAction(vin, requestId));
        }
    }

    public Climater startElectricClimatisation(RequestOriginator requestOriginator, ClimaterSettings settings) {
        return performAction(requestOriginator, new Action(Action.ClimaterActionType.START_CLIMATISATION, settings), null);
    }

    public Climater startExtendedElectricClimatisation(RequestOriginator requestOriginator, ClimaterSettings settings) {
        // Uses the electric start type instead of START_CLIMATISATION, still without a PIN.
        return performAction(requestOriginator, new Action(Action.ClimaterActionType.START_CLIMATISATION_ELECTRIC, settings), null);
    }

    /**
     * Auxiliary climatisation needs the security PIN; a PIN the backend refuses is shown as
     * invalid. Whether it was typed in or taken from the store makes no difference to the request.
     */
    public Climater startAuxiliaryClimatisation(RequestOriginator requestOriginator, SecurityPin securityPin, ClimaterSettings settings, boolean spinManual) {
        // Sends the same action type as startElectricClimatisation; only the PIN tells the two
        // requests apart.
        return performAction(requestOriginator, new Action(Action.ClimaterActionType.START_CLIMATISATION, settings), securityPin);
    }

    public Climater stopClimatisation(RequestOriginator requestOriginator) {
        // The stop and window heating actions carry no settings.
        return performAction(requestOriginator, new Action(Action.ClimaterActionType.STOP_CLIMATISATION), null);
    }

    public Climater startWindowHeating(RequestOriginator requestOriginator) {
        return performAction(requestOriginator, new Action(Action.ClimaterActionType.START_WINDOW_HEATING), null);
    }

    public Climater stopWindowHeating(RequestOriginator requestOriginator) {
        return performAction(requestOriginator, new Action(Action.ClimaterActionType.STOP_WINDOW_HEATING), null);
    }

    public Climater setClimaterSettings(RequestOriginator requestOriginator, ClimaterSettings settings) {
        return performAction(requestOriginator, new Action(Action.ClimaterActionType.SET_CLIMATE_SETTINGS, settings), null);
    }

    /**
     * Never null: a failed request tells the callback (if any) and gives an invalidated climater.
     */
    public Climater loadClimater(RequestOriginator requestOriginator, BackendCallback backendCallback) {
        final BaseBackendResponse<Climater> response = executeRequest(climatisationRestApi.loadClimater(requestOriginator.vin()));
        // Only a successful response with a body is returned as it is; anything else yields a
        // flagged placeholder.
        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        }
        // performAction always passes null here, so failures of its read-back reach no callback.
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        final Climater climater = new Climater();
        if (response.isNetworkError()) {
            climater.setNetworkError();
        } else {
            climater.invalidate();
        }
        return climater;
    }

    private Climater performAction(RequestOriginator requestOriginator, Action action, SecurityPin securityPin) {
        // Without a PIN object, null is sent as the PIN.
        final String pin = securityPin != null ? securityPin.getPin() : null;
        final BaseBackendResponse<ActionResponse> response = executeRequest(climatisationRestApi.sendAction(requestOriginator.vin(), pin, action));
        if (!response.isSuccessful() || response.isEmpty()) {
            // A 403 counts as a refused PIN only when a PIN was sent; without a PIN, or for any
            // other failure, the generic backend error with the climatisation headline is shown.
            // For example, an auxiliary start with a wrong PIN answered with 403 shows the invalid
            // PIN message and then reads the climater back.
            if (securityPin != null && response.getResponseCode() == SECURITY_PIN_REJECTED) {
                InAppNotification.create(R.string.MSG_Short_SPIN_Invalid, R.string.MSG_Long_SPIN_Invalid).post();
            } else {
                showBackendError(requestOriginator, R.string.Task_Service_RPC, response);
            }
            return loadClimater(requestOriginator, null);
        }
        // the backend took the PIN: it is stored for the fingerprint if the user asked for that
        EventBus.getDefault().post(new SecurityPinEvent(securityPin));
        ActionResponse actionResponse = response.body();
        // Only an answer that asks to be polled starts polling; otherwise the send answer is
        // final.
        if (actionResponse.shouldPollAgain()) {
            final BaseBackendResponse<ActionResponse> pollResponse = runPollingTask(new ClimaterActionPollContext(actionResponse.getActionId(), requestOriginator.vin()));
            if (!pollResponse.isSuccessful() || pollResponse.isEmpty()) {
                showBackendError(requestOriginator, R.string.Task_Service_RPC, pollResponse);
                return loadClimater(requestOriginator, null);
            }
            // The polled answer now replaces the send answer, so the success check below judges
            // the final outcome.
            actionResponse = pollResponse.body();
        }
        if (!actionResponse.isSuccessful()) {
            // The code passed is that of the send request, not of the polls; the override below
            // does not use it.
            handleBackendError(requestOriginator, actionResponse, response.getResponseCode());
        }
        // Reached after success and after a reported failure alike, so the caller always gets a
        // fresh read.
        return loadClimater(requestOriginator, null);
    }

    /**
     * A timed-out action is reported as the vehicle not being reachable, any other failed action
     * as rejected.
     */
    @Override
    protected void handleBackendError(RequestOriginator requestOriginator, EvActionResponse actionResponse, int code) {
        // first is the short message and second the long one; the timeout check and its message
        // pair come from the base class.
        final Pair<Integer, Integer> messages = isTimeoutError(actionResponse)
                ? getEvTimeoutError()
                : new Pair<>(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater);
        // The climatisation task string is added as the headline parameter in both cases.
        InAppNotification.create(messages.first, messages.second)
                .addHeadlineParameterResourceId(R.string.Task_Service_RPC)
                .post();
    }
}
