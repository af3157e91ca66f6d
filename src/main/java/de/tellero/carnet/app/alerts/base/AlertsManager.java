/*
 * Keeps the alert state for the current vehicle. It gathers violations from the anti-theft, speed
 * and geofence features, and tracks per VIN when violations were last viewed. It also holds the
 * editable speed-alert and geofence definition lists: edits go into the list held here and mark it
 * dirty, and a save sets the list synchronizing, sends it through its service, updates the
 * vehicle, resynchronizes that service and reloads the list from the current vehicle. Each state
 * change is posted on the default EventBus as an AlertsManagerStateChangedEvent naming the
 * affected service. The save and delete methods block in this class; AlertsManager_ runs them on a
 * background executor.
 */
package de.tellero.carnet.app.alerts.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.antitheft.model.AntiTheftAlerts;
import de.tellero.carnet.app.alerts.base.model.Violation;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceDefinitionsSavedEvent;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingAlerts;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinitionList;
import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.alerts.geofence.service.GeofencingService;
import de.tellero.carnet.app.alerts.speedalert.events.SpeedAlertDefinitionsSavedEvent;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinition;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinitionList;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlerts;
import de.tellero.carnet.app.alerts.speedalert.service.SpeedAlertsService;
import de.tellero.carnet.app.antitheft.AntiTheftService;
import de.tellero.carnet.app.base.features.AlertFeature;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.ArrayList;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

public class AlertsManager {
    Context rootContext;

    @Inject
    VehicleUpdater vehicleUpdater;

    @Inject
    VehicleUpdater updater;

    // state of alert lists
    public volatile AlertsManagerState speedAlertDefinitionsState;

    /**
     * READ while a geofence delete is in flight or while the loaded list is still synchronizing;
     * DEFAULT otherwise, as for the speed-alert state above.
     */
    public volatile AlertsManagerState geofenceDefinitionsState;

    /**
     * Only deleteAllTheftAlerts changes this, so it is READ only for the span of that delete.
     */
    private volatile AlertsManagerState antiTheftDefinitionsState;

    @Inject
    DebugLogManager debugLogManager;

    public UnitSpec unitSpec;

    DataSyncManager dataSyncManager;
    @Inject
    SpeedAlertsService speedAlertsService;
    @Inject
    GeofencingService geofencingService;
    @Inject
    AntiTheftService antiTheftService;
    public StringFormatter stringFormatter;
    @Inject
    SessionContext sessionContext;

    AppPreferences_ preferences;

    final void initialize() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    /**
     * True if either definition list has unsaved edits; a list that is synchronizing does not
     * count as dirty.
     */
    public final boolean isAlertListMarkedDirty() {
        return isGeofenceDirty() || isSpeedAlertDirty();
    }

    /**
     * True while any of the three alert kinds is in READ, that is, during a delete or after a load
     * that found its list still synchronizing.
     */
    public final boolean isAnySyncingActionRunning() {
        return speedAlertDefinitionsState == AlertsManagerState.READ || geofenceDefinitionsState == AlertsManagerState.READ
                || antiTheftDefinitionsState == AlertsManagerState.READ;
    }

    /**
     * Returns false as soon as one feature has valid data and is usable; anti-theft needs only
     * enabled-and-available, while speed and geofence also need the history role checked by
     * isAlertFeatureSupported. Example: anti-theft data invalid, speed data valid but unsupported,
     * geofence data valid and supported gives false.
     */
    public static boolean areAllAlertsInvalid(Vehicle vehicle) {
        if (!vehicle.getAntiTheftViolationData().isInvalid() && vehicle.getMetadata().getFeatureAntiTheftAlert().isEnabledAndAvailable())
            return false;

        if (!vehicle.getSpeedViolationData().isInvalid() && isAlertFeatureSupported(vehicle.getMetadata().getFeatureSpeedAlert()))
            return false;

        return vehicle.getGeofencingViolationData().isInvalid() || !isAlertFeatureSupported(vehicle.getMetadata().getFeatureGeofenceAlert());

    }

    /**
     * True only when none of the three features passes the checks used by areAllAlertsInvalid and
     * getAllViolations.
     */
    public static boolean areAllFeaturesDisabled(VehicleMetadata vehicleMetadata) {
        return !vehicleMetadata.getFeatureAntiTheftAlert().isEnabledAndAvailable() && !isAlertFeatureSupported(vehicleMetadata.getFeatureSpeedAlert())
                && !isAlertFeatureSupported(vehicleMetadata.getFeatureGeofenceAlert());

    }

