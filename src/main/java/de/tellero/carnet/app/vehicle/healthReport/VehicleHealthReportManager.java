/*
 * Requests report creation and report limits for the current vehicle, logs each call as a server
 * action and posts start and finish events on the default event bus. Creation first lowers the
 * cached remaining-task count and stores it, then stores the server result, and when that result
 * has an error it reloads the limits on the same thread. A counter and a volatile flag let other
 * threads poll whether a request is in progress. init must run before either request, because it
 * fills the service, log, session and updater fields.
 */
package de.tellero.carnet.app.vehicle.healthReport;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.vehicle.healthReport.events.VehicleHealthReportEvent;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportLimits;
import de.tellero.carnet.app.vehicle.healthReport.service.VehicleHealthReportService;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class VehicleHealthReportManager {

    /**
     * A counter instead of a boolean so that overlapping creations are tracked: two calls raise it
     * to 2, the first to finish lowers it to 1, and the request still counts as running.
     */
    private AtomicInteger vhrCreationTaskCounter = new AtomicInteger(0);

    /**
     * Volatile so that a value written by the worker thread is visible to readers on other
     * threads.
     */
    public volatile boolean isVHRReportLimitsRunning = false;

    VehicleHealthReportService vehicleHealthReportService;
    DebugLogManager debugLogManager;
    DataSyncManager dataSyncManager;
    SessionContext sessionContext;
    VehicleUpdater vehicleUpdater;

    final void init() {
        Injector.INSTANCE.getAppComponent().inject(VehicleHealthReportManager.this);
    }

    public void requestVehicleHealthReportCreation() {
        vhrCreationTaskCounter.incrementAndGet();
        EventBus.getDefault().post(new VehicleHealthReportEvent.VHRCreationStarted());
        // Opens a log action that updateLogStatus closes below with the result state.
        debugLogManager.logNewAction("REQUEST_VHR_CREATION", LogObjectData.Interface.SERVER);
        RequestOriginator requestOriginator = sessionContext.currentVinAndUser();
        requestOriginator.vin();
        VehicleHealthReportLimits currentLimits = dataSyncManager.getCurrentVehicle().getVehicleHealthReportLimits();
        currentLimits.decrementTasksRemaining();
        // update the limits optimistically before the server responds
        vehicleUpdater.updateVehicleHealthReport(currentLimits, requestOriginator, true);
        // The server result replaces the optimistic value in the store, whether it succeeded or
        // failed.
        VehicleHealthReportLimits limits = vehicleHealthReportService.createReport(requestOriginator);
        debugLogManager.updateLogStatus(limits.hasError() ? LogObjectData.State.ERROR : LogObjectData.State.SUCCESS);
        vehicleUpdater.updateVehicleHealthReport(limits, requestOriginator, true);
        // reload the real limits when the creation failed
        if (limits.hasError()) {
            // Runs synchronously inside this call, so the counter decrement and the finished event
            // below happen only after the reload has completed.
            requestVehicleHealthReportLimits();
        }
        vhrCreationTaskCounter.decrementAndGet();
        EventBus.getDefault().post(new VehicleHealthReportEvent.VHRCreationFinished());
    }

    public final boolean isVHRCreationRequestRunning() {
        // True while at least one creation call is between its increment and its decrement.
        return vhrCreationTaskCounter.get() > 0;
    }

    public void requestVehicleHealthReportLimits() {
        // Set before the start event is posted, so listeners that react to the event already see
        // the load as running.
        isVHRReportLimitsRunning = true;
        EventBus.getDefault().post(new VehicleHealthReportEvent.VHRLimitsSyncStarted());
        debugLogManager.logNewAction("LOAD_VHR_LIMITS", LogObjectData.Interface.SERVER);
        RequestOriginator requestOriginator = sessionContext.currentVinAndUser();
        requestOriginator.vin();
        VehicleHealthReportLimits limits = vehicleHealthReportService.loadLimits(requestOriginator, null);
        // The loaded limits are stored before the log status and the finished event, so listeners
        // that read the store on finish see the new values.
        vehicleUpdater.updateVehicleHealthReport(limits, requestOriginator, true);
        debugLogManager.updateLogStatus(limits.hasError() ? LogObjectData.State.ERROR : LogObjectData.State.SUCCESS);
        isVHRReportLimitsRunning = false;
        EventBus.getDefault().post(new VehicleHealthReportEvent.VHRLimitsSyncFinished());
    }
}
