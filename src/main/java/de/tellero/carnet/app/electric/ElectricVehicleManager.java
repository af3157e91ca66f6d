/*
 * Coordinates charging, window heating and climatisation requests for whatever vehicle
 * DataSyncManager currently reports, reading feature flags from that vehicle's metadata to choose
 * parameters and request variants. Each action logs through DebugLogManager, calls ChargerService
 * or ClimatisationService with the RequestOriginator from SessionContext, and hands the returned
 * Charger or Climater to VehicleUpdater. Volatile running flags reject a second start or stop of
 * charging or climatisation while one is in flight. A pending StartClimatisationConfig is captured
 * from the current climater settings and cleared only after startClimatisation succeeds. Service
 * calls here run on the calling thread, and ElectricVehicleManager_ moves the void entry points
 * onto a background executor.
 */
package de.tellero.carnet.app.electric;

import android.content.Context;

import de.tellero.carnet.app.base.features.BatteryChargingFeature;
import de.tellero.carnet.app.base.features.ClimaterFeature;
import de.tellero.carnet.app.electric.charger.events.ChargerEvent;
import de.tellero.carnet.app.electric.charger.model.Action;
import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.charger.model.Settings;
import de.tellero.carnet.app.electric.charger.service.ChargerService;
import de.tellero.carnet.app.electric.climatisation.events.ClimatisationEvent;
import de.tellero.carnet.app.electric.climatisation.model.Climater;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings;
import de.tellero.carnet.app.electric.climatisation.model.ClimatisationElementSettings;
import de.tellero.carnet.app.electric.climatisation.model.SeatPosition;
import de.tellero.carnet.app.electric.climatisation.service.ClimatisationService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.smartwatch.event.SmartwatchTriggeredActionEvent;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;

public class ElectricVehicleManager {

    /**
     * These collaborators are package-visible and are not assigned in this class.
     * ElectricVehicleManager_ sets dataSyncManager and context and then passes itself to the
     * injector.
     */
    DataSyncManager dataSyncManager;
    SessionContext sessionContext;
    VehicleUpdater vehicleUpdater;
    Context context;
    ChargerService chargerService;
    ClimatisationService climatisationService;
    DebugLogManager debugLogManager;


    /**
     * startClimatisation and stopClimatisation share this flag, so a stop requested while a start
     * is in flight returns false, and the other way round. It is volatile so that a value set on a
     * worker thread is seen by other threads.
     */
    public volatile boolean climatisationActionRunning;
    /**
     * Raised only while saveClimatisationSettings runs; nothing in this class reads it.
     */
    public volatile boolean climatisationSettingsActionRunning;

    /**
     * startCharging and stopCharging share this flag. Each checks it, sets it, and clears it in a
     * finally block around the service call.
     */
    public volatile boolean chargingActionRunning;
    /**
     * Raised only while setChargingSettings runs; nothing in this class reads it.
     */
    public volatile boolean chargingSettingsActionRunning;

    /**
     * Raised while a window heating start or stop runs; neither method checks it before starting.
     */
    public volatile boolean windowHeatingActionRunning;

    /**
     * Holds a value while a climatisation start is being prepared. A rejected or failed
     * startClimatisation leaves it in place, because only a successful start clears it.
     */
    public volatile StartClimatisationConfig pendingStartClimaConfig;

    public int selectedTargetTemperature = 0;

    /**
     * The current vehicle is looked up again on every call, so the answer follows vehicle
     * switches; no vehicle is cached in this class.
     */
    public final boolean isBatteryChargingDisabled() {
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        return vehicle.getMetadata().getFeatureBatteryCharging().isDisabledAndAvailable();
    }

    public final InAppNotification.Creator getBatteryChargingDisabledInAppNotification() {
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        return vehicle.getMetadata().getFeatureBatteryCharging().getDisabledInAppNotification(
                context, sessionContext.getStage());
    }

    public final boolean isMaxCurrentSimplified(){
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();

        return vehicle.getMetadata().getFeatureBatteryCharging().isMaxCurrentAmpereSimplified();
    }

