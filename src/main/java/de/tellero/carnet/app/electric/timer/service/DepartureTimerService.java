package de.tellero.carnet.app.electric.timer.service;

import com.cupra.connectedcar.mod2connectapp.R;

import android.util.Pair;

import app.remote.vehicle.departure.timer.api.DepartureTimerRestApi;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.PollingBackendTask;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.electric.base.EvServiceBase;
import de.tellero.carnet.app.electric.base.model.EvActionResponse;
import de.tellero.carnet.app.electric.timer.model.Action;
import de.tellero.carnet.app.electric.timer.model.ActionResponse;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.model.TimerBasicSetting;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.security.biometrics.event.SecurityPinEvent;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;

import org.greenrobot.eventbus.EventBus;

/**
 * Saves departure timers, location profiles and the basic settings of the current vehicle. Each
 * save is polled until the car has taken it; the timers are then read back and returned.
 */
public final class DepartureTimerService extends EvServiceBase {

    /**
     * HTTP status with which the backend refuses a wrong security PIN.
     */
    private static final int SECURITY_PIN_REJECTED = 403;

    public DepartureTimerRestApi departureTimerRestApi;

    public DepartureTimerService(DepartureTimerRestApi departureTimerRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.departureTimerRestApi = departureTimerRestApi;
    }

    class TimerActionPollContext extends PollingBackendTask<ActionResponse> {

        TimerActionPollContext(String actionId, String vin) {
            super(actionId, vin);
        }

        @Override
        protected boolean shouldContinuePolling(BaseBackendResponse<ActionResponse> response) {
            return response.isSuccessful() && !response.isEmpty() && response.body().shouldPollAgain();
        }

        @Override
        protected BaseBackendResponse<ActionResponse> requestStatus() {
            return executeRequest(departureTimerRestApi.pollAction(vin, requestId));
        }
    }

    /**
     * Sends timers, profiles and basic setting together with the security PIN. disableTimerTab
     * asks the backend to switch the car's own timer tab off while the app manages the timers.
     */
    public DepartureTimers saveTimers(RequestOriginator requestOriginator, DepartureTimers departureTimers, SecurityPin securityPin,
            boolean manual, boolean disableTimerTab) {
        return performAction(requestOriginator, new Action(departureTimers), securityPin, disableTimerTab);
    }

    public DepartureTimers saveBasicSettings(RequestOriginator requestOriginator, TimerBasicSetting timerBasicSetting) {
        return performAction(requestOriginator, new Action(timerBasicSetting), null, false);
    }

    /**
     * Never null: a failed request tells the callback (if any) and gives invalidated timers.
     */
    public DepartureTimers loadDepartureTimers(RequestOriginator requestOriginator, BackendCallback backendCallback) {
        final BaseBackendResponse<DepartureTimers> response = executeRequest(departureTimerRestApi.loadDepartureTimers(requestOriginator.vin()));
        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        }
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        final DepartureTimers departureTimers = new DepartureTimers();
        if (response.isNetworkError()) {
            departureTimers.setNetworkError();
        } else {
            departureTimers.invalidate();
        }
        return departureTimers;
    }

    private DepartureTimers performAction(RequestOriginator requestOriginator, Action action, SecurityPin securityPin, boolean disableTimerTab) {
        final String pin = securityPin != null ? securityPin.getPin() : null;
        final BaseBackendResponse<ActionResponse> response = executeRequest(departureTimerRestApi.sendAction(requestOriginator.vin(), pin, disableTimerTab, action));
        if (!response.isSuccessful() || response.isEmpty()) {
            if (securityPin != null && response.getResponseCode() == SECURITY_PIN_REJECTED) {
                InAppNotification.create(R.string.MSG_Short_SPIN_Invalid, R.string.MSG_Long_SPIN_Invalid).post();
            } else {
                showBackendError(requestOriginator, R.string.Task_Service_RDT, response);
            }
            return loadDepartureTimers(requestOriginator, null);
        }
        // the backend took the PIN: it is stored for the fingerprint if the user asked for that
        EventBus.getDefault().post(new SecurityPinEvent(securityPin));
        ActionResponse actionResponse = response.body();
        if (actionResponse.shouldPollAgain()) {
            final BaseBackendResponse<ActionResponse> pollResponse = runPollingTask(new TimerActionPollContext(actionResponse.getActionId(), requestOriginator.vin()));
            if (!pollResponse.isSuccessful() || pollResponse.isEmpty()) {
                showBackendError(requestOriginator, R.string.Task_Service_RDT, pollResponse);
                return loadDepartureTimers(requestOriginator, null);
            }
            actionResponse = pollResponse.body();
        }
        if (!actionResponse.isSuccessful()) {
            handleBackendError(requestOriginator, actionResponse, response.getResponseCode());
        }
        return loadDepartureTimers(requestOriginator, null);
    }

    /**
     * A timed-out action is reported as the vehicle not being reachable, any other failed action
     * as rejected.
     */
    @Override
    protected void handleBackendError(RequestOriginator requestOriginator, EvActionResponse actionResponse, int code) {
        final Pair<Integer, Integer> messages = isTimeoutError(actionResponse)
                ? getEvTimeoutError()
                : new Pair<>(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater);
        InAppNotification.create(messages.first, messages.second)
                .addHeadlineParameterResourceId(R.string.Task_Service_RDT)
                .post();
    }
}
