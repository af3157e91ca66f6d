/*
 * Remote lock and unlock feature; the inherited availability rules apply to the REMOTE_LOCK_UNLOCK
 * service. At construction its fields record whether lock and unlock are enabled, whether the
 * current security level meets each one's requirement, and whether each requires exactly HG_3.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;

public class LockUnlockFeature extends Feature {
    /**
     * Evaluated after the Feature constructor has stored the service and operation list; all six
     * values are false when the service is missing from the list.
     */
    private final boolean lockSupported = isOperationSupported(ServiceOperation.VEHICLE_LOCK);
    private final boolean unlockSupported = isOperationSupported(ServiceOperation.VEHICLE_UNLOCK);
    private final boolean lockSecurityLevelReached = isSecurityLevelReachedForOperation(ServiceOperation.VEHICLE_LOCK);
    private final boolean unlockSecurityLevelReached = isSecurityLevelReachedForOperation(ServiceOperation.VEHICLE_UNLOCK);
    private final boolean lockSecurityLevelHG3 = isSecurityLevelHG3Required(ServiceOperation.VEHICLE_LOCK);
    private final boolean unlockSecurityLevelHG3 = isSecurityLevelHG3Required(ServiceOperation.VEHICLE_UNLOCK);

    public LockUnlockFeature(OperationList operationList) {
        super(Service.REMOTE_LOCK_UNLOCK, operationList);
    }

    public boolean isLockSupported() {
        return lockSupported;
    }

    public boolean isUnlockSupported() {
        return unlockSupported;
    }

    public boolean isLockSecurityLevelReached() {
        return lockSecurityLevelReached;
    }

    public boolean isUnlockSecurityLevelReached() {
        return unlockSecurityLevelReached;
    }

    public boolean isLockSecurityLevelHG3(){
        return lockSecurityLevelHG3;
    }

    public boolean isUnlockSecurityLevelHG3(){
        return unlockSecurityLevelHG3;
    }
}
