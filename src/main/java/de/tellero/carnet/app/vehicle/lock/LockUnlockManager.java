/*
 * Runs remote lock and unlock requests for the session's active vehicle and folds the outcome back
 * into the cached vehicle status. Each request logs a new debug action and refuses to start while
 * another request of the same kind is flagged as running. It then posts a UI or smartwatch event
 * and calls the lock service with the current request originator and the vehicle alias. If the
 * service returns NONE, the manager fetches the matching action list, merges it into a fresh body
 * status and hands that to the vehicle updater; any other result only posts a data-changed event.
 * A separate check decides whether video identification must come before an action.
 */
package de.tellero.carnet.app.vehicle.lock;

import android.content.Context;

import de.tellero.carnet.app.base.features.LockUnlockFeature;
import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.overview.menu.events.Menu;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.smartwatch.event.SmartwatchTriggeredActionEvent;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.utils.Variant;
import de.tellero.carnet.app.vehicle.lock.model.Action;
import de.tellero.carnet.app.vehicle.lock.model.ActionsResponse;
import de.tellero.carnet.app.vehicle.lock.model.LockUnlockAction;
import de.tellero.carnet.app.vehicle.lock.service.LockUnlockService;
import de.tellero.carnet.app.vehicle.model.BodyStatus;
import de.tellero.carnet.app.vehicle.model.CentralLockStatus;
import de.tellero.carnet.app.vehicle.model.VehicleComponent;
import de.tellero.carnet.app.vehicle.model.VehicleComponentType;
import de.tellero.carnet.app.vehicle.model.VehicleStatus;

import java.util.ArrayList;
import java.util.List;

import de.tellero.carnet.app.vehicle.lock.model.LockUnlockResult;

import org.greenrobot.eventbus.EventBus;

public class LockUnlockManager {

    /**
     * Set by the members injector, together with debugLogManager, vehicleUpdater and
     * sessionContext; dataSyncManager and context are assigned by the subclass before injection
     * runs.
     */
    LockUnlockService lockUnlockService;
    public DataSyncManager dataSyncManager;
    DebugLogManager debugLogManager;
    VehicleUpdater vehicleUpdater;
    public SessionContext sessionContext;

    public Context context;

    /**
     * Busy flags kept per kind: a lock and an unlock may run at the same time, but a second call
     * of the same kind while its flag is set is rejected and logged as ERROR. Each flag is cleared
     * as soon as the service call returns, before the status refresh starts.
     */
    public volatile boolean lockActionRunning = false;
    public volatile boolean unlockActionRunning = false;

    /**
     * Tags the action as coming from the SERVER interface and drops the boolean result; the
     * subclass overrides this overload to run it on a background thread.
     */
    public void lock(SecurityPin securityPin, boolean rlsPressNeeded) {
        lock(securityPin, LogObjectData.Interface.SERVER, rlsPressNeeded);
    }

    /**
     * Returns false only when a lock is already flagged as running; otherwise it returns true
     * whatever the service result, so true means the request was issued, not that the car is
     * locked.
     */
    public final boolean lock(SecurityPin securityPin, LogObjectData.Interface interfaceType, boolean rlsPressNeeded) {

        debugLogManager.logNewAction("LOCK", interfaceType);

        if(!this.lockActionRunning) {
            this.lockActionRunning = true;

            // Requests from the watch notify the smartwatch side; every other interface posts the
            // menu event instead.
            if(interfaceType == LogObjectData.Interface.WATCH)
                EventBus.getDefault().post(new SmartwatchTriggeredActionEvent.UpdateLock());
            else
                EventBus.getDefault().post(new Menu.RemoteLock());

            RequestOriginator requestOriginator = sessionContext.currentVinAndUser();
            String vehicleName = sessionContext.getCurrentUser().getActiveVehicleMetadata().getAlias(context);

            // The debug entry is marked SUCCESS once this call returns, whatever result it
            // returns.
            final LockUnlockResult ret = lockUnlockService.lock(requestOriginator, securityPin, rlsPressNeeded, vehicleName);
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            this.lockActionRunning = false;

            // Any result other than NONE skips the action fetch and only signals that remote
            // lock/unlock data changed; NONE continues to the status refresh below.
            if(ret!=LockUnlockResult.NONE)
            {
                EventBus.getDefault().post(DataChangedEvent.forService(Service.REMOTE_LOCK_UNLOCK));
                return true;
            }

            updateVehicleStatus(LockUnlockAction.ActionType.LOCK, requestOriginator);
            return true;

        } else {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            return false;
        }
    }

    public void unlock(SecurityPin securityPin, boolean rlsPressNeeded) {
        unlock(securityPin, LogObjectData.Interface.SERVER, rlsPressNeeded);
    }

    /**
     * Mirrors lock, using the unlock flag, the unlock events and the unlock action type, with the
     * same return contract.
     */
    public final boolean unlock(SecurityPin securityPin, LogObjectData.Interface interfaceType, boolean rlsPressNeeded) {

        debugLogManager.logNewAction("UNLOCK", interfaceType);

        if(!this.unlockActionRunning) {
            this.unlockActionRunning = true;

            if(interfaceType == LogObjectData.Interface.WATCH)
                EventBus.getDefault().post(new SmartwatchTriggeredActionEvent.UpdateUnlock());
            else
                EventBus.getDefault().post(new Menu.RemoteUnlock());

            RequestOriginator requestOriginator = sessionContext.currentVinAndUser();
            String vehicleName = sessionContext.getCurrentUser().getActiveVehicleMetadata().getAlias(context);

            final LockUnlockResult ret = lockUnlockService.unlock(requestOriginator, securityPin, rlsPressNeeded, vehicleName);
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            this.unlockActionRunning = false;

            if(ret != LockUnlockResult.NONE)
            {
                EventBus.getDefault().post(DataChangedEvent.forService(Service.REMOTE_LOCK_UNLOCK));
                return true;
            }

            updateVehicleStatus(LockUnlockAction.ActionType.UNLOCK, requestOriginator);

            return true;

        } else {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            return false;
        }
    }

