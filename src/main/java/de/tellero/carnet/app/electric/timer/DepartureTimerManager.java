/*
 * Holds the departure timer state of the current vehicle shared by the timer screens: the loaded
 * DepartureTimers, the selected timer and profile, a sorted list of edited timer IDs and the next
 * active timer. loadDepartureTimers copies the state from the current vehicle and clears the edit
 * marks, and markDepartureTimersDirty records edits. saveDepartureTimers sends everything through
 * DepartureTimerService, replaces the local copy with the returned one and pushes it to the
 * vehicle store. Each state change is announced with a DepartureTimerManagerStateChangedEvent on
 * the default EventBus, and the sync flag blocks reloads while a save is pending.
 */
package de.tellero.carnet.app.electric.timer;

import android.content.Context;
import android.text.TextUtils;

import de.tellero.carnet.app.base.features.DepartureTimerFeature;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.electric.timer.events.DepartureTimerManagerStateChangedEvent;
import de.tellero.carnet.app.electric.timer.model.Action;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.model.TimerBasicSetting;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.electric.timer.service.DepartureTimerService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.sync.VehicleUpdater;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class DepartureTimerManager {
    DataSyncManager dataSyncManager;
    VehicleUpdater vehicleUpdater;
    SessionContext sessionContext;
    DepartureTimerService departureTimerService;
    DebugLogManager debugLogManager;
    Context context;

    TimerElement selectedDepartureTimer;
    public boolean isBasicSettingsActionRunning;

    /**
     * Set by saveDepartureTimers and cleared after the service call returns; volatile because
     * DepartureTimerManager_ runs the save on a background thread.
     */
    volatile boolean timersAndProfilesSyncInProgress;
    volatile boolean departureTimersDirty;
    /**
     * Ascending and without duplicates: marking 3, then 1, then 3 again gives [1, 3].
     */
    final ArrayList<Integer> dirtyTimers = new ArrayList<Integer>();
    private TimerElement nextActiveTimer;
    TimerProfile selectedProfile;

    public DepartureTimers departureTimers;

    final void init() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    final void loadDepartureTimers() {
        // While a save is pending, the local copy and its edit marks are kept as they are.
        if (timersAndProfilesSyncInProgress) {
            return;
        }

        departureTimersDirty = false;
        dirtyTimers.clear();

        departureTimers = getDepartureTimerAndProfiles();
        // With no timers, the previously cached next active timer stays unchanged.
        if (!departureTimers.isEmpty()) {
            nextActiveTimer = departureTimers.getNextActiveTimer();
        }
    }

    public final DepartureTimers getDepartureTimerAndProfiles() {
        return dataSyncManager.getCurrentVehicle().getDepartureTimerAndProfiles();
    }

    public final DepartureTimerFeature getDepartureTimerFeature() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDepartureTimer();
    }

    public final boolean isAuxHeatingSettingActive(){
        // False when nothing is loaded or the set is empty, without asking the model.
        return departureTimers != null &&
                !departureTimers.isEmpty() &&
                departureTimers.isAuxHeatingSettingActive();
    }

    public final void markDepartureTimersDirty(int timerId) {
        departureTimersDirty = true;

        if (!dirtyTimers.contains(timerId)) {
            dirtyTimers.add(timerId);
            Collections.sort(dirtyTimers);
        }
        // If the next active timer changes, for example from timer 1 to timer 2, or either side is
        // null, the cached value is replaced and the aux heating setting is switched off.
        TimerElement activeTimer = departureTimers.getNextActiveTimer();
        if (activeTimer == null || nextActiveTimer == null || activeTimer.getTimerID() != nextActiveTimer.getTimerID()) {
            nextActiveTimer = activeTimer;
            departureTimers.setAuxHeatingSettingActive(false);
        }
        EventBus.getDefault().post(new DepartureTimerManagerStateChangedEvent());
    }

    public final boolean isKeepNightRateActive() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDepartureTimer().isKeepNightRateActive();
    }

    void saveTimersAndProfiles(final SecurityPin securityPin, boolean refreshOnlyDepartureTimerService, boolean manual) {
        RequestOriginator originator = sessionContext.currentVinAndUser();
        DepartureTimers timers;

        debugLogManager.logNewAction(Action.TimerActionType.SET_TIMERS_AND_PROFILES.name(), LogObjectData.Interface.SERVER);
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        // Vehicles whose feature lacks a minimum charge limit send none.
        if (!vehicle.getMetadata().getFeatureDepartureTimer().supportsChargeMinLimit()) {
            departureTimers.setMinChargingLevel(null);
        }

        if (vehicle.getMetadata().getFeatureDepartureTimer().isKeepNightRateActive()) {
            departureTimers.updateProfilesForNightRateActive();
        }
        // Without location profiles, a zero max current and a zero target level become the
        // TimerProfile defaults, and valid unnamed profiles get a name from the ID of a timer
        // using them; timer IDs other than 1, 2 and 3 leave the name empty.
        if (!vehicle.getMetadata().getFeatureDepartureTimer().shouldShowLocationProfiles()) {
            for (TimerProfile tp : departureTimers.getProfiles()) {
                if (tp.getChargeMaxCurrent() == 0) {
                    tp.setChargeMaxCurrent(TimerProfile.DEFAULT_CHARGE_MAX_CURRENT);
                }
                if (tp.getTargetChargeLevel() == 0) {
                    tp.setTargetChargeLevel(TimerProfile.DEFAULT_TARGET_CHARGE_LEVEL);
                }
            }
            // unnamed profiles get a default name derived from their timer
            for (TimerElement te : departureTimers.getTimers()) {
                TimerProfile tp = departureTimers.getProfileWithId(te.getProfileID());
                // If two timers share one profile, the first timer in list order names it, because
                // the profile's name is no longer empty for the second.
                if (!tp.isInvalid() && TextUtils.isEmpty(tp.getProfileName())) {
                    switch (te.getTimerID()) {
                        case 1:
                            tp.setProfileName("Timerladen1");
                            break;
                        case 2:
                            tp.setProfileName("Timerladen2");
                            break;
                        case 3:
                            tp.setProfileName("Timerklimatisieren1");
                            break;
                    }
                }
            }
        }
        DepartureTimerFeature feature = getDepartureTimerFeature();
        // The last flag is true only when the feature is available, the disable-timer-tab service
        // is available and enabled, and hasRdtServiceHasOperationPSettingsAu is false.
        timers = departureTimerService.saveTimers(
                originator, departureTimers, securityPin,
                manual, feature.isAvailable()
                        && feature.isDisableTimerTabServiceAvailableAndEnabled()
                        && !feature.hasRdtServiceHasOperationPSettingsAu());
        // The selection is looked up again by ID in the returned set, so it points into the set
        // that replaces departureTimers below.
        if (selectedDepartureTimer != null) {
            selectedDepartureTimer = timers.getTimerWithId(selectedDepartureTimer.getTimerID());
        }
        if (selectedProfile != null) {
            selectedProfile = timers.getProfileWithId(selectedProfile.getProfileID());
        }
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        // The pending flag is cleared before the new set is stored and announced.
        timersAndProfilesSyncInProgress = false;
        departureTimers = timers;
        vehicleUpdater.updateDepartureTimers(departureTimers, originator, true);
        EventBus.getDefault().post(new DepartureTimerManagerStateChangedEvent());
        // Unless only this service is to be refreshed, a sync of climatisation and battery
        // charging data follows.
        if (!refreshOnlyDepartureTimerService) {
            dataSyncManager.synchronizeData(DataSyncRequest.forVehicleAndServices(
                    Service.REMOTE_PRETRIP_CLIMATISATION,
                    Service.REMOTE_BATTERY_CHARGING));
        }
    }

    public void saveDepartureTimerBasicSettings(final TimerBasicSetting basicSetting) {
        isBasicSettingsActionRunning = true;
        // The flag is raised and announced before the server call, so listeners see the action
        // running.
        EventBus.getDefault().post(new DepartureTimerManagerStateChangedEvent());
        debugLogManager.logNewAction(Action.TimerActionType.SET_CHARGE_MIN_LIMIT.name(), LogObjectData.Interface.SERVER);
        RequestOriginator originator = sessionContext.currentVinAndUser();

        if (!dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDepartureTimer().supportsChargeMinLimit()) {
            basicSetting.setChargeMinLimit(null);
        }

        departureTimers = departureTimerService.saveBasicSettings(originator, basicSetting);
        // Metadata comes from sessionContext's current vehicle here, while the charge limit check
        // above uses dataSyncManager's.
        departureTimers.prepareForUsage(sessionContext.getCurrentVehicle().getMetadata());
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        vehicleUpdater.updateDepartureTimers(departureTimers, originator, true);
        isBasicSettingsActionRunning = false;
        EventBus.getDefault().post(new DepartureTimerManagerStateChangedEvent());
    }

    public final boolean isAllowClimaSourceSelectionByVehicleEnabled() {
        DepartureTimerFeature feature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDepartureTimer();
        return feature.isAllowClimaSourceSelectionByVehicle() && feature.supportsAuxHeatingTimer();
    }

    final boolean isSelectedLocationProfileInUse() {
        return departureTimers.isLocationProfileInUse(selectedProfile);
    }
    final void saveDepartureTimers(SecurityPin securityPin, boolean isDepartureTimerOnOff) {
        // Setting the flag first makes any loadDepartureTimers call during the save keep the local
        // copy; the edit marks are cleared because everything is sent at once.
        timersAndProfilesSyncInProgress = true;
        departureTimersDirty = false;
        dirtyTimers.clear();
        // Passes false for refresh-only, so a data sync follows the save; the on/off flag is
        // passed on as the manual argument.
        saveTimersAndProfiles(securityPin, false, isDepartureTimerOnOff);
    }

    final void cancelTimerEdit() {
        // Reloading discards unsaved edits, unless a save is pending, and the selection is then
        // looked up in the reloaded set.
        loadDepartureTimers();
        reLoadSelectedDepartureTimer();
    }

    private void reLoadSelectedDepartureTimer() {
        // Expects a selected timer; it is replaced by the timer with the same ID from
        // departureTimers.
        selectedDepartureTimer = departureTimers.getTimerWithId(selectedDepartureTimer.getTimerID());
    }
}
