/*
 * Request body for a remote lock or unlock: a single action element whose text is the lowercase
 * value of an ActionType. It is built from a service operation and read back through the same
 * enum, which Action also uses to interpret the operation in a response.
 */
package de.tellero.carnet.app.vehicle.lock.model;

import de.tellero.carnet.app.state.vehicle.ServiceOperation;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "rluAction")
@Namespace(reference = "http://carmaker.example/connect/rlu")
public class LockUnlockAction {

    @Element
    private String action;

    private static LockUnlockAction createLockAction() {
        LockUnlockAction action = new LockUnlockAction();
        action.setAction(LockUnlockAction.ActionType.LOCK);

        return action;
    }

    private static LockUnlockAction createUnlockAction() {
        LockUnlockAction action = new LockUnlockAction();
        action.setAction(LockUnlockAction.ActionType.UNLOCK);

        return action;
    }

    /**
     * Only VEHICLE_LOCK and VEHICLE_UNLOCK produce a request; any other operation, or null,
     * returns null, so callers must check the result.
     */
    public static LockUnlockAction create(ServiceOperation serviceOperation) {
        if (serviceOperation == ServiceOperation.VEHICLE_LOCK) {
            return LockUnlockAction.createLockAction();
        } else if (serviceOperation == ServiceOperation.VEHICLE_UNLOCK) {
            return LockUnlockAction.createUnlockAction();
        }

        return null;
    }

    public LockUnlockAction.ActionType getAction() {
        return LockUnlockAction.ActionType.fromValue(action);
    }

    /**
     * Stores the enum's text, so LOCK becomes "lock"; a null argument throws a
     * NullPointerException.
     */
    public void setAction(LockUnlockAction.ActionType action) {
        this.action = action.value();
    }

    public enum ActionType {
        LOCK("lock"),
        UNLOCK("unlock"),
        UNKNOWN("unknown");

        private final String value;

        private ActionType(String stringValue) {
            this.value = stringValue;
        }

        public final String value() {
            return this.value;
        }

        /**
         * Exact, case-sensitive match on the text; null or unrecognised text gives UNKNOWN.
         */
        public static LockUnlockAction.ActionType fromValue(String stringValue) {
            for (LockUnlockAction.ActionType e : LockUnlockAction.ActionType.values()) {
                if (e.value.equals(stringValue)) {
                    return e;
                }
            }

            return UNKNOWN;
        }
    }
}
