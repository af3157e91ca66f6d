package de.tellero.carnet.app.combustion.timer;

import android.content.Context;

import de.tellero.carnet.app.combustion.AuxHeatingManager;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;

/**
 * The departure timers of the auxiliary heating. They come with the aux heating status of the
 * current vehicle, which each data sync loads.
 */
public class CombustionDepartureTimerManager {

    public Context context;
    public DataSyncManager dataSyncManager;
    public AuxHeatingManager auxHeatingManager;

    private AuxHeatingStatus auxHeatingStatus;

    /**
     * Takes the aux heating status (with its timers) stored for the current vehicle; no request is
     * made.
     */
    public void loadDepartureTimers() {
        auxHeatingStatus = dataSyncManager.getCurrentVehicle().getAuxHeatingStatus();
    }

    /**
     * Reads the status from the car's backend through a data sync of the aux heating service,
     * which stores it and posts a data change.
     */
    public void refreshDepartureTimers() {
        dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.REMOTE_AUX_HEATING));
    }

    /**
     * The status taken by the last loadDepartureTimers (loaded now if there was none).
     */
    public AuxHeatingStatus getAuxHeatingStatus() {
        if (auxHeatingStatus == null) {
            loadDepartureTimers();
        }
        return auxHeatingStatus;
    }

    public boolean isDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureAuxHeating().isDisabledAndAvailable();
    }

    public boolean isSyncInProgress() {
        return dataSyncManager.isSyncInProgressForService(Service.REMOTE_AUX_HEATING);
    }
}