    /**
     * Builds a new pending config from the current climater settings and replaces any earlier one.
     * updatePendingClimatisationConfig does the same thing, so it also discards edits made to the
     * previous config.
     */
    public final void beginClimatisationStart() {
        this.pendingStartClimaConfig = StartClimatisationConfig.fromClimaterSettings(getClimater().getSettings());
    }

    public final void updatePendingClimatisationConfig() {
        this.pendingStartClimaConfig = StartClimatisationConfig.fromClimaterSettings(getClimater().getSettings());
    }

    public final boolean hasPendingStartClimatisationConfig() {
        return this.pendingStartClimaConfig != null;
    }

    /**
     * Tags the action as coming from the server interface and drops the boolean result.
     */
    public void startCharging() {
        startCharging(LogObjectData.Interface.SERVER);
    }

    /**
     * The action is logged before the running check, so a rejected call still leaves a log entry,
     * which is then marked ERROR.
     */
    public final boolean startCharging(LogObjectData.Interface logInterface) {
        debugLogManager.logNewAction(Action.ChargerActionType.START_CHARGING.name(), logInterface);
        // Only one charging start or stop may be in flight; a second call returns false without
        // contacting the service.
        if (!chargingActionRunning) {
            chargingActionRunning = true;
            // Only watch-originated requests post the smartwatch charging update.
            if (logInterface == LogObjectData.Interface.WATCH) {
                EventBus.getDefault().post(new SmartwatchTriggeredActionEvent.UpdateCharging());
            }
            final RequestOriginator rO = sessionContext.currentVinAndUser();

            // The current stays null, and so is not sent, unless the feature supports a max
            // charging current; in that case the cached charger's stored maxChargeCurrent is
            // passed on.
            Integer targetChargingCurrent = null;
            if (dataSyncManager.getCurrentVehicle().getMetadata().getFeatureBatteryCharging().supportsMaxChargingCurrent()) {
                targetChargingCurrent = getCharger().getSettings().getMaxChargeCurrent();
            }

            BatteryChargingFeature batteryChargingFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureBatteryCharging();
            final Charger updatedCharger;
            // The finally clears the flag even when the service throws. The exception then
            // propagates, so neither the SUCCESS status nor the charger update happens.
            try {
                updatedCharger = chargerService.startCharging(rO, targetChargingCurrent, batteryChargingFeature.isChangeChargeMode());
            } finally {
                chargingActionRunning = false;
            }
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            vehicleUpdater.updateCharger(updatedCharger, rO, true);
            return true;
        }
        debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
        return false;
    }


    public void stopCharging() {
        stopCharging(LogObjectData.Interface.SERVER);
    }

    /**
     * Follows the same flow as startCharging, with the same logging, shared flag and watch
     * notification, but sends no charging current.
     */
    public final boolean stopCharging(LogObjectData.Interface logInterface) {
        debugLogManager.logNewAction(Action.ChargerActionType.STOP_CHARGING.name(), logInterface);
        if (!chargingActionRunning) {
            chargingActionRunning = true;
            if (logInterface == LogObjectData.Interface.WATCH) {
                EventBus.getDefault().post(new SmartwatchTriggeredActionEvent.UpdateCharging());
            }
            final RequestOriginator rO = sessionContext.currentVinAndUser();
            BatteryChargingFeature batteryChargingFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureBatteryCharging();
            final Charger updatedCharger;
            try {
                updatedCharger = chargerService.stopCharging(rO, batteryChargingFeature.isChangeChargeMode());
            } finally {
                chargingActionRunning = false;
            }
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            vehicleUpdater.updateCharger(updatedCharger, rO, true);
            return true;
        }
        debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
        return false;
    }

