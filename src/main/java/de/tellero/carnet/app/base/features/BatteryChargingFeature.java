/*
 * Reads the battery-charging service's settings from an operation list once, in the constructor,
 * into final fields that the getters return. Most flags come from boolean parameters, and one
 * comes from whether the charging-settings operation is supported. The maximum charging current
 * comes from a numeric parameter and defaults to 16.
 */
package de.tellero.carnet.app.base.features;

import com.google.common.base.MoreObjects;
import com.google.common.primitives.Ints;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.Parameter;

public class BatteryChargingFeature extends LoudPushFeature {
    private final boolean loudPushForChargingCompletedEnabled;
    private final int maxChargingAmpere;
    private final boolean isMaxCurrentAmpereSimplified;
    private final boolean isRemainingChargingTimeLimited;
    private final boolean isMaxChargingCurrentAvailable;
    private final boolean isChangeChargeMode;
    private final boolean isHideCruisingRangeElectric;

    public BatteryChargingFeature(OperationList operationList) {
        super(Service.REMOTE_BATTERY_CHARGING, operationList);
        loudPushForChargingCompletedEnabled = isParameterTrue(Parameter.ParameterType.PARAM_LOUD_PUSH_COMPLETED);
        maxChargingAmpere = getParamMaxChargingAmpere();
        isMaxCurrentAmpereSimplified = isParameterTrue(Parameter.ParameterType.PARAM_MAX_CURRENT_REDUCED);
        isRemainingChargingTimeLimited = isParameterTrue(Parameter.ParameterType.PARAM_E_UP_REMAINING_CHARGING_TIME);
        // Unlike the other flags, this depends on an operation being supported, not on a parameter
        // value; supportsMaxChargingCurrent returns it.
        isMaxChargingCurrentAvailable = isOperationSupported(ServiceOperation.RBC_CHARGING_SETTINGS);
        isChangeChargeMode = isParameterTrue(Parameter.ParameterType.PARAM_CHANGE_CHARGE_MODE);
        isHideCruisingRangeElectric = isParameterTrue(Parameter.ParameterType.PARAM_HIDE_CRUISING_RANGE_ELECTRIC);
    }

    /**
     * Returns 16 when the parameter is absent or is not an integer, because Ints.tryParse yields
     * null for such text and firstNonNull then picks the default; for example "32" gives 32 and
     * "32A" gives 16.
     */
    private int getParamMaxChargingAmpere() {
        String value = getParameter(Parameter.ParameterType.PARAM_MAX_CHARGING);
        if (value == null) {
            return 16;
        }

        return MoreObjects.firstNonNull(Ints.tryParse(value), 16);
    }

    public boolean isLoudPushForChargingCompletedEnabled() {
        return loudPushForChargingCompletedEnabled;
    }

    /**
     * Holds 16 unless the parameter held a parseable integer.
     */
    public int getMaxChargingAmpere() {
        return maxChargingAmpere;
    }

    public boolean isMaxCurrentAmpereSimplified() {
        return isMaxCurrentAmpereSimplified;
    }

    public boolean isRemainingChargingTimeLimited() {
        return isRemainingChargingTimeLimited;
    }

    public boolean supportsMaxChargingCurrent() {
        return isMaxChargingCurrentAvailable;
    }

    public boolean isChangeChargeMode() {
        return isChangeChargeMode;
    }

    public boolean isHideCruisingRangeElectric() {
        return isHideCruisingRangeElectric;
    }
}
