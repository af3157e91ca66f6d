package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.Parameter;

public class RemoteAuxHeatingFeature extends Feature {

    private final boolean startHeatingSecurityLevelReached;
    private final boolean activateTimerSecurityLevelReached;

    private final boolean isIctTimersVehicle;

    /* These values are null if they are not present in the operation list at all.
     */
    private Boolean isVentilationOnly;
    private Boolean noStartMode;

    // Vehicles without the 'timerCount' parameter are treated as MQB vehicles.
    private final boolean mqbVehicle;
    private String timerCount;

    public RemoteAuxHeatingFeature(OperationList operationList) {
        super(Service.REMOTE_AUX_HEATING, operationList);

        startHeatingSecurityLevelReached = isSecurityLevelReachedForOperation(ServiceOperation.RAH_START_HEATING);
        activateTimerSecurityLevelReached = isSecurityLevelReachedForOperation(ServiceOperation.RAH_ACTIVATE_TIMER);

        isIctTimersVehicle = isParameterTrue(Parameter.ParameterType.PARAM_ICT_TIMERS);

        this.isVentilationOnly = parseBoolean(getParameter(Parameter.ParameterType.PARAM_RAH_VENTILATION_ONLY));
        this.noStartMode = parseBoolean(getParameter(Parameter.ParameterType.PARAM_NO_STARTMODE));

        this.timerCount = getParameter(Parameter.ParameterType.PARAM_RAH_TIMER_COUNT);

        // Vehicle is MQB compatible if it doesn't explicitly specify a timer count or if it supports 3 timers.
        this.mqbVehicle = timerCount == null || "3".equals(timerCount);
    }

    /**
     * Check whether warm-up (= start engine heat) can be triggered.
     */
    public boolean isStartHeatingSecurityLevelReached() {
        return this.startHeatingSecurityLevelReached;
    }

    /**
     * Check whether timer can be triggered, i.e. timer can be activated / deactivated.
     */
    public boolean isActivateTimerSecurityLevelReached() {
        return this.activateTimerSecurityLevelReached;
    }

    public boolean isMQBVehicle() {
        return mqbVehicle;
    }

    public boolean isVentilation() {
        // Ventilation is only reported for MQB vehicles, and only when the parameter is present
        // and true.
        if (this.timerCount == null || isMQBVehicle()) {
            return isVentilationOnly != null && isVentilationOnly;
        }

        return false;
    }

    public boolean isAuxHeating() {
        // Absent counts as aux heating. Only an explicit "true" for ventilation-only turns it off.
        return isVentilationOnly == null || !isVentilationOnly;
    }

    // Can return null if the parameter is not present.
    public String getTimerCount() {
        return this.timerCount;
    }

    public boolean isNoStartMode() {
        return this.noStartMode != null && this.noStartMode;
    }

    public boolean isAutomaticStartModeSelection() {
        // Example: timerCount "2" always selects the start mode automatically. On MQB it also
        // happens for aux heating with no-start mode set.
        return (this.timerCount != null && this.timerCount.equals("2"))
                || (isMQBVehicle() && isAuxHeating() && isNoStartMode());
    }

    @Override
    public boolean isEnabledAndAvailable() {
        // Example: ventilation-only "true" with timerCount "4" makes all three checks false, so
        // the feature is unavailable. With timerCount "2" it is still available.
        return super.isEnabledAndAvailable() && (isVentilation() || isAuxHeating() || isAutomaticStartModeSelection());
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && (isVentilation() || isAuxHeating() || isAutomaticStartModeSelection());
    }

    public boolean isIctTimersVehicle() {
        return isIctTimersVehicle;
    }

    private Boolean parseBoolean(String str) {
        // Keeps null so an absent parameter differs from false. Any text other than "true" (in any
        // case) gives false.
        return str == null ? null : Boolean.parseBoolean(str);
    }
}
