/*
 * Builds the remote vehicle status feature from the operation list. The constructor reads the
 * vehicle parameters once into public fields: engine type, door layout, modified-door,
 * service-interval and window-state support, and the hidden CNG fuel level. Availability combines
 * the feature's own service status with that of a separate telemetry service.
 * `computeAvailability` and `getDisabledReason` run the same check, so when telemetry is what
 * disables the feature, the reported reason comes from the telemetry entry.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceDisabledReason;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.Parameter;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;
import de.tellero.carnet.app.utils.L;

public final class RemoteVehicleStatusFeature extends Feature{

    /**
     * The second service whose status can override this feature's availability and supply its
     * disabled reason.
     */
    private final Service additionalService = Service.VEHICLE_TELEMETRY;

    public EngineType engineType;
    public final DoorLayout doorLayout;
    public final boolean areDoorsModified;

    public final  boolean isOilServiceIntervalSupported;
    public final boolean isWindowStateSupported;
    public final boolean isNextServiceIntervalSupported;

    public final boolean hideCNGFuelLevel;

    public RemoteVehicleStatusFeature(OperationList operationList) {
        super(Service.REMOTE_VEHICLE_STATUS, operationList);

        // The match is case-insensitive, so "bev" gives BEV. A missing or unrecognised value gives
        // UNKNOWN, because `equalsIgnoreCase(null)` is false for every constant.
        engineType = EngineType.forString(getParameter(Parameter.ParameterType.PARAM_VEHICLE_TYPE));
        isOilServiceIntervalSupported = isParameterTrue(Parameter.ParameterType.PARAM_NEXT_OIL_SERVICE_INTERVAL);
        isNextServiceIntervalSupported = isParameterTrue(Parameter.ParameterType.PARAM_NEXT_SERVICE_INTERVAL);

        // Maps the doors parameter to a layout. For example "3L" gives a left sliding door and
        // "4DOKA" gives four doors with no trunk.
        String stringValue = getParameter(Parameter.ParameterType.PARAM_DOORS);
        DoorLayout calcLayout;
        // An absent parameter is treated as an ordinary four-door vehicle. An unrecognised string
        // instead becomes INVALID and is logged.
        if (stringValue == null)
            calcLayout = DoorLayout.FOUR_DOORS;
        else
        {
            switch (stringValue)
            {
                case "2":
                    calcLayout = DoorLayout.TWO_DOORS;
                    break;
                case "3L":
                    calcLayout = DoorLayout.TWO_DOORS_ONE_SLIDE_DOOR_LEFT;
                    break;
                case "3R":
                    calcLayout = DoorLayout.TWO_DOORS_ONE_SLIDE_DOOR_RIGHT;
                    break;
                case "4S":
                    calcLayout = DoorLayout.TWO_DOORS_TWO_SLIDE_DOORS;
                    break;
                case "4":
                    calcLayout = DoorLayout.FOUR_DOORS;
                    break;
                case "2EIKA":
                    calcLayout = DoorLayout.TWO_DOORS_NO_TRUNK;
                    break;
                case "4DOKA":
                    calcLayout = DoorLayout.FOUR_DOORS_NO_TRUNK;
                    break;
                default:
                    calcLayout = DoorLayout.INVALID;
                    L.i("numberofDOORS not defined in RemoteVehicleStatusFeatureBuilder");
                    break;
            }
        }
        doorLayout = calcLayout;

        areDoorsModified = isParameterTrue(Parameter.ParameterType.PARAM_MODIFIED_DOORS);
        // Only the exact, case-sensitive string "supported" enables window state. An absent
        // parameter gives false.
        isWindowStateSupported = "supported".equals( getParameter(Parameter.ParameterType.PARAM_WINDOW_STATE));

        // Any case of "true" hides the CNG level. A missing parameter parses as false.
        hideCNGFuelLevel = Boolean.parseBoolean(getParameter(Parameter.ParameterType.PARAM_HIDE_CNG_FUEL_LEVEL));
    }

    @Override
    protected Feature.Availability computeAvailability() {
        // A disabled telemetry service disables an otherwise enabled feature.
        Feature.Availability availability = super.computeAvailability();
        // For example, a base ENABLED with telemetry DISABLED yields DISABLED. A telemetry result
        // of UNAVAILABLE leaves ENABLED unchanged.
        Feature.Availability telemetryAvailability = telemetryAvailability();
        if (availability == Feature.Availability.ENABLED && telemetryAvailability == Feature.Availability.DISABLED) {
            return Feature.Availability.DISABLED;
        } else {
            return availability;
        }
    }

    @Override
    public ServiceDisabledReason getDisabledReason() {
        // This calls the base computation, not the override, so the check can still see a base
        // ENABLED that telemetry is turning off.
        Feature.Availability availability = super.computeAvailability();
        Feature.Availability telemetryAvailability = telemetryAvailability();

        if (availability == Feature.Availability.ENABLED && telemetryAvailability == Feature.Availability.DISABLED) {
            // The reason is looked up under the telemetry service, because that service caused the
            // DISABLED state.
            return OperationListUtil.getServiceDisabledReason(additionalService, operationList);
        }

        return super.getDisabledReason();
    }

    /**
     * Maps the telemetry entry to an availability. A missing entry, a null status, or a role that
     * lacks access to its first operation all give UNAVAILABLE.
     */
    private Feature.Availability telemetryAvailability() {
        final ServiceInfo serviceInfo = OperationListUtil.findServiceInfo(additionalService, operationList);
        if (serviceInfo == null) {
            return Feature.Availability.UNAVAILABLE;
        }

        ServiceInfo.ServiceStatus status = serviceInfo.getStatus();
        if (status == null) {
            return Feature.Availability.UNAVAILABLE;
        }

        // The user's role must be allowed to use the telemetry service
        if(!serviceInfo.hasRequiredUserRoleForFirstServiceOperation(operationList.getRole())) {
            return Feature.Availability.UNAVAILABLE;
        }

        switch (status) {
            case Enabled:
                return Feature.Availability.ENABLED;
            case Disabled:
                return Feature.Availability.DISABLED;
            // Any status other than Enabled or Disabled counts as unavailable.
            default:
                return Feature.Availability.UNAVAILABLE;
        }
    }


    /**
     * Each layout carries its door count, with sliding doors included. For example, two doors plus
     * two sliding doors counts as 4, and INVALID also counts as 4.
     */
    public enum DoorLayout {
        TWO_DOORS(2), TWO_DOORS_NO_TRUNK(2),
        FOUR_DOORS(4),FOUR_DOORS_NO_TRUNK(4),
        TWO_DOORS_TWO_SLIDE_DOORS(4),
        TWO_DOORS_ONE_SLIDE_DOOR_LEFT(3),
        TWO_DOORS_ONE_SLIDE_DOOR_RIGHT(3),
        INVALID(4);

        private final int doors;

        private DoorLayout(int doors) {
            this.doors = doors;
        }
    }


    public enum EngineType {
        FUEL,
        BEV,
        PHEV1,
        PHEV2,
        CNG,
        UNKNOWN;

        public static EngineType forString(String str) {
            for (EngineType e : values()) {
                if (e.name().equalsIgnoreCase(str)) {
                    return e;
                }
            }

            return UNKNOWN;
        }
    }
}
