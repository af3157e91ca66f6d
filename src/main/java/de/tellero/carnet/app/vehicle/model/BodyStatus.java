/*
 * Holds a vehicle's list of body components and its central lock state. getComponent finds a
 * component by type and position, and clone gives a deep copy whose list holds clones of each
 * component.
 */
package de.tellero.carnet.app.vehicle.model;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

public final class BodyStatus implements Cloneable {
    public List<VehicleComponent> vehicleComponents;
    public CentralLockStatus centralLockStatus;

    public final CentralLockStatus getCentralLockStatus() {
        // A null lock state is read as INVALID, so this getter never returns null.
        return (centralLockStatus == null) ? CentralLockStatus.INVALID : centralLockStatus;
    }

    public BodyStatus() {
        this.vehicleComponents = new ArrayList<>();
    }

    @Override public final BodyStatus clone() {
        BodyStatus copy;
        try {
            copy = (BodyStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            copy = new BodyStatus();
            copy.centralLockStatus = centralLockStatus;
            L.e(e);
        }

        // super.clone copies only the list reference, so a new list of cloned components keeps the
        // copy independent. With a null source list, the copy stays null on the super.clone path
        // but holds an empty list on the fallback path.
        if (vehicleComponents != null) {
            List<VehicleComponent> componentsCopy = new ArrayList<>();
            for (VehicleComponent vehicleComponent : vehicleComponents) {
                componentsCopy.add(vehicleComponent.clone());
            }
            copy.vehicleComponents = componentsCopy;
        }

        return copy;
    }

    public final VehicleComponent getComponent(VehicleComponentType type, VehicleComponentPosition position) {
        // Returns the first match in list order, or null when none matches.
        for (VehicleComponent vehicleComponent : vehicleComponents) {
            if (vehicleComponent.type == type && vehicleComponent.position == position) {
                return vehicleComponent;
            }
        }

        return null;
    }
}
