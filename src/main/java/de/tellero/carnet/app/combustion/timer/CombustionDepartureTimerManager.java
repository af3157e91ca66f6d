package de.tellero.carnet.app.combustion.timer;

import android.content.Context;

import de.tellero.carnet.app.combustion.AuxHeatingManager;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataSyncManager;

/**
 * The departure timers of the auxiliary heating. They come with the aux heating status, so loading
 * them refreshes that status.
 */
public class CombustionDepartureTimerManager {

    public Context context;
    public DataSyncManager dataSyncManager;
    public AuxHeatingManager auxHeatingManager;

    private volatile boolean syncInProgress;

    /**
     * Reloads the aux heating status with its timers and stores it (which posts a data change).
     */
    public void loadDepartureTimers() {
        syncInProgress = true;
        try {
            auxHeatingManager.refreshStatus();
        } finally {
            syncInProgress = false;
        }
    }

    public AuxHeatingStatus getAuxHeatingStatus() {
        return dataSyncManager.getCurrentVehicle().getAuxHeatingStatus();
    }

    public boolean isDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureAuxHeating().isDisabledAndAvailable();
    }

    public boolean isSyncInProgress() {
        return syncInProgress || dataSyncManager.isSyncInProgressForService(Service.REMOTE_AUX_HEATING);
    }
}
