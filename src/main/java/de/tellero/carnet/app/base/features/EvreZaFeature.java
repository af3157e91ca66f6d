/*
 * Describes the digital key service of a vehicle operation list. Its availability depends partly
 * on the mobile key service. Once per instance it records which key operations are enabled, which
 * security levels they need and which external authentication they use. The Feature constructor
 * computes availability and the disabled reason through the hooks overridden here. The field
 * initializers below run only after that constructor returns, using the service and operation list
 * it stored. Grant permission answers combine two of these values: the operation must be enabled
 * and its external authentication must be SPIN.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceDisabledReason;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.operationlist.ExternalAuthentication;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;

public class EvreZaFeature extends Feature {
    /**
     * Each field below is evaluated once, at construction, against the DIGITAL_KEY service info.
     * If the operation list lacks that service, every boolean is false and each external
     * authentication is UNKNOWN.
     */
    private final boolean getKeyVoucherSupported = isOperationSupported(ServiceOperation.DKY_GET_VOUCHERS);
    private final boolean orderGrantPermissionSupported = isOperationSupported(ServiceOperation.DKY_GRANT_PERMISSION_ORDER);
    private final boolean grantPermissionSupported = isOperationSupported(ServiceOperation.DKY_GRANT_PERMISSION);
    private final boolean orderGrantPermissionSecurityLevelReached = isSecurityLevelReachedForOperation(ServiceOperation.DKY_GRANT_PERMISSION_ORDER);
    private final boolean grantPermissionSecurityLevelReached = isSecurityLevelReachedForOperation(ServiceOperation.DKY_GRANT_PERMISSION);
    private final boolean registerTrustedDeviceSecurityLevelReached = isSecurityLevelReachedForOperation(ServiceOperation.DKY_REGISTER_TRUSTED_DEVICE);
    private final ExternalAuthentication orderGrantPermissionExternalAuthentication = getExternalAuthenticationForOperation(ServiceOperation.DKY_GRANT_PERMISSION_ORDER);
    private final ExternalAuthentication grantPermissionExternalAuthentication = getExternalAuthenticationForOperation(ServiceOperation.DKY_GRANT_PERMISSION);
    private final boolean orderGrantPermissionSecurityLevelHG3 = isSecurityLevelHG3Required(ServiceOperation.DKY_GRANT_PERMISSION_ORDER);
    private final boolean grantPermissionSecurityLevelHG3 = isSecurityLevelHG3Required(ServiceOperation.DKY_GRANT_PERMISSION);
    private final boolean registerTrustedDeviceSecurityLevelHG3 = isSecurityLevelHG3Required(ServiceOperation.DKY_REGISTER_TRUSTED_DEVICE);

    public EvreZaFeature(OperationList operationList) {
        super(Service.DIGITAL_KEY, operationList);
    }

    /**
     * Unlike the base rule, no user role check applies, and the digital key's own status matters
     * only when it is null. The checks run in order: no digital key info gives UNAVAILABLE, garage
     * or flight mode gives DISABLED, a null digital key status gives UNAVAILABLE, and then the
     * mobile key decides. Example: a digital key status of Disabled with no mobile key info still
     * yields ENABLED.
     */
    @Override
    protected Availability computeAvailability() {
        ServiceInfo serviceInfo = OperationListUtil.findServiceInfo(service, operationList);

        if(serviceInfo == null)
            return Availability.UNAVAILABLE;

        if(operationList.isGarage() || operationList.isFlightmode())
            return Availability.DISABLED;

        ServiceInfo.ServiceStatus status = serviceInfo.getStatus();
        if(status == null) {
            return Availability.UNAVAILABLE;
        }

        // Missing mobile key info, or mobile key info with a null status, leaves the feature
        // ENABLED. Only a present mobile key status other than Enabled makes it DISABLED.
        ServiceInfo givenView = OperationListUtil.findServiceInfo(Service.MOBILE_KEY, operationList);
        if(givenView == null)
            return Availability.ENABLED;

        status = givenView.getStatus();
        if(status == null)
            return Availability.ENABLED;

        switch (status){
            case Enabled:
                return Availability.ENABLED;
            default:
                return Availability.DISABLED;
        }
    }

    /**
     * Reports the mobile key's disabled reason, matching computeAvailability, where the mobile key
     * status decides DISABLED. The Feature constructor calls this once, so the value is fixed per
     * instance.
     */
    @Override
    protected ServiceDisabledReason getServiceDisabledReason(){
        return OperationListUtil.getServiceDisabledReason(Service.MOBILE_KEY, this.operationList);
    }

    /**
     * True only when the order grant permission operation is enabled and its external
     * authentication is SPIN. For example, an enabled operation with any other authentication
     * value yields false.
     */
    public boolean isGrantPermissionOrderSupported() {
        return shouldSpinUsedForOrderGrantPermission() && orderGrantPermissionSupported;
    }

    public boolean isGrantPermissionSupported() {
        return shouldSpinUsedForGrantPermission() && grantPermissionSupported;
    }

    public boolean isGetKeyVoucherSupported() {
        return getKeyVoucherSupported;
    }

    public boolean isGrantPermissionOrderSecurityLevelReached() {
        return orderGrantPermissionSecurityLevelReached;
    }

    public boolean isGrantPermissionSecurityLevelReached() {
        return grantPermissionSecurityLevelReached;
    }

    public boolean isOrderGrantPermissionSecurityLevelHG3(){
        return orderGrantPermissionSecurityLevelHG3;
    }

    public boolean isGrantPermissionSecurityLevelHG3(){
        return grantPermissionSecurityLevelHG3;
    }

    public boolean isRegisterTrustedDeviceSecurityLevelHG3(){
        return registerTrustedDeviceSecurityLevelHG3;
    }

    /**
     * Compares with SPIN by identity, so UNKNOWN, which is returned when the service info is
     * missing, counts as not SPIN.
     */
    private boolean shouldSpinUsedForOrderGrantPermission() {
        return orderGrantPermissionExternalAuthentication == ExternalAuthentication.SPIN;
    }

    private boolean shouldSpinUsedForGrantPermission() {
        return grantPermissionExternalAuthentication == ExternalAuthentication.SPIN;
    }

    public boolean isRegisterTrustedDeviceSecurityLevelReached() {
        return registerTrustedDeviceSecurityLevelReached;
    }
}
