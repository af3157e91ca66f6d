/*
 * Captures the pre-trip climatisation service's capabilities from an operation list as final
 * flags, set once in the constructor. Some come from parameters, others from which operations are
 * supported or have reached their security level. Two derived checks combine the mirror-window
 * precondition and the four zone-setting flags (front left, front right, rear left, rear right);
 * the remaining getters return single stored flags.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.Parameter;

public class ClimaterFeature extends LoudPushFeature {
    private final boolean isHideOffgridClima;
    private final boolean isStartWindowHeatingSupported;
    private final boolean isStopWindowHeatingSupported;
    private final boolean isAuxHeatingSupported;
    private final boolean isSecurityLevelForAuxHeatingReached;
    private final boolean isAllowClimaSourceSelectionByVehicle;
    private final boolean isMirrorWindowHeatingPreconditionSupported;
    private final boolean isComfortClimaZoneSettingFrontLeftSupported;
    private final boolean isComfortClimaZoneSettingFrontRightSupported;
    private final boolean isComfortClimaZoneSettingRearLeftSupported;
    private final boolean isComfortClimaZoneSettingRearRightSupported;
    private final boolean temperatureNotForTimer;

    public ClimaterFeature(OperationList operationList) {
        super(Service.REMOTE_PRETRIP_CLIMATISATION, operationList);
        isHideOffgridClima = isParameterTrue(Parameter.ParameterType.PARAM_HIDE_OFFGRID_CLIMA);
        isStartWindowHeatingSupported = isOperationSupported(ServiceOperation.RPC_START_WINDOW_HEATING);
        isStopWindowHeatingSupported = isOperationSupported(ServiceOperation.RPC_STOP_WINDOW_HEATING);
        // Support and security level for the same auxiliary start operation are stored separately,
        // so the two flags can differ.
        isAuxHeatingSupported = isOperationSupported(ServiceOperation.RPC_START_CLIMA_AU);
        isSecurityLevelForAuxHeatingReached = isSecurityLevelReachedForOperation(ServiceOperation.RPC_START_CLIMA_AU);
        isAllowClimaSourceSelectionByVehicle = isParameterTrue(Parameter.ParameterType.PARAM_ALLOW_CLIMA_SOURCE_SELECTION_BY_VEHICLE);
        isMirrorWindowHeatingPreconditionSupported = isParameterTrue(Parameter.ParameterType.PARAM_MIRROR_WINDOW_HEATING_VOKO);
        isComfortClimaZoneSettingFrontLeftSupported = isParameterTrue(Parameter.ParameterType.PARAM_CLIMA_ZONE_SETTING_FL);
        isComfortClimaZoneSettingFrontRightSupported = isParameterTrue(Parameter.ParameterType.PARAM_CLIMA_ZONE_SETTING_FR);
        isComfortClimaZoneSettingRearLeftSupported = isParameterTrue(Parameter.ParameterType.PARAM_CLIMA_ZONE_SETTING_RL);
        isComfortClimaZoneSettingRearRightSupported = isParameterTrue(Parameter.ParameterType.PARAM_CLIMA_ZONE_SETTING_RR);
        temperatureNotForTimer = isParameterTrue(Parameter.ParameterType.PARAM_TEMPERATURE_NOT_FOR_TIMER);
    }

    /**
     * True if any of the four zone settings or the mirror-window precondition is supported, so it
     * is true whenever isAnyClimaZoneSettingSupported is. For example, with only the mirror-window
     * parameter true, this returns true and that check returns false.
     */
    public boolean isExtendedClimatisation() {
        return isMirrorWindowHeatingPreconditionSupported ||
                isComfortClimaZoneSettingRearRightSupported ||
                isComfortClimaZoneSettingRearLeftSupported ||
                isComfortClimaZoneSettingFrontRightSupported ||
                isComfortClimaZoneSettingFrontLeftSupported;

    }

    /**
     * Same check as isExtendedClimatisation without the mirror-window precondition; one zone flag
     * is enough.
     */
    public boolean isAnyClimaZoneSettingSupported() {
        return isComfortClimaZoneSettingRearRightSupported ||
                isComfortClimaZoneSettingRearLeftSupported ||
                isComfortClimaZoneSettingFrontRightSupported ||
                isComfortClimaZoneSettingFrontLeftSupported;

    }

    /**
     * Set from the PARAM_TEMPERATURE_NOT_FOR_TIMER parameter in the constructor.
     */
    public boolean isTemperatureNotForTimer() {
        return temperatureNotForTimer;
    }
    public boolean isMirrorWindowHeatingPreconditionSupported() {
        return isMirrorWindowHeatingPreconditionSupported;
    }

    public boolean isAllowClimaSourceSelectionByVehicle() {
        return isAllowClimaSourceSelectionByVehicle;
    }

    /**
     * Comes from a parameter, unlike the window-heating and aux getters below, which come from
     * operation support.
     */
    public boolean isHideOffgridClima() {
        return isHideOffgridClima;
    }

    public boolean isStartWindowHeatingSupported() {
        return isStartWindowHeatingSupported;
    }

    public boolean isStopWindowHeatingSupported() {
        return isStopWindowHeatingSupported;
    }

    public boolean isAuxHeatingSupported() {
        return isAuxHeatingSupported;
    }

    /**
     * Reflects isSecurityLevelReachedForOperation for the auxiliary start operation, not whether
     * that operation is supported.
     */
    public boolean isSecurityLevelForAuxHeatingReached() {
        return isSecurityLevelForAuxHeatingReached;
    }

    /**
     * Returns the same field as isMirrorWindowHeatingPreconditionSupported, so the two always
     * agree.
     */
    public boolean isMirrorHeatingPreconditionSupported() {
        return isMirrorWindowHeatingPreconditionSupported;
    }

    /**
     * Each zone getter returns its single parameter flag; the two aggregate checks above read the
     * same four fields.
     */
    public boolean isComfortClimaZoneSettingFrontLeftSupported() {
        return isComfortClimaZoneSettingFrontLeftSupported;
    }

    public boolean isComfortClimaZoneSettingFrontRightSupported() {
        return isComfortClimaZoneSettingFrontRightSupported;
    }

    public boolean isComfortClimaZoneSettingRearLeftSupported() {
        return isComfortClimaZoneSettingRearLeftSupported;
    }

    public boolean isComfortClimaZoneSettingRearRightSupported() {
        return isComfortClimaZoneSettingRearRightSupported;
    }
}
