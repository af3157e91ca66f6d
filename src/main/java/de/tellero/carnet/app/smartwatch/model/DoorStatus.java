/*
 * Records as booleans whether each of the four doors, the engine hood and the trunk is open, plus
 * a three-state convertible top. The record is built one vehicle component at a time through
 * setStatus. Door and hood fields start false.
 */
package de.tellero.carnet.app.smartwatch.model;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.vehicle.model.VehicleComponent;
import de.tellero.carnet.app.vehicle.model.VehicleComponentPosition;
import de.tellero.carnet.app.vehicle.model.VehicleComponentStatus;
import de.tellero.carnet.app.vehicle.model.VehicleComponentType;

public final class DoorStatus {
    private boolean frontLeft;
    private boolean frontRight;
    private boolean rearLeft;
    private boolean rearRight;
    private boolean engineHood;
    private boolean trunk;
    /**
     * The only field that can become null, which happens when the top's status is neither OPEN nor
     * CLOSED.
     */
    private Boolean convertibleTop = Boolean.FALSE;

    public DoorStatus() {
    }

    /**
     * Each call changes at most one field, chosen by the component's type and door position, so
     * calling it once per component builds the full picture. Other types and positions change
     * nothing. A null type or position throws NullPointerException in the switch.
     */
    public final void setStatus(RemoteVehicleStatusFeature vehicleStatus, final VehicleComponent vehicleComponent) {
        boolean isWindowStateSupported = vehicleStatus.isWindowStateSupported;
        RemoteVehicleStatusFeature.DoorLayout doorLayout = vehicleStatus.doorLayout;


        VehicleComponentType type = vehicleComponent.type;
        VehicleComponentPosition position = vehicleComponent.position;
        // The raw status is first adjusted by the component itself, using the door layout and the
        // window-support flag. The adjusted value is what decides every case below.
        VehicleComponentStatus modifiedVehicleComponentStatus = vehicleComponent.getModifiedVehicleComponentStatus(doorLayout, isWindowStateSupported);

        switch (type) {
            case DOOR:
                switch (position) {
                    case FRONTLEFT:
                        frontLeft = isOpen(modifiedVehicleComponentStatus);
                        break;
                    case FRONTRIGHT:
                        frontRight = isOpen(modifiedVehicleComponentStatus);
                        break;
                    case REARLEFT:
                        rearLeft = isOpen(modifiedVehicleComponentStatus);
                        break;
                    case REARRIGHT:
                        rearRight = isOpen(modifiedVehicleComponentStatus);
                        break;
                }
                break;

            case BONNET:
                engineHood = isOpen(modifiedVehicleComponentStatus);
                break;
            case TRUNK:
                trunk = isOpen(modifiedVehicleComponentStatus);
                break;
            case CONVERTIBLETOP:
                // CLOSED gives false, OPEN gives true, and anything else gives null. INVALID
                // therefore yields null here, while for doors it counts as open.
                if (modifiedVehicleComponentStatus == VehicleComponentStatus.CLOSED) {
                    this.convertibleTop = false;
                } else if (modifiedVehicleComponentStatus == VehicleComponentStatus.OPEN) {
                    this.convertibleTop = true;
                } else {
                    this.convertibleTop = null;
                }
                break;
        }
    }

    /**
     * INVALID counts as open: a trunk reporting INVALID sets trunk to true, while CLOSED or any
     * other status gives false.
     */
    private static boolean isOpen(VehicleComponentStatus status) {
        return status == VehicleComponentStatus.OPEN || status == VehicleComponentStatus.INVALID;
    }
}
