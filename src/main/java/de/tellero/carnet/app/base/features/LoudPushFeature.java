/*
 * Abstract base for features that carry a loud push flag. The flag is read once, at construction,
 * from the PARAM_LOUD_PUSH parameter of the subclass's service, and is true only for a "true"
 * value in any case.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.Parameter;

public abstract class LoudPushFeature extends Feature{
    private final boolean isLoudPushEnabled = isParameterTrue(Parameter.ParameterType.PARAM_LOUD_PUSH);

    protected LoudPushFeature(Service service, OperationList operationList) {
        super(service, operationList);
    }

    public final boolean isLoudPushEnabled(){
        return this.isLoudPushEnabled;
    }
}