    /**
     * Concatenates alerts in the order anti-theft, speed, geofence, each only if its feature
     * passes the same checks as in areAllAlertsInvalid; the result is empty when no feature
     * qualifies.
     */
    public static ArrayList<Violation> getAllViolations(Vehicle vehicle) {

        final AntiTheftAlerts antiTheftViolationData = vehicle.getAntiTheftViolationData();
        final SpeedAlerts speedViolationData = vehicle.getSpeedViolationData();
        final GeofencingAlerts geofencingViolationData = vehicle.getGeofencingViolationData();

        ArrayList<Violation> violations = new ArrayList<Violation>();
        if (vehicle.getMetadata().getFeatureAntiTheftAlert().isEnabledAndAvailable()) {
            violations.addAll(antiTheftViolationData.getAlerts());
        }

        if (isAlertFeatureSupported(vehicle.getMetadata().getFeatureSpeedAlert())) {
            violations.addAll(speedViolationData.getAlerts());
        }

        if (isAlertFeatureSupported(vehicle.getMetadata().getFeatureGeofenceAlert())) {
            violations.addAll(geofencingViolationData.getAlerts());
        }

        return violations;
    }

    /**
     * Both the history-with-user-role grant and enabled-and-available must hold.
     */
    public static boolean isAlertFeatureSupported(AlertFeature alertFeature) {
        return alertFeature.isRequestHistoryWithUserRoleGranted() && alertFeature.isEnabledAndAvailable();
    }

    /**
     * Marks each violation viewed when its timestamp is at or before the stored mark for this VIN,
     * then stores the first violation's timestamp as the new mark. The list must not be empty,
     * since get(0) throws on an empty list. Example: mark 10:00, violations at 11:00 and 09:00, so
     * 11:00 stays unviewed, 09:00 is viewed, and the new mark is 11:00.
     */
    public final void calculateNewMessages(ArrayList<Violation> violations, Vehicle vehicle) {
        String vin = vehicle.getMetadata().getVin();

        // With no stored mark this is the current time, so every violation not in the future
        // counts as viewed.
        LocalDateTime lastViewedTime = getLastViewedTime(vin);

        for (Violation violation : violations) {
            LocalDateTime violationTimeStampTime = new LocalDateTime(violation.getTimestampForComparison());
            boolean viewed = violationTimeStampTime.isBefore(lastViewedTime) || violationTimeStampTime.isEqual(lastViewedTime);
            violation.setViewed(viewed);
        }

        // The key is the bare VIN string; apply() writes asynchronously.
        final SharedPreferences.Editor editor = preferences.getSharedPreferences().edit();
        editor.putLong(vin, violations.get(0).getTimestampForComparison());
        editor.apply();
    }

    /**
     * Counts violations strictly after the mark, the complement of the viewed test in
     * calculateNewMessages, and leaves the mark unchanged. Example: mark 10:00 with violations at
     * 10:00 and 10:05 gives 1.
     */
    public final int getNewMessagesCount(Vehicle vehicle) {

        String vin = vehicle.getMetadata().getVin();

        LocalDateTime lastViewedTime = getLastViewedTime(vin);
        int count = 0;
        final ArrayList<Violation> violations = getAllViolations(vehicle);
        for (Violation violation : violations) {
            LocalDateTime violationTimeStampTime = new LocalDateTime(violation.getTimestampForComparison());
            if (violationTimeStampTime.isAfter(lastViewedTime))
                count++;
        }
        return count;
    }

    /**
     * Falls back to now when the VIN has no stored value, so a first count reports nothing new.
     */
    private LocalDateTime getLastViewedTime(String vehicleVin) {
        long lastViewedAsTimestamp = preferences.getSharedPreferences().getLong(vehicleVin, DateTime.now().getMillis());
        return new LocalDateTime(lastViewedAsTimestamp);
    }

    // Speed alert related

    public SpeedAlertDefinitionList speedAlertDefinitionList;