    /**
     * Fetches the actions for actionType, rewrites the body status of the vehicle status object
     * read at the start, and passes that object to the vehicle updater. An error response, a
     * response that is invalid for the vehicle's door layout, an unsuccessful first action, or a
     * first action of the other type all lead to a cleared body status marked INVALID.
     */
    private void updateVehicleStatus(LockUnlockAction.ActionType actionType, RequestOriginator requestOriginator) {
        VehicleStatus vehicleStatus = dataSyncManager.getCurrentVehicle().getVehicleStatus();

        //Fetch lock/unlock status update vehicle status
        final ActionsResponse actionsResponse;
        if (actionType == LockUnlockAction.ActionType.LOCK) {
            actionsResponse = lockUnlockService.fetchLockActions(requestOriginator);
        } else {
            actionsResponse = lockUnlockService.fetchUnlockActions(requestOriginator);
        }

        if (actionsResponse.isError()) {
            vehicleStatus.clearBodyStatus();
            vehicleStatus.getBodyStatus().centralLockStatus = CentralLockStatus.INVALID;

        } else {
            // Update vehicleStatus with action status
            final Action action = actionsResponse.getFirstAction();
            // The conditions short-circuit in order, so the first action is checked for success
            // and type only when the response is valid for the door layout.
            if (actionsResponse.isInvalid(dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleStatus().doorLayout) ||
                    !action.isSuccessful() ||
                    action.getActionType() != actionType) {
                vehicleStatus.clearBodyStatus();
                vehicleStatus.getBodyStatus().centralLockStatus = CentralLockStatus.INVALID;
            } else {
                // updateBodyStatus runs before this assignment, so it still reads the old
                // components of the current vehicle's body status.
                vehicleStatus.bodyStatus = updateBodyStatus(action, actionsResponse.getSteeringWheelSide());
            }
        }

        // Update vehicleStatus with action status or error (clear current status)
        vehicleUpdater.updateVehicleStatus(vehicleStatus, requestOriginator, true);
    }

    /**
     * Builds a new body status instead of editing the old one. The carried-over component types
     * come from the cached status, and all other components come from the action's lock status,
     * placed according to the steering wheel side.
     */
    private BodyStatus updateBodyStatus(Action lockUnlockAction, final ActionsResponse.SteeringWheelSide steeringWheelSide) {
        BodyStatus bodyStatus = new BodyStatus();

        // The lock/unlock action status does not contain all required vehicle components
        // (e.g. windows, sunroof).
        // So we need to preserve those vehicle components from the existing vehicle status
        // and combine them with the returned lock/unlock action status.
        final List<VehicleComponent> vehicleComponents = new ArrayList<>();
        // Only WINDOW, PARKING_LIGHTS, SUNROOF and CONVERTIBLETOP entries are kept. For example, a
        // cached list of a door, a window and the sunroof keeps the window and the sunroof, and
        // door entries then come only from the action's components.
        for (VehicleComponent vehicleComponent : dataSyncManager.getCurrentVehicle().getVehicleStatus().getBodyStatus().vehicleComponents) {
            if (vehicleComponent.type != VehicleComponentType.WINDOW
                    && vehicleComponent.type != VehicleComponentType.PARKING_LIGHTS
                    && vehicleComponent.type != VehicleComponentType.SUNROOF
                    && vehicleComponent.type != VehicleComponentType.CONVERTIBLETOP) {
                continue;
            }
            vehicleComponents.add(vehicleComponent);
        }

        // Update vehicle components from action status
        vehicleComponents.addAll(lockUnlockAction.getLockStatus().getVehicleComponents(steeringWheelSide));
        bodyStatus.vehicleComponents = vehicleComponents;

        // Set central lock status.
        final RemoteVehicleStatusFeature.DoorLayout doorLayout = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleStatus().doorLayout;
        // The checks run in order: fully closed and locked wins, otherwise a lock status that is
        // invalid for this door layout gives INVALID, and anything else counts as UNLOCKED.
        if (lockUnlockAction.getLockStatus().areAllDoorsClosedAndLocked(doorLayout, steeringWheelSide)) {
            bodyStatus.centralLockStatus = CentralLockStatus.LOCKED;
        } else if (lockUnlockAction.getLockStatus().isInvalid(doorLayout, steeringWheelSide)) {
            bodyStatus.centralLockStatus = CentralLockStatus.INVALID;
        } else {
            bodyStatus.centralLockStatus = CentralLockStatus.UNLOCKED;
        }

        return bodyStatus;
    }

    /**
     * True only when the build variant enables IdNow and the vehicle's lock/unlock feature
     * requires security level HG3 for this action type without that level being reached yet; any
     * other action type yields false.
     */
    public final boolean shouldStartVideoIdent(LockUnlockAction.ActionType actionType) {
        if (!Variant.isIdNowEnabled()) {
            return false;
        }

        LockUnlockFeature featureLockUnlock = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureLockUnlock();
        if (actionType == LockUnlockAction.ActionType.LOCK) {
            return featureLockUnlock.isLockSecurityLevelHG3() && !featureLockUnlock.isLockSecurityLevelReached();
        } else if (actionType == LockUnlockAction.ActionType.UNLOCK) {
            return featureLockUnlock.isUnlockSecurityLevelHG3() && !featureLockUnlock.isUnlockSecurityLevelReached();
        }
        return false;
    }

}
