/*
 * Decides whether the dealer service is unavailable, enabled or disabled for a vehicle. It
 * combines the service entry in the operation list, the user role status, and the garage and
 * flight-mode flags.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.security.spin.model.UserRoleMetadata;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;

public final class DealerFeature extends Feature {
    private final UserRoleMetadata userRoleMetadata;

    public DealerFeature(
            OperationList operationList,
            UserRoleMetadata userRoleMetadata
    ) {
        super(Service.DEALER, operationList);
        this.userRoleMetadata = userRoleMetadata;
        // computeAvailability reads userRoleMetadata, so the field is assigned before
        // setAvailability is called.
        setAvailability();
    }

    /**
     * Checks run in order, and the first that fails returns UNAVAILABLE: a missing service entry,
     * role status DISABLED_PU_SPIN_RESET or DISABLED_HMI, garage or flight mode, then a null
     * service status. A null userRoleMetadata skips the role check.
     */
    @Override
    protected final Availability computeAvailability() {
        ServiceInfo serviceInfo = OperationListUtil.findServiceInfo(
                service,
                operationList
        );
        if (serviceInfo == null) {
            return Availability.UNAVAILABLE;
        }

        if (userRoleMetadata != null) {
            UserRoleMetadata.Status userRoleStatus = userRoleMetadata.getStatus();
            if (userRoleStatus == UserRoleMetadata.Status.DISABLED_PU_SPIN_RESET ||
                    userRoleStatus == UserRoleMetadata.Status.DISABLED_HMI) {
                return Availability.UNAVAILABLE;
            }
        }

        if (operationList.isGarage() || operationList.isFlightmode()) {
            return Availability.UNAVAILABLE;
        }
        final ServiceInfo.ServiceStatus serviceStatus = serviceInfo.getStatus();
        if (serviceStatus == null) {
            return Availability.UNAVAILABLE;
        }
        switch (serviceStatus) {
            case Enabled:
                return Availability.ENABLED;
            case Disabled:
                return Availability.DISABLED;
            // Any service status other than Enabled or Disabled counts as unavailable.
            default:
                return Availability.UNAVAILABLE;
        }
    }
}
