/*
 * Maps each reason name found in a service's status to the app's ServiceDisabledReason.
 * ServiceInfo collects these from the reason entries under serviceStatus.
 */
package de.tellero.carnet.app.state.vehicle.operationlist;

import de.tellero.carnet.app.state.vehicle.ServiceDisabledReason;

import org.simpleframework.xml.Root;

@Root(name = "reason")
public enum ServiceStatusReason {

    /**
     * The constant names are the values read from the XML, so renaming one stops that reason from
     * being recognised.
     */
    termsAndConditionsNotAccepted(ServiceDisabledReason.TERMS_CONDITIONS_NOT_ACCEPTED),
    primaryUserNotVerified(ServiceDisabledReason.PRIMARY_USER_NOT_VERIFIED),
    noActiveLicense(ServiceDisabledReason.NO_ACTIVE_LICENSE),
    initiallyDisabled(ServiceDisabledReason.INITIAL_CONFIGURATION_NEEDED),
    switchedOff(ServiceDisabledReason.DISABLED_BY_CUSTOMER_VIA_PORTAL),
    deactivated(ServiceDisabledReason.DISABLED_BY_ADMIN),
    localVehicleDisabled(ServiceDisabledReason.DISABLED_BY_CUSTOMER_VIA_MIB);

    private final ServiceDisabledReason disabledReason;

    ServiceStatusReason(ServiceDisabledReason disabledReason) {
        this.disabledReason = disabledReason;
    }

    public final ServiceDisabledReason getDisabledReason() {
        return disabledReason;
    }
}