    /**
     * Keeps the held list while it is synchronizing, so a save in progress is not replaced by the
     * vehicle's copy; otherwise takes the current vehicle's list. The state then follows the
     * synchronizing flag of whichever list is held.
     */
    public final void loadSpeedAlertDefinitions() {
        if (speedAlertDefinitionList == null || !speedAlertDefinitionList.isSynchronizing()) {
            speedAlertDefinitionList = dataSyncManager.getCurrentVehicle().getSpeedAlertDefinitions();
        }
        if (speedAlertDefinitionList.isSynchronizing()) {
            speedAlertDefinitionsState = AlertsManagerState.READ;
        } else {
            speedAlertDefinitionsState = AlertsManagerState.DEFAULT;
        }
    }

    /**
     * Same as loadSpeedAlertDefinitions, followed by an event tagged REMOTE_SPEED_ALERT.
     */
    public final void reloadSpeedAlertDefinitions() {
        loadSpeedAlertDefinitions();
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forSpeedAlert());
    }

    /**
     * The definition being edited; addSelectedSpeedAlertDefinition and
     * updateSelectedSpeedAlertDefinition both clear it.
     */
    public SpeedAlertDefinition selectedSpeedAlertDefinition;

    /**
     * Fills the header string with the value and the speed unit string from unitSpec, so the same
     * value is shown in whatever unit unitSpec reports.
     */
    public final String createSpeedAlertName(int value) {
        return stringFormatter.getString(R.string.RSA_Header_LimitWithSpeed, value, unitSpec.speedMetricsUnitString());
    }

    /**
     * Requires a loaded list, since it adds to speedAlertDefinitionList directly rather than
     * through getSpeedAlertDefinitionList.
     */
    public final void addSelectedSpeedAlertDefinition() {
        speedAlertDefinitionList.getDefinitionList().add(selectedSpeedAlertDefinition);
        selectedSpeedAlertDefinition = null;
        markSpeedAlertDefinitionsDirty();
    }

    /**
     * Does not touch the list; it only clears the selection and marks the list dirty.
     */
    public final void updateSelectedSpeedAlertDefinition() {
        selectedSpeedAlertDefinition = null;
        markSpeedAlertDefinitionsDirty();
    }

    /**
     * Throws if no list is loaded yet; the event is tagged REMOTE_SPEED_ALERT.
     */
    public final void markSpeedAlertDefinitionsDirty() {
        speedAlertDefinitionList.setDirty(true);
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forSpeedAlert());
    }

    /**
     * Zero when nothing has been loaded yet.
     */
    public final int getNumberOfActiveSpeedAlerts() {
        if (speedAlertDefinitionList != null) {
            return speedAlertDefinitionList.getNumberOfActiveDefinitions();
        }
        return 0;
    }

    // return speedAlertDefinitionList or initalize it

    public final SpeedAlertDefinitionList getSpeedAlertDefinitionList() {
        // Creates an empty list on first access so callers never get null; a later load replaces
        // it unless it is synchronizing.
        if (speedAlertDefinitionList == null) {
            speedAlertDefinitionList = new SpeedAlertDefinitionList();
        }
        return speedAlertDefinitionList;
    }


    /**
     * Runs on the calling thread here; the step order matters because loadSpeedAlertDefinitions
     * keeps the held list only while synchronizing is set.
     */
    public void saveSpeedAlertDefinitionsInBackground() {
        // Set first so isSpeedAlertDirty reports false and a concurrent load keeps this list
        // during the save.
        speedAlertDefinitionList.setSynchronizing(true);
        RequestOriginator originator = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction("SAVE_SPEEDALERTS", LogObjectData.Interface.SERVER);
        // The vehicle's copy is updated only when the service returns true; the remaining steps
        // run either way.
        if (speedAlertsService.saveSpeedAlertDefinitions(originator, speedAlertDefinitionList)) {
            vehicleUpdater.updateSpeedAlertDefinitions(speedAlertDefinitionList, sessionContext.currentVinAndUser(), true);
        }
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        speedAlertDefinitionsState = AlertsManagerState.DEFAULT;
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forSpeedAlert());

        // Resynchronizes the speed-alert service for the current vehicle before the list is
        // reloaded from it.
        dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.REMOTE_SPEED_ALERT));

        // Cleared before the reload so loadSpeedAlertDefinitions takes the vehicle's list again
        // and sets the state to DEFAULT.
        speedAlertDefinitionList.setSynchronizing(false);
        loadSpeedAlertDefinitions();
        EventBus.getDefault().post(new SpeedAlertDefinitionsSavedEvent());
    }

    /**
     * Holds the state at READ across the service call and the resynchronization, posting an event
     * at both edges so isSpeedAlertReadMode and isAnySyncingActionRunning report the delete. The
     * held list is not reloaded here.
     */
    public void deleteAllSpeedAlerts() {
        speedAlertDefinitionsState = AlertsManagerState.READ;
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forSpeedAlert());
        RequestOriginator originator = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction("DELETE_SPEEDALERTS", LogObjectData.Interface.SERVER);
        speedAlertsService.deleteAllSpeedAlerts(originator);
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.REMOTE_SPEED_ALERT));
        speedAlertDefinitionsState = AlertsManagerState.DEFAULT;
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forSpeedAlert());
    }

    public final boolean isSpeedAlertReadMode() {
        return AlertsManagerState.READ == speedAlertDefinitionsState;
    }

    /**
     * False when nothing is loaded.
     */
    public final boolean isSpeedAlertSynching() {
        if (speedAlertDefinitionList != null) {
            return speedAlertDefinitionList.isSynchronizing();
        }
        return false;
    }

    /**
     * A synchronizing list never counts as dirty, so the dirty mark is hidden while a save runs.
     */
    public final boolean isSpeedAlertDirty() {
        return speedAlertDefinitionList != null && speedAlertDefinitionList.isDirty() && !speedAlertDefinitionList.isSynchronizing();
    }

    /**
     * Reads the feature from the current vehicle on each call.
     */
    public final boolean isSpeedAlertDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureSpeedAlert().isDisabledAndAvailable();
    }

    public final Feature.DisabledTextKeys getDisabledSpeedAlertReason() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureSpeedAlert().createDisabledTextKeys();
    }

    // Geofencing alert related
    public GeofencingDefinitionList geofenceDefinitionList;

    /**
     * Same rule as loadSpeedAlertDefinitions, applied to the geofence list.
     */
    public final void loadGeofenceDefinitions() {
        if (geofenceDefinitionList == null || !geofenceDefinitionList.isSynchronizing()) {
            geofenceDefinitionList = dataSyncManager.getCurrentVehicle().getGeofenceAlertDefinitions();
        }
        if (geofenceDefinitionList.isSynchronizing()) {
            geofenceDefinitionsState = AlertsManagerState.READ;
        } else {
            geofenceDefinitionsState = AlertsManagerState.DEFAULT;
        }
    }

    public final void reloadGeoFenceDefinitions() {
        loadGeofenceDefinitions();
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forGeoFence());
    }

    /**
     * The definition being created or edited; createNewGeofenceDefinition sets it but does not add
     * it to the list.
     */
    public GeofencingDefinition selectedGeofenceDefinition;

    /**
     * New definitions start inactive, with a circle centered on the map camera center and the
     * radius in meters taken from mapProperties.
     */
    public final void createNewGeofenceDefinition(String name, MapProperties mapProperties) {
        GeofencingDefinition localGeofencingDefinition = new GeofencingDefinition();
        localGeofencingDefinition.setActive(false);
        localGeofencingDefinition.setName(name);
        localGeofencingDefinition.setCircleBoundary(mapProperties.getCameraCenter(), mapProperties.radiusInMeter());
        selectedGeofenceDefinition = localGeofencingDefinition;
    }

    /**
     * Returns the base boundary name, or the first "base (n)" not already used in the list. A
     * candidate equal to name is accepted even if the list has it, so a definition can keep its
     * own name.
     */
    public final String getGeofenceUniqueDefaultName(String name) {
        String defaultAddressName = rootContext.getString(R.string.GEO_Textfield_BoundaryName);
        int counter = 1;
        // Example: the list holds "B" and "B (1)" and name differs; "B" is taken, so "B (1)" is
        // tried with counter 2, that is taken too, and "B (2)" is free and returned.
        while (!defaultAddressName.equals(name) && getGeofenceDefinitionList().containsGeofenceWithName(defaultAddressName)) {
            defaultAddressName = rootContext.getString(R.string.GEO_Textfield_BoundaryName) + " (" + counter + ")";
            counter++;
        }
        return defaultAddressName;
    }

    /**
     * Throws if no geofence list is loaded; the event is tagged GEOFENCE_ALERT.
     */
    public final void markGeofenceDefinitionsDirty() {
        geofenceDefinitionList.setDirty(true);
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forGeoFence());
    }

    /**
     * Same null-to-empty rule as getSpeedAlertDefinitionList; getGeofenceUniqueDefaultName relies
     * on it.
     */
    public final GeofencingDefinitionList getGeofenceDefinitionList() {
        if (geofenceDefinitionList == null) {
            geofenceDefinitionList = new GeofencingDefinitionList();
        }
        return geofenceDefinitionList;
    }

    public final int getNumberOfActiveGeoFenceDefinitions() {
        if (geofenceDefinitionList != null) {
            return geofenceDefinitionList.getNumberOfActiveDefinitions();
        }
        return 0;
    }

    /**
     * Same sequence as saveSpeedAlertDefinitionsInBackground: synchronizing is set first, the
     * vehicle is updated only when the save returns true, GEOFENCE_ALERT is resynchronized, and
     * the flag is cleared before the reload.
     */
    public void saveGeofenceDefinitionsInBackground() {
        geofenceDefinitionList.setSynchronizing(true);
        RequestOriginator originator = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction("SAVE_GEOFENCES", LogObjectData.Interface.SERVER);
        if (geofencingService.saveGeofenceDefinitions(originator, geofenceDefinitionList)) {
            vehicleUpdater.updateGeofenceAlertDefinitions(geofenceDefinitionList, sessionContext.currentVinAndUser(), true);
        }
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);

        geofenceDefinitionsState = AlertsManagerState.DEFAULT;
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forGeoFence());

        dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.GEOFENCE_ALERT));

        geofenceDefinitionList.setSynchronizing(false);
        loadGeofenceDefinitions();
        EventBus.getDefault().post(new GeofenceDefinitionsSavedEvent());
    }

    /**
     * Same READ-then-DEFAULT bracket as deleteAllSpeedAlerts, with events tagged GEOFENCE_ALERT.
     */
    public void deleteAllGeofenceAlerts() {
        geofenceDefinitionsState = AlertsManagerState.READ;
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forGeoFence());
        RequestOriginator originator = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction("DELETE_GEOFENCES", LogObjectData.Interface.SERVER);
        geofencingService.deleteAllGeofenceAlerts(originator);
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.GEOFENCE_ALERT));
        geofenceDefinitionsState = AlertsManagerState.DEFAULT;
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forGeoFence());
    }

    public final boolean isGeofenceReadMode() {
        return AlertsManagerState.READ == geofenceDefinitionsState;
    }

    public final boolean isGeofenceSynching() {
        if (geofenceDefinitionList != null) {
            return geofenceDefinitionList.isSynchronizing();
        }
        return false;
    }

    /**
     * Same rule as isSpeedAlertDirty.
     */
    public final boolean isGeofenceDirty() {
        return geofenceDefinitionList != null && geofenceDefinitionList.isDirty() && !geofenceDefinitionList.isSynchronizing();
    }

    public final boolean isGeofenceDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureGeofenceAlert().isDisabledAndAvailable();
    }

    public final Feature.DisabledTextKeys getDisabledGeofenceAlertReason() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureGeofenceAlert().createDisabledTextKeys();
    }

    // AntiTheft related

    public final boolean isMessageCenterSyncing() {
        // Reads the anti-theft state, which only deleteAllTheftAlerts moves to READ.
        return antiTheftDefinitionsState == AlertsManagerState.READ;
    }

    /**
     * Only this method changes the anti-theft state, bracketing the delete and the
     * ANTI_THEFT_ALERT resynchronization with READ and posting events tagged ANTI_THEFT_ALERT at
     * both edges.
     */
    public void deleteAllTheftAlerts() {
        antiTheftDefinitionsState = AlertsManagerState.READ;
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forMessageCenter());
        RequestOriginator originator = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction("DELETE_THEFTALERTS", LogObjectData.Interface.SERVER);
        antiTheftService.deleteAllTheftAlerts(originator);
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(Service.ANTI_THEFT_ALERT));
        antiTheftDefinitionsState = AlertsManagerState.DEFAULT;
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forMessageCenter());
    }

    /**
     * DEFAULT is idle; READ marks a delete in flight or a list loaded while still synchronizing.
     */
    public enum AlertsManagerState {DEFAULT, READ}

}
