/*
 * Turns the parsed door, lid and boot states of one lock status into display components and two
 * layout-aware verdicts: whether every relevant opening is closed and locked, and whether the data
 * that layout needs is missing or flagged invalid. The steering wheel side decides which physical
 * side the driver and co-driver doors are on. The door layout decides which rear doors take part
 * and whether the boot does. The per-door helpers treat an absent door element as not closed and
 * locked, and as invalid.
 */
package de.tellero.carnet.app.vehicle.lock.model;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.model.VehicleComponent;
import de.tellero.carnet.app.vehicle.model.VehicleComponentPosition;
import de.tellero.carnet.app.vehicle.model.VehicleComponentStatus;
import de.tellero.carnet.app.vehicle.model.VehicleComponentType;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LockStatus", strict = false)
public class LockStatus implements Cloneable {

    @Element(name = "driverDoor", required = false)
    private Door driverDoor;

    @Element(name = "coDriverDoor", required = false)
    private Door coDriverDoor;

    @Element(name = "driverRearDoor", required = false)
    private Door driverRearDoor;

    @Element(name = "coDriverRearDoor", required = false)
    private Door coDriverRearDoor;

    @Element(name = "boot", required = false)
    private Door boot;

    @Element(name = "frontLid", required = false)
    private Door frontLid;

    @Element(name = "flap", required = false)
    private Door flap;

