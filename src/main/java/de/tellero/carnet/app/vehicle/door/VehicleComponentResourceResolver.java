/*
 * Turns a BodyStatus into an ordered list of drawable name parts for the car overlays.
 * getComponentResourceNames walks the components and remaps each status for the door layout and
 * window support. It drops windows, keeps rear windows on two-door layouts, and adds the window at
 * the same position right after a closed door or an unsupported component. toResourceNameParts
 * then joins type, position and status strings for each entry, and the list order becomes the
 * drawing order.
 */
package de.tellero.carnet.app.vehicle.door;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.vehicle.model.BodyStatus;
import de.tellero.carnet.app.vehicle.model.VehicleComponent;
import de.tellero.carnet.app.vehicle.model.VehicleComponentPosition;
import de.tellero.carnet.app.vehicle.model.VehicleComponentStatus;
import de.tellero.carnet.app.vehicle.model.VehicleComponentType;

import java.util.ArrayList;
import java.util.List;

public final class VehicleComponentResourceResolver {

    public static List<String> getComponentResourceNames(BodyStatus bodyStatus, RemoteVehicleStatusFeature.DoorLayout doorLayout, boolean windowSupported) {

        List<VehicleComponent> modifiedComponentList = new ArrayList<>();

        for (VehicleComponent component : bodyStatus.vehicleComponents) {

            VehicleComponentPosition position = component.position;
            VehicleComponentType type = component.type;

            // Every later decision uses this remapped status, never component.status directly.
            VehicleComponentStatus modifiedStatus = component.getModifiedVehicleComponentStatus(doorLayout, windowSupported);
            boolean isLeftRear = position == VehicleComponentPosition.REARLEFT;
            boolean isRightRear = position == VehicleComponentPosition.REARRIGHT;
            boolean isTwoDoorsWithRearWindows = (doorLayout == RemoteVehicleStatusFeature.DoorLayout.TWO_DOORS)
                    && (type == VehicleComponentType.WINDOW) && (isLeftRear || isRightRear);


            // These rear windows are listed on their own and skip the pairing with a window below.
            if (isTwoDoorsWithRearWindows) {
                modifiedComponentList.add(new VehicleComponent(type, position, modifiedStatus));
                continue;
            }

            // Every other window appears only through the pairing below. For example, an open
            // front-left door yields just the door entry, while a closed one yields the door
            // followed by its window.
            if (type == VehicleComponentType.WINDOW) {
                continue;
            }


            // A new VehicleComponent carries the remapped status, so the original component stays
            // unchanged.
            modifiedComponentList.add(new VehicleComponent(type, position, modifiedStatus));

            // if the door is closed or the component's status is not supported, we prefer to show the
            // status of the window at the same position
            boolean needToShowWindowIfAny = (type == VehicleComponentType.DOOR && modifiedStatus == VehicleComponentStatus.CLOSED)
                    || (modifiedStatus == VehicleComponentStatus.NOT_SUPPORTED);

            if (needToShowWindowIfAny) {
                // handle modifiedStatus of window component
                VehicleComponent windowComponent = bodyStatus.getComponent(VehicleComponentType.WINDOW, position);
                // Null when the body status has no window at this position; then only the
                // component itself is listed.
                if (windowComponent != null) {
                    VehicleComponentStatus windowModifiedStatus = windowComponent.getModifiedVehicleComponentStatus(doorLayout, windowSupported);
                    modifiedComponentList.add(new VehicleComponent(VehicleComponentType.WINDOW, position, windowModifiedStatus));
                }
            }

        }

        return toResourceNameParts(modifiedComponentList);
    }

    /**
     * Concatenates the type string, the position part and the status part with no separator, one
     * name part per component, keeping the input order.
     */
    private static List<String> toResourceNameParts(List<VehicleComponent> vehicleComponentList) {

        List<String> resourceNameParts = new ArrayList<>();

        for (VehicleComponent component : vehicleComponentList) {

            resourceNameParts.add(component.type.type +
                    component.position.drawableStringPart +
                    component.status.drawableStringPart);
        }

        return resourceNameParts;
    }
}