    /**
     * Writes the new max current into the cached charger and publishes it before the request, so
     * listeners see it at once; the server's returned charger then overwrites it. For example,
     * maxCurrent 10 shows as 10 straight away. If the vehicle lacks max-current support, no
     * request is sent, but the started and finished events are still posted.
     */
    public void setChargingSettings(int maxCurrent) {
        chargingSettingsActionRunning = true;
        EventBus.getDefault().post(new ChargerEvent.ChargerSettingsSyncStarted());

        Charger updatedCharger = null;
        final RequestOriginator rO = sessionContext.currentVinAndUser();

        if (dataSyncManager.getCurrentVehicle().getMetadata().getFeatureBatteryCharging().supportsMaxChargingCurrent()) {
            Settings settings = new Settings(maxCurrent);
            Charger charger = getCharger();
            charger.setSettings(settings);
            vehicleUpdater.updateCharger(charger, rO, true);

            debugLogManager.logNewAction(Action.ChargerActionType.SET_CHARGER_SETTINGS.name(), LogObjectData.Interface.SERVER);
            BatteryChargingFeature batteryChargingFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureBatteryCharging();

            updatedCharger = chargerService.setChargerSettings(rO, maxCurrent, batteryChargingFeature.isChangeChargeMode());
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        }

        // An exception from the service skips this reset, the final update and the finished event.
        chargingSettingsActionRunning = false;
        if (updatedCharger != null) {
            vehicleUpdater.updateCharger(updatedCharger, rO, true);
        }

        EventBus.getDefault().post(new ChargerEvent.ChargerSettingsSyncFinished());
    }

    /**
     * Reads the charger from the vehicle current at call time, as getClimater does for the
     * climater.
     */
    public final Charger getCharger() {
        return dataSyncManager.getCurrentVehicle().getCharger();
    }


    public final boolean isClimaterDisabled() {
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        return vehicle.getMetadata().getFeatureClimater().isDisabledAndAvailable();
    }

    public final InAppNotification.Creator getClimaterDisabledInAppNotification() {
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        return vehicle.getMetadata().getFeatureClimater().getDisabledInAppNotification(context, sessionContext.getStage());
    }

    public final Climater getClimater() {
        return dataSyncManager.getCurrentVehicle().getClimater();
    }

    /**
     * There is no running check, so calls are not rejected while another window heating request is
     * in flight. The returned climater is published after the flag drops.
     */
    public void startWindowHeating() {
        windowHeatingActionRunning = true;

        final RequestOriginator rO = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction(de.tellero.carnet.app.electric.climatisation.model.Action.ClimaterActionType.START_WINDOW_HEATING.name(), LogObjectData.Interface.SERVER);
        final Climater updatedClimater = climatisationService.startWindowHeating(rO);
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        windowHeatingActionRunning = false;
        vehicleUpdater.updateClimater(updatedClimater, rO, true);
    }

    public void stopWindowHeating() {
        windowHeatingActionRunning = true;
        final RequestOriginator rO = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction(de.tellero.carnet.app.electric.climatisation.model.Action.ClimaterActionType.STOP_WINDOW_HEATING.name(), LogObjectData.Interface.SERVER);
        final Climater updatedClimater = climatisationService.stopWindowHeating(rO);
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        windowHeatingActionRunning = false;
        vehicleUpdater.updateClimater(updatedClimater, rO, true);
    }

    /**
     * In this class it simply runs startClimatisation on the calling thread and discards the
     * result; ElectricVehicleManager_ overrides it to run on a worker thread.
     */
    public void startClimatisationAsync(StartClimatisationConfig config) {
        startClimatisation(config);
    }


