package de.tellero.carnet.app.combustion;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.base.features.RemoteAuxHeatingFeature;
import de.tellero.carnet.app.combustion.events.PreHeatingEvents;
import de.tellero.carnet.app.combustion.model.heating.action.AuxHeatingAction;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.combustion.service.AuxHeatingService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.smartwatch.event.SmartwatchTriggeredActionEvent;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.sync.VehicleUpdater;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts and stops the auxiliary heating (or ventilation) of the current vehicle and keeps its
 * status. A start from the app is two-step: startHeating() refreshes the status and marks
 * pre-heating, the button then asks for the security PIN, and the verified PIN comes back through
 * startHeating(SecurityPin, boolean) or startVentilation(...). Every change of the pre-heating
 * state is posted as PreHeatingEvents.PreHeatingStateUpdate.
 */
public class AuxHeatingManager {

    public Context context;
    public DataSyncManager dataSyncManager;
    AuxHeatingService auxHeatingService;
    VehicleUpdater vehicleUpdater;
    SessionContext sessionContext;
    DebugLogManager debugLogManager;

    /**
     * True while a start or stop request runs.
     */
    private volatile boolean actionRunning;

    /**
     * True from the moment a start is asked for until the request has ended.
     */
    private volatile boolean preHeating;

    /**
     * Whether the start that runs (or ran last) is ventilation rather than heating.
     */
    private volatile boolean ventilationRunning;

    public void reset() {
        actionRunning = false;
        ventilationRunning = false;
        setPreHeating(false);
    }

    private RemoteAuxHeatingFeature getFeature() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureAuxHeating();
    }

    public boolean isDisabled() {
        return getFeature().isDisabledAndAvailable();
    }

    public InAppNotification.Creator getDisabledNotification() {
        return getFeature().getDisabledInAppNotification(context, sessionContext.getStage());
    }

    /**
     * Shown when the status is not known and the user should try again later.
     */
    public InAppNotification.Creator getRetryAction() {
        return InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
                .addHeadlineParameterResourceId(R.string.Task_Service_RAH);
    }

    public AuxHeatingStatus getStatus() {
        return dataSyncManager.getCurrentVehicle().getAuxHeatingStatus();
    }

    /**
     * Loads the status and stores it, which posts a data change for the aux heating.
     */
    public void refreshStatus() {
        RequestOriginator originator = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction("LOAD_RAH", LogObjectData.Interface.SERVER);
        AuxHeatingStatus status = loadAuxHeatingStatus(originator, null);
        debugLogManager.updateLogStatus(status.isInvalid() ? LogObjectData.State.ERROR : LogObjectData.State.SUCCESS);
        vehicleUpdater.updateAuxHeatingStatus(status, originator, true);
    }

    public AuxHeatingStatus loadAuxHeatingStatus(RequestOriginator requestOriginator, BackendCallback backendCallback) {
        return auxHeatingService.loadStatus(requestOriginator, backendCallback);
    }

    public boolean isDeactivatable() {
        return actionRunning;
    }

    public boolean isTransitioning() {
        return actionRunning;
    }

    public boolean isVentilationOnly() {
        return getFeature().isVentilation();
    }

    public boolean isHeatingEnabled() {
        return getFeature().isAuxHeating();
    }

    /**
     * Parked climatisation: the car itself picks heating or ventilation.
     */
    public boolean isStandklimatisierung() {
        return getFeature().isAutomaticStartModeSelection();
    }

    public boolean isVentilation() {
        return getFeature().isVentilation();
    }

    public boolean isVentilationRunning() {
        return ventilationRunning;
    }

    public boolean isInactive() {
        return getStatus().isInactive();
    }

    public boolean isPreheating() {
        return preHeating;
    }

    public boolean isPreHeatingActive() {
        return preHeating;
    }

    public boolean isRunning() {
        return actionRunning || getStatus().isClimatisationActive();
    }

    /**
     * Drops a start that waits for the security PIN.
     */
    public void cancelAction() {
        setPreHeating(false);
    }

    public void stop() {
        stopAuxHeating();
    }

    public void stopHeating() {
        stopAuxHeating();
    }

    /**
     * First step of a start from the app: marks pre-heating and refreshes the status; the data
     * change that follows lets the button ask for the security PIN.
     */
    public void startHeating() {
        setPreHeating(true);
        refreshStatus();
    }

    public void startHeating(SecurityPin securityPin, boolean confirmed) {
        startVentilation(securityPin, confirmed, isVentilationOnly() && !isHeatingEnabled());
    }

    /**
     * Starts heating, or ventilation when ventilation is set, once the PIN step was confirmed.
     */
    public void startVentilation(SecurityPin securityPin, boolean confirmed, boolean ventilation) {
        if (!confirmed) {
            setPreHeating(false);
            return;
        }
        start(securityPin, ventilation);
    }

    /**
     * Starts in the vehicle's own mode (ventilation for ventilation-only vehicles). Blocks until
     * the request has ended; true when the car carried it out.
     */
    public boolean startAuxHeating(SecurityPin securityPin) {
        return start(securityPin, isVentilationOnly() && !isHeatingEnabled());
    }

    public boolean stopAuxHeating() {
        RequestOriginator originator = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction("RAH_STOP", LogObjectData.Interface.SERVER);
        actionRunning = true;
        EventBus.getDefault().post(new SmartwatchTriggeredActionEvent.UpdateAuxHeating());
        boolean success = auxHeatingService.performAction(originator, AuxHeatingAction.stop(), null);
        debugLogManager.updateLogStatus(success ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);
        actionRunning = false;
        vehicleUpdater.updateAuxHeatingStatus(loadAuxHeatingStatus(originator, null), originator, true);
        return success;
    }

    private boolean start(SecurityPin securityPin, boolean ventilation) {
        RequestOriginator originator = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction(ventilation ? "RAV_START" : "RAH_START", LogObjectData.Interface.SERVER);
        actionRunning = true;
        ventilationRunning = ventilation;
        setPreHeating(true);
        EventBus.getDefault().post(new SmartwatchTriggeredActionEvent.UpdateAuxHeating());
        boolean success = auxHeatingService.performAction(originator, AuxHeatingAction.start(ventilation), securityPin);
        debugLogManager.updateLogStatus(success ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);
        actionRunning = false;
        vehicleUpdater.updateAuxHeatingStatus(loadAuxHeatingStatus(originator, null), originator, true);
        setPreHeating(false);
        return success;
    }

    private void setPreHeating(boolean preHeating) {
        this.preHeating = preHeating;
        EventBus.getDefault().post(new PreHeatingEvents.PreHeatingStateUpdate(preHeating));
    }
}
