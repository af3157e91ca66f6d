/*
 * Pairs a body part's type, position and status, and reports that status adjusted for door layout
 * and window support. Slots that the layout or settings rule out are reported as CLOSED instead of
 * their real status. clone gives a shallow copy, which is enough because all three fields hold
 * enum values.
 */
package de.tellero.carnet.app.vehicle.model;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature.DoorLayout;
import de.tellero.carnet.app.utils.L;

public final class VehicleComponent implements Cloneable {
    public VehicleComponentType type;
    public VehicleComponentPosition position;
    public VehicleComponentStatus status;

    public VehicleComponent(VehicleComponentType vehicleComponentType, VehicleComponentPosition vehicleComponentPosition, VehicleComponentStatus vehicleComponentStatus) {
        this.type = vehicleComponentType;
        this.position = vehicleComponentPosition;
        this.status = vehicleComponentStatus;
    }

    public final VehicleComponentStatus getModifiedVehicleComponentStatus(DoorLayout doorLayout, boolean isWindowStatusSupported) {
        return isVehicleComponentValid(doorLayout, isWindowStatusSupported) ? status : VehicleComponentStatus.CLOSED;
    }

    /**
     * Windows are ruled out when window status is unsupported. The rear-right slot is ruled out
     * for TWO_DOORS_NO_TRUNK or TWO_DOORS_ONE_SLIDE_DOOR_LEFT, and the rear-left slot for
     * TWO_DOORS_NO_TRUNK or TWO_DOORS_ONE_SLIDE_DOOR_RIGHT. For example, an OPEN rear-left door
     * with TWO_DOORS_ONE_SLIDE_DOOR_RIGHT is reported as CLOSED.
     */
    private boolean isVehicleComponentValid(DoorLayout doorLayout, boolean isWindowStatusSupported) {
        if (type == VehicleComponentType.WINDOW && !isWindowStatusSupported) {
            return false;
        }

        if (position == VehicleComponentPosition.REARRIGHT && (doorLayout == DoorLayout.TWO_DOORS_NO_TRUNK ||
                doorLayout == DoorLayout.TWO_DOORS_ONE_SLIDE_DOOR_LEFT)) {
            return false;
        }

        return position != VehicleComponentPosition.REARLEFT || (doorLayout != DoorLayout.TWO_DOORS_NO_TRUNK &&
                doorLayout != DoorLayout.TWO_DOORS_ONE_SLIDE_DOOR_RIGHT);
    }

    @Override public final VehicleComponent clone() {
        VehicleComponent copy;
        try {
            copy = (VehicleComponent) super.clone();
        } catch (Exception e) {
            L.e(e);

            copy = new VehicleComponent(type, position, status);
        }

        return copy;
    }

    @Override public final String toString() {
        return "VehicleComponent{" +
                "type=" + type +
                ", position=" + position +
                ", status=" + status +
                '}';
    }
}