    /**
     * Builds four doors, then the bonnet, then the boot, in that order. With LEFT the driver door
     * is FRONTLEFT. Any other side, UNKNOWN included after the warning, is treated as right-hand
     * drive, so the driver door becomes FRONTRIGHT and the driver rear door REARRIGHT.
     */
    public List<VehicleComponent> getVehicleComponents(ActionsResponse.SteeringWheelSide steeringWheelSide) {
        if (steeringWheelSide == ActionsResponse.SteeringWheelSide.UNKNOWN) {
            L.w("SteeringWheelSide is unknown");
        }

        List<VehicleComponent> vehicleComponents = new ArrayList<VehicleComponent>();
        if (steeringWheelSide == ActionsResponse.SteeringWheelSide.LEFT) {
            vehicleComponents.add(new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.FRONTLEFT, getVehicleComponentStatus(driverDoor)));
            vehicleComponents.add(new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.FRONTRIGHT, getVehicleComponentStatus(coDriverDoor)));
            vehicleComponents.add(new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.REARLEFT, getVehicleComponentStatus(driverRearDoor)));
            vehicleComponents.add(new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.REARRIGHT, getVehicleComponentStatus(coDriverRearDoor)));
        } else {
            vehicleComponents.add(new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.FRONTRIGHT, getVehicleComponentStatus(driverDoor)));
            vehicleComponents.add(new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.FRONTLEFT, getVehicleComponentStatus(coDriverDoor)));
            vehicleComponents.add(new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.REARRIGHT, getVehicleComponentStatus(driverRearDoor)));
            vehicleComponents.add(new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.REARLEFT, getVehicleComponentStatus(coDriverRearDoor)));
        }

        // frontLid is reported as the bonnet and boot as the trunk, neither with a position.
        vehicleComponents.add(new VehicleComponent(VehicleComponentType.BONNET, VehicleComponentPosition.NONE, getVehicleComponentStatus(frontLid)));
        vehicleComponents.add(new VehicleComponent(VehicleComponentType.TRUNK, VehicleComponentPosition.NONE, getVehicleComponentStatus(boot)));

        return vehicleComponents;
    }

    /**
     * The front doors are a precondition for every layout, so TWO_DOORS only needs the boot and
     * TWO_DOORS_NO_TRUNK passes once they hold. A null doorLayout makes the switch throw a
     * NullPointerException.
     */
    public boolean areAllDoorsClosedAndLocked(RemoteVehicleStatusFeature.DoorLayout doorLayout, ActionsResponse.SteeringWheelSide steeringWheelSide) {
        if (!areFrontDoorsClosedAndLocked()) {
            return false;
        }

        switch (doorLayout) {
            case FOUR_DOORS:
            case TWO_DOORS_TWO_SLIDE_DOORS:
                return areFrontDoorsClosedAndLocked() && isDriverRearDoorClosedAndLocked() && isCoDriverRearDoorClosedAndLocked() && isBootClosedAndLocked();
            case FOUR_DOORS_NO_TRUNK:
                return areFrontDoorsClosedAndLocked() && isDriverRearDoorClosedAndLocked() && isCoDriverRearDoorClosedAndLocked();
            case TWO_DOORS:
                return isBootClosedAndLocked();
            // In left-hand drive a left slide door is on the driver's side, so it is the driver
            // rear door there and the co-driver rear door otherwise; for example, RIGHT steering
            // with a left slide door checks coDriverRearDoor.
            case TWO_DOORS_ONE_SLIDE_DOOR_LEFT:
                if (steeringWheelSide == ActionsResponse.SteeringWheelSide.LEFT) {
                    return isDriverRearDoorClosedAndLocked() && isBootClosedAndLocked();
                } else {
                    return isCoDriverRearDoorClosedAndLocked() && isBootClosedAndLocked();
                }
            // Mirror of the left case: with LEFT steering, a right slide door is the co-driver
            // rear door.
            case TWO_DOORS_ONE_SLIDE_DOOR_RIGHT:
                if (steeringWheelSide == ActionsResponse.SteeringWheelSide.LEFT) {
                    return isCoDriverRearDoorClosedAndLocked() && isBootClosedAndLocked();
                } else {
                    return isDriverRearDoorClosedAndLocked() && isBootClosedAndLocked();
                }
            case TWO_DOORS_NO_TRUNK:
                return true;
        }

        // Layouts without a case above are reported as not all closed and locked.
        return false;
    }

    /**
     * Uses the same layout and slide-door side mapping as areAllDoorsClosedAndLocked, but tests
     * presence and validity instead of door state. Layouts without a case here, such as
     * TWO_DOORS_TWO_SLIDE_DOORS and TWO_DOORS_NO_TRUNK, reach the final false, so only the front
     * doors decide for them.
     */
    public boolean isInvalid(RemoteVehicleStatusFeature.DoorLayout doorLayout, ActionsResponse.SteeringWheelSide steeringWheelSide) {
        if (areFrontDoorsInvalid()) {
            return true;
        }

        switch (doorLayout) {
            case FOUR_DOORS:
                return isDriverRearDoorInvalid() || isCoDriverRearDoorInvalid() || isBootInvalid();
            case FOUR_DOORS_NO_TRUNK:
                return isDriverRearDoorInvalid() || isCoDriverRearDoorInvalid();
            case TWO_DOORS:
                return isBootInvalid();
            case TWO_DOORS_ONE_SLIDE_DOOR_LEFT:
                if (steeringWheelSide == ActionsResponse.SteeringWheelSide.LEFT) {
                    return isDriverRearDoorInvalid() || isBootInvalid();
                } else {
                    return isCoDriverRearDoorInvalid() || isBootInvalid();
                }
            case TWO_DOORS_ONE_SLIDE_DOOR_RIGHT:
                if (steeringWheelSide == ActionsResponse.SteeringWheelSide.LEFT) {
                    return isCoDriverRearDoorInvalid() || isBootInvalid();
                } else {
                    return isDriverRearDoorInvalid() || isBootInvalid();
                }
        }

        return false;
    }

    /**
     * Both front doors must be present, and each must report not open and locked. Because Door
     * answers true for a missing open attribute, such a door counts as open here.
     */
    private boolean areFrontDoorsClosedAndLocked() {
        if (driverDoor != null && coDriverDoor != null) {
            return !driverDoor.isOpen() && driverDoor.isLocked() && !coDriverDoor.isOpen() && coDriverDoor.isLocked();
        }

        return false;
    }

    private boolean isDriverRearDoorClosedAndLocked() {
        if (driverRearDoor == null) {
            return false;
        }

        return !driverRearDoor.isOpen() && driverRearDoor.isLocked();
    }

    private boolean isCoDriverRearDoorClosedAndLocked() {
        if (coDriverRearDoor == null) {
            return false;
        }

        return !coDriverRearDoor.isOpen() && coDriverRearDoor.isLocked();
    }

    private boolean isBootClosedAndLocked() {
        if (boot == null) {
            return false;
        }

        return !boot.isOpen() && boot.isLocked();
    }

    /**
     * Valid only when both front doors are present and neither reports itself invalid; any other
     * combination, including one missing door, is invalid.
     */
    private boolean areFrontDoorsInvalid() {
        if (driverDoor != null && !driverDoor.isInvalid() && coDriverDoor != null && !coDriverDoor.isInvalid()) {
            return false;
        }

        return true;
    }

    /**
     * A missing driver rear door counts as invalid, the same rule used for the co-driver rear door
     * and the boot.
     */
    private boolean isDriverRearDoorInvalid() {
        return driverRearDoor == null || (driverRearDoor != null && driverRearDoor.isInvalid());
    }

    private boolean isCoDriverRearDoorInvalid() {
        return coDriverRearDoor == null || (coDriverRearDoor != null && coDriverRearDoor.isInvalid());
    }

    private boolean isBootInvalid() {
        return boot == null || (boot != null && boot.isInvalid());
    }

    /**
     * Invalid takes precedence over open, so an invalid door that also reports open shows as
     * INVALID; a valid door that is not open shows CLOSED whatever its locked value.
     */
    private VehicleComponentStatus getVehicleComponentStatus(Door door) {
        // A door missing from the response counts as invalid
        if (door == null || door.isInvalid()) {
            return VehicleComponentStatus.INVALID;
        } else if (door.isOpen()) {
            return VehicleComponentStatus.OPEN;
        } else {
            return VehicleComponentStatus.CLOSED;
        }
    }
}