    /**
     * A start rejected because an action is running, or because config is null, returns false
     * before anything is logged. stopClimatisation, by contrast, logs first.
     */
    public final boolean startClimatisation(StartClimatisationConfig config) {
        if (climatisationActionRunning) {
            L.d("Climatisation action already running");
            return false;
        }

        if (config == null) {
            L.d("Arguemnt config was null, can't start climatisation without config");
            return false;
        }

        climatisationActionRunning = true;

        debugLogManager.logNewAction(de.tellero.carnet.app.electric.climatisation.model.Action.ClimaterActionType.START_CLIMATISATION.name(),
                config.fromWatch ? LogObjectData.Interface.WATCH : LogObjectData.Interface.SERVER);

        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        Climater climater = null;

        final RequestOriginator rO = sessionContext.currentVinAndUser();
        final ClimaterFeature climaterFeature = vehicle.getMetadata().getFeatureClimater();
        climater = vehicle.getClimater();

        ClimaterSettings settings = climater.getSettings();
        // The target temperature is written only when one is given and either the source is
        // electric or the vehicle offers source selection, extended climatisation or mirror
        // heating. For example, 21 with AUTOMATIC on a vehicle with none of those flags leaves the
        // stored temperature unchanged, while the heater source still switches.
        if (config.targetTemperature != null
            && (config.heaterSource == ClimaterSettings.HeaterSource.ELECTRIC
                || climaterFeature.isAllowClimaSourceSelectionByVehicle()
                || climaterFeature.isExtendedClimatisation()
                || climaterFeature.isMirrorHeatingPreconditionSupported()))
        {
            settings.setTargetTemperature(config.targetTemperature);
        }
        // The heater source is always applied and dereferenced, so config must carry a non-null
        // heaterSource.
        settings.setHeaterSource(config.heaterSource.getValue());
        settings.setClimatisationWithoutHVpower(config.isClimatisationWithoutHVPower);

        // Element settings are kept only for extended climatisation; otherwise they are set to
        // null.
        if (climaterFeature.isExtendedClimatisation()) {
            setExtendedConfigValues(climaterFeature, config, settings);
        } else {
            settings.setClimaterElementSettings(null);
        }

        if(config.fromWatch) {
            EventBus.getDefault().post(new SmartwatchTriggeredActionEvent.UpdateClima());
        }

        // The edited climater is published before the request, so listeners see the requested
        // state; the climater returned by the call replaces it afterwards.
        vehicleUpdater.updateClimater(climater, rO, true);

        // The finally clears the flag even if the request throws. The exception then propagates,
        // leaving the pending config set and the optimistic climater in place.
        try {
            climater = performClimatisationServiceCall(
                    vehicle, rO, settings, config.securityPin, config.isSpinEnteredManually);
        } finally {
            climatisationActionRunning = false;
        }

        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        vehicleUpdater.updateClimater(climater, rO, true);
        this.pendingStartClimaConfig = null;
        return true;
    }

    /**
     * Chooses the request by heater source. Electric uses the extended call when aux heating or
     * extended climatisation is supported, and the plain electric call otherwise. AUTOMATIC uses
     * the auxiliary call with the security PIN. Any other source sends nothing and returns the
     * vehicle's current climater.
     */
    private Climater performClimatisationServiceCall(Vehicle vehicle, RequestOriginator rO, ClimaterSettings settings,
                                                     SecurityPin securityPin, boolean isSpinEnteredManually) {
        if (settings.getHeaterSource() == ClimaterSettings.HeaterSource.ELECTRIC) {
            ClimaterFeature climaterFeature = vehicle.getMetadata().getFeatureClimater();
            // vehicles with auxiliary heating or extended climatisation use the extended call
            if (climaterFeature.isAuxHeatingSupported() || climaterFeature.isExtendedClimatisation()) {
                return climatisationService.startExtendedElectricClimatisation(rO, settings);
            } else {
                return climatisationService.startElectricClimatisation(rO, settings);
            }
        } else if (settings.getHeaterSource() == ClimaterSettings.HeaterSource.AUTOMATIC) {
            return climatisationService.startAuxiliaryClimatisation(rO, securityPin, settings, isSpinEnteredManually);
        } else {
            return vehicle.getClimater();
        }
    }

