/*
 * Reads the departure-timer service's settings from an operation list into final fields during
 * construction. The sources are boolean and text parameters, plus the aux heating settings
 * operation's support, security level and external authentication. Two checks instead query the
 * operation list on every call: whether the timer service carries the aux heating settings
 * operation, and whether the disable-timer-tab service is enabled. The constructor's assignment
 * order matters, because areAuxHeatingTimersSupported reads a field set earlier.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.operationlist.ExternalAuthentication;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.Parameter;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;

public class DepartureTimerFeature extends LoudPushFeature {
    private static final String LOWER_MAX_LEVEL_INDICATOR = "50";
    private final boolean isIctTimersVehicle;
    private final boolean keepNightRateActive;
    private final boolean isAllowClimaSourceSelectionByVehicle;
    private final Integer supportedNightRateRange;
    private final boolean showLocationProfiles;
    private final boolean useLowerMaxChargingLevel;
    private final boolean auxHeatingSettingSecurityLevelReached;
    private final ExternalAuthentication auxHeatingSettingsExternalAuthentication;
    private final boolean supportsAuxHeatingTimer;
    private final boolean isChargeMinLimitAvailable;

    public DepartureTimerFeature(OperationList operationList) {
        super(Service.REMOTE_DEPARTURE_TIMER, operationList);
        isIctTimersVehicle = isParameterTrue(Parameter.ParameterType.PARAM_ICT_TIMERS);
        keepNightRateActive = isParameterTrue(Parameter.ParameterType.PARAM_KEEP_NIGHT_RATE_ACTIVE);
        isAllowClimaSourceSelectionByVehicle = isParameterTrue(Parameter.ParameterType.PARAM_ALLOW_CLIMA_SOURCE_SELECTION_BY_VEHICLE);
        supportedNightRateRange = supportedNightRateRange();
        showLocationProfiles = showProfiles();
        useLowerMaxChargingLevel = useLowerMaxChargingLevel();
        auxHeatingSettingSecurityLevelReached = isSecurityLevelReachedForOperation(ServiceOperation.RDT_AUX_HEATING_SETTINGS);
        auxHeatingSettingsExternalAuthentication = getExternalAuthenticationForOperation(ServiceOperation.RDT_AUX_HEATING_SETTINGS);
        // Must follow the assignment of auxHeatingSettingsExternalAuthentication:
        // areAuxHeatingTimersSupported compares that field with SPIN, and read before assignment
        // it would still be null, making this always false.
        supportsAuxHeatingTimer = areAuxHeatingTimersSupported();
        isChargeMinLimitAvailable = isOperationSupported(ServiceOperation.RDT_CHARGING_SETTINGS);
    }

    /**
     * True only when the operation list has the timer service, its aux heating settings operation
     * is enabled and present, and that operation's external authentication is SPIN; any missing
     * step returns false.
     */
    private boolean areAuxHeatingTimersSupported() {
        if (null == operationList) {
            return false;
        }

        ServiceInfo rdtServiceInfo = operationList.findService(Service.REMOTE_DEPARTURE_TIMER);
        if (null == rdtServiceInfo) {
            return false;
        }

        boolean operationEnabled = rdtServiceInfo.isOperationEnabled(ServiceOperation.RDT_AUX_HEATING_SETTINGS);
        if (!operationEnabled) {
            return false;
        }

        if (null == rdtServiceInfo.getOperation(ServiceOperation.RDT_AUX_HEATING_SETTINGS)) {
            return false;
        }

        return auxHeatingSettingsExternalAuthentication == ExternalAuthentication.SPIN;
    }

    // checks for the RDT service and its aux heating settings operation
    public boolean hasRdtServiceHasOperationPSettingsAu() {
        // Unlike supportsAuxHeatingTimer, this ignores whether the operation is enabled and which
        // authentication it needs, and it reads the operation list anew on each call.
        if (null == operationList) {
            return false;
        }

        ServiceInfo service = operationList.findService(Service.REMOTE_DEPARTURE_TIMER);
        if (null == service) {
            return false;
        }

        return service.getOperation(ServiceOperation.RDT_AUX_HEATING_SETTINGS) != null;
    }

    /**
     * Looked up on each call; false when the service is absent or its status is anything but
     * Enabled, including Disabled or null.
     */
    public boolean isDisableTimerTabServiceAvailableAndEnabled() {
        ServiceInfo disableTimerTabService = OperationListUtil.findServiceInfo(Service.DISABLE_TIMER_TAB, this.operationList);
        return (disableTimerTabService != null) && (disableTimerTabService.getStatus() == ServiceInfo.ServiceStatus.Enabled);
    }

    /**
     * Compared as exact text, not parsed: only "50" selects the lower maximum, while "50.0" or "
     * 50" do not.
     */
    private boolean useLowerMaxChargingLevel() {
        String lowerMaxLevel = getParameter(Parameter.ParameterType.PARAM_RDT_LOWER_MAX_LIMIT);
        if (lowerMaxLevel == null) {
            return false;
        } else {
            return LOWER_MAX_LEVEL_INDICATOR.equals(lowerMaxLevel);
        }
    }

    /**
     * Profiles are shown unless the hidden-user-profiles parameter reads true.
     */
    private boolean showProfiles() {
        return !isParameterTrue(Parameter.ParameterType.PARAM_RDT_HIDDEN_USER_PROFILES);
    }

    public boolean shouldShowLocationProfiles() {
        return showLocationProfiles;
    }

    public boolean shouldUseLowerMaxChargingLevel() {
        return useLowerMaxChargingLevel;
    }

    public boolean isIctTimersVehicle() {
        return isIctTimersVehicle;
    }

    public boolean isKeepNightRateActive() {
        return keepNightRateActive;
    }

    public boolean supportsAuxHeatingTimer() {
        return supportsAuxHeatingTimer;
    }

    public boolean isAuxHeatingSettingSecurityLevelReached() {
        return auxHeatingSettingSecurityLevelReached;
    }

    public boolean isAllowClimaSourceSelectionByVehicle() {
        return isAllowClimaSourceSelectionByVehicle;
    }

    /**
     * Null when the parameter is absent or is not an integer, because the parse failure is
     * swallowed; for example "8" gives 8 and "8h" gives null, so callers of
     * getSupportedNightRateRange must handle null.
     */
    private Integer supportedNightRateRange() {
        String range = getParameter(Parameter.ParameterType.PARAM_NIGHTRATE_RANGE);
        if (range == null) {
            return null;
        }

        try {
            return Integer.parseInt(range);
        } catch (Exception ignored) {
            return null;
        }
    }

    public Integer getSupportedNightRateRange() {
        return supportedNightRateRange;
    }

    /**
     * Backed by support for the charging-settings operation rather than by a parameter.
     */
    public boolean supportsChargeMinLimit() {
        return isChargeMinLimitAvailable;
    }
}
