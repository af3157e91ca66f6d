/*
 * Wraps the inline list of action elements and passes lookups and validity checks to its first
 * entry.
 */
package de.tellero.carnet.app.vehicle.lock.model;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "actions", strict = false)
public class Actions implements Cloneable {

    @ElementList(entry = "action", inline = true, required = false)
    private List<Action> actions;

    /**
     * Returns null when no action element was present; later entries in the list are not read
     * here.
     */
    public Action getFirstAction() {
        if (actions == null) {
            return null;
        } else {
            return actions.get(0);
        }
    }

    public boolean isInvalid(RemoteVehicleStatusFeature.DoorLayout doorLayout, ActionsResponse.SteeringWheelSide steeringWheelSide) {
        if (getFirstAction() == null) {
            return true;
        }

        return getFirstAction().isInvalid(doorLayout, steeringWheelSide);
    }
}
