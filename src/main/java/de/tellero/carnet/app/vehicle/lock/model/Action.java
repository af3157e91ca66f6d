/*
 * Holds one action entry from the XML response: the operation text, result code and lock status.
 * The getters turn these into enum and boolean views, and the validity check hands off to
 * LockStatus once the operation is recognised.
 */
package de.tellero.carnet.app.vehicle.lock.model;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "action", strict = false)
public class Action implements Cloneable {

    /**
     * Result code that means success. A missing rluResult element leaves the field at 0, so
     * isSuccessful then returns false.
     */
    private static int SUCCESS = 1;

    @Element(name = "operation", required = false)
    private String actionType;

    @Element(name = "timestamp", required = false)
    private String timestamp;

    @Element(name = "bsError", required = false)
    private String bsError;

    @Element(name = "mbbUserId", required = false)
    private String mbbUserId;

    @Element(name = "channel", required = false)
    private String channel;

    @Element(name = "rluResult", required = false)
    private int rluResult;

    @Element(name = "lockStatus", required = false)
    private LockStatus lockStatus;

    public LockUnlockAction.ActionType getActionType() {
        return LockUnlockAction.ActionType.fromValue(actionType);
    }

    public LockStatus getLockStatus() {
        return lockStatus;
    }

    public boolean isSuccessful() {
        return rluResult == SUCCESS;
    }

    /**
     * Any operation text other than lock or unlock maps to UNKNOWN and makes the action invalid,
     * as does a missing lockStatus element.
     */
    public boolean isInvalid(RemoteVehicleStatusFeature.DoorLayout doorLayout, ActionsResponse.SteeringWheelSide steeringWheelSide) {
        if (getActionType() == LockUnlockAction.ActionType.UNKNOWN || lockStatus == null) {
            return true;
        }

        return lockStatus.isInvalid(doorLayout, steeringWheelSide);
    }

}