    /**
     * Creates the element settings object if it is absent. Each element flag is set only when the
     * feature supports it and the config requests it, so an unsupported option is always sent as
     * off; for example, front-right seat heating that is requested but unsupported becomes false.
     */
    private static void setExtendedConfigValues(ClimaterFeature climaterFeature,
                                                StartClimatisationConfig config,
                                                ClimaterSettings settings) {
        if (settings.getClimaterElementSettings() == null) {
            settings.setClimaterElementSettings(new ClimatisationElementSettings());
        }
        settings.getClimaterElementSettings().setMirrorHeatingEnabled(
            climaterFeature.isMirrorHeatingPreconditionSupported()
&& config.isMirrorHeatingEnabled);
        settings.getClimaterElementSettings().setHeatingForSeat(
                SeatPosition.FRONT_LEFT,
                climaterFeature.isComfortClimaZoneSettingFrontLeftSupported()
&& config.isFrontLeftSeatHeatingEnabled);
        settings.getClimaterElementSettings().setHeatingForSeat(
                SeatPosition.FRONT_RIGHT,
                climaterFeature.isComfortClimaZoneSettingFrontRightSupported()
&& config.isFrontRightSeatHeatingEnabled);
        settings.getClimaterElementSettings().setHeatingForSeat(
                SeatPosition.REAR_LEFT,
                climaterFeature.isComfortClimaZoneSettingRearLeftSupported()
&& config.isRearLeftSeatHeatingEnabled);
        settings.getClimaterElementSettings().setHeatingForSeat(
                SeatPosition.REAR_RIGHT,
                climaterFeature.isComfortClimaZoneSettingRearRightSupported()
&& config.isRearRightSeatHeatingEnabled);
    }

    /**
     * Tags the stop as coming from the server interface and drops the boolean result.
     */
    public void stopClimatisation() {
        stopClimatisation(LogObjectData.Interface.SERVER);
    }

    /**
     * Logs before the running check, so a rejected stop is recorded as ERROR. Unlike charging, it
     * posts the smartwatch climatisation update on every accepted call, whatever the interface.
     */
    public final boolean stopClimatisation(LogObjectData.Interface logInterface) {
        debugLogManager.logNewAction(de.tellero.carnet.app.electric.climatisation.model.Action.ClimaterActionType.STOP_CLIMATISATION.name(), logInterface);

        if (!climatisationActionRunning) {
            climatisationActionRunning = true;

            EventBus.getDefault().post(new SmartwatchTriggeredActionEvent.UpdateClima());

            final RequestOriginator rO = sessionContext.currentVinAndUser();
            final Climater updatedClimater;
            try {
                updatedClimater = climatisationService.stopClimatisation(rO);
            } finally {
                climatisationActionRunning = false;
            }
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            vehicleUpdater.updateClimater(updatedClimater, rO, true);
            return true;
        }
        debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
        return false;
    }

    /**
     * Publishes the new settings on the cached climater before the request, then replaces them
     * with the server's climater. There is no running check, so concurrent saves are not rejected.
     */
    public void saveClimatisationSettings(ClimaterSettings settings) {
        climatisationSettingsActionRunning = true;
        EventBus.getDefault().post(new ClimatisationEvent.ClimatisationSettingsSyncStarted());

        final RequestOriginator rO = sessionContext.currentVinAndUser();
        final Climater currentClimater = getClimater();
        currentClimater.setSettings(settings);

        vehicleUpdater.updateClimater(currentClimater, rO, true);

        debugLogManager.logNewAction(de.tellero.carnet.app.electric.climatisation.model.Action.ClimaterActionType.SET_CLIMATE_SETTINGS.name(), LogObjectData.Interface.SERVER);
        final Climater climater = climatisationService.setClimaterSettings(rO, settings);
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        climatisationSettingsActionRunning = false;
        vehicleUpdater.updateClimater(climater, rO, true);

        EventBus.getDefault().post(new ClimatisationEvent.ClimatisationSettingsSyncFinished());
    }

    /**
     * True only when the vehicle supports both source selection and auxiliary heating.
     */
    public final boolean isAllowClimaSourceSelectionByVehicleEnabled() {
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        ClimaterFeature climaterFeature = vehicle.getMetadata().getFeatureClimater();
        return climaterFeature.isAllowClimaSourceSelectionByVehicle() && climaterFeature.isAuxHeatingSupported();
    }

    public final boolean isHideOffgridClima(){
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        return  vehicle.getMetadata().getFeatureClimater().isHideOffgridClima();
    }

}
