/*
 * Top-level lock status response holding the steering wheel side as text and the nested actions.
 * isInvalid checks from the outside in: first that actions exist, then that the side is known,
 * then the actions and their door states against the given layout.
 */
package de.tellero.carnet.app.vehicle.lock.model;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

@Root(name = "actionsResponse", strict = false)
public class ActionsResponse extends ModelBase {

    @Element(name = "vin", required = false)
    private String vin;

    @Element(name = "steeringWheelSide", required = false)
    private String steeringWheelSide;

    @Element(name = "actions", required = false)
    private Actions actions;

    @Element(name = "doorModel", required = false)
    private String doorModel;

    public Action getFirstAction() {
        if (actions == null) {
            return null;
        } else {
            return actions.getFirstAction();
        }
    }

    public SteeringWheelSide getSteeringWheelSide() {
        return SteeringWheelSide.fromValue(steeringWheelSide);
    }

    /**
     * The side is resolved before delegating because the door checks use it to put driver and
     * co-driver doors on physical sides; an unrecognised side ends the check here as invalid.
     */
    public boolean isInvalid(RemoteVehicleStatusFeature.DoorLayout doorLayout) {
         if (actions == null) {
             return true;
         }

        SteeringWheelSide steeringWheelSide = getSteeringWheelSide();
        if (steeringWheelSide == SteeringWheelSide.UNKNOWN) {
            return true;
        }

        return actions.isInvalid(doorLayout, steeringWheelSide);
    }

    public enum SteeringWheelSide {
        LEFT("left"),
        RIGHT("right"),
        UNKNOWN("unknown");

        private final String value;

        private SteeringWheelSide(String stringValue) {
            this.value = stringValue;
        }

        public final String value() {
            return this.value;
        }

        /**
         * Matching is exact and case-sensitive, so null or "Left" fall through to UNKNOWN; the
         * literal "unknown" also matches UNKNOWN.
         */
        public static SteeringWheelSide fromValue(String stringValue) {
            for (SteeringWheelSide e : SteeringWheelSide.values()) {
                if (e.value.equals(stringValue)) {
                    return e;
                }
            }

            return UNKNOWN;
        }
    }
}
