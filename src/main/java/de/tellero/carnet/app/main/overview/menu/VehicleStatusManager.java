/*
 * Judges a vehicle's state for the overview menu: whether its status is unusable, whether any body
 * component calls for shouldShowRVS, and whether the car reads as locked. The instance methods
 * depend on the context and lockUnlockManager fields, which VehicleStatusManager_ assigns when it
 * builds an instance. shouldShowRVS and isOpen are static and use no instance state.
 */
package de.tellero.carnet.app.main.overview.menu;

import android.content.Context;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.utils.Preconditions;
import de.tellero.carnet.app.vehicle.lock.LockUnlockManager;
import de.tellero.carnet.app.vehicle.model.BodyStatus;
import de.tellero.carnet.app.vehicle.model.CentralLockStatus;
import de.tellero.carnet.app.vehicle.model.VehicleComponent;
import de.tellero.carnet.app.vehicle.model.VehicleComponentStatus;

public class VehicleStatusManager {
    /**
     * Read by isVehicleLocked to report "not locked" while a lock or unlock request is still
     * running.
     */
    public LockUnlockManager lockUnlockManager;
    /**
     * Needed by isStatusInvalid for the image lookup, so it must be set before that method is
     * called.
     */
    Context context;

    /**
     * A null vehicle counts as invalid; otherwise any one of the four checks is enough, so a
     * default vehicle with valid status is still invalid.
     */
    public final boolean isStatusInvalid(Vehicle vehicle) {
        if (vehicle == null) {
            return true;
        }
        VehicleModel vehicleModel = vehicle.getMetadata().getVehicleModel();
        return vehicle.getVehicleStatus().isInvalid()
                || vehicleModel.isDefaultVehicle()
                || !vehicleModel.hasVehicleRvsImages(context)
                || vehicle.getMetadata().getFeatureVehicleStatus().engineType == RemoteVehicleStatusFeature.EngineType.UNKNOWN;
    }

    /**
     * Returns on the first match. Parking lights count whatever their status, while a sunroof,
     * window or convertible top counts only when window state is supported. For example, an open
     * sunroof alone with isWindowStateSupported false gives false.
     */
    public static boolean shouldShowRVS(Vehicle vehicle) {

        BodyStatus bodyStatus = vehicle.getVehicleStatus().getBodyStatus();
        boolean isWindowStateAvailable = vehicle.getMetadata().getFeatureVehicleStatus().isWindowStateSupported;

        for (VehicleComponent vehicleComponent : bodyStatus.vehicleComponents) {
            switch (vehicleComponent.type) {
                case BONNET:
                case TRUNK:
                case DOOR:
                    if (isOpen(vehicleComponent.status)) {
                        return true;
                    }
                    break;
                case CONVERTIBLETOP:
                case SUNROOF:
                case WINDOW:
                    if (isWindowStateAvailable && isOpen(vehicleComponent.status)) {
                        return true;
                    }
                    break;
                case PARKING_LIGHTS:
                    return true;
            }
        }
        return false;
    }

    private static boolean isOpen(VehicleComponentStatus vehicleComponentStatus) {
        return (vehicleComponentStatus == VehicleComponentStatus.OPEN);
    }

    /**
     * Every unusable-state check yields false, which callers cannot tell apart from "unlocked".
     */
    public final boolean isVehicleLocked(Vehicle vehicle) {
        if (!vehicle.getMetadata().getFeatureVehicleStatus().isAvailable()
                || vehicle.getVehicleStatus().isInvalid()
                || vehicle.getMetadata().getFeatureVehicleStatus().engineType == RemoteVehicleStatusFeature.EngineType.UNKNOWN
                || lockUnlockManager.lockActionRunning
                || lockUnlockManager.unlockActionRunning) {

            return false;
        }
        Preconditions.checkArgumentNotNull(vehicle, "Argument >vehicle< must not be null");

        CentralLockStatus centralLockStatus =
                vehicle.getVehicleStatus().getBodyStatus().getCentralLockStatus();

        // Only LOCKED counts; any other central lock value reads as unlocked.
        return centralLockStatus == CentralLockStatus.LOCKED;
    }
}
