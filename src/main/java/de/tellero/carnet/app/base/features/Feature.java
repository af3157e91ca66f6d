/*
 * Base model for one vehicle service as an operation list describes it. It resolves the service's
 * info, classifies the service as enabled, disabled or unavailable, and offers per-operation
 * checks for enablement, security level, user role, external authentication and parameters. The
 * constructor computes availability through the overridable computeAvailability and fetches the
 * disabled reason through getServiceDisabledReason. Overrides of either must read only service and
 * operationList, because subclass fields are not yet initialized at that point. setAvailability
 * can recompute availability later, but the disabled reason stays as captured at construction and
 * drives the disabled text keys and in-app notification.
 */
package de.tellero.carnet.app.base.features;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceDisabledReason;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.operationlist.ExternalAuthentication;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.Parameter;
import de.tellero.carnet.app.state.vehicle.operationlist.SecurityLevel;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;
import de.tellero.carnet.app.state.vehicle.operationlist.UserRole;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.Preconditions;

public class Feature {
    /**
     * Written only by setAvailability and read by the is* queries.
     */
    private Availability availability;

    protected final Service service;
    /**
     * May be null. Every lookup goes through OperationListUtil.findServiceInfo, which treats a
     * null list as a missing service.
     */
    protected final OperationList operationList;
    /**
     * Taken once in the constructor; setAvailability does not refresh it.
     */
    private final ServiceDisabledReason serviceDisabledReason;

    public enum Availability {
        ENABLED, DISABLED, UNAVAILABLE
    }

    public Feature(Service service, OperationList operationList) {
        // Only service is checked. A null operation list is accepted and makes the service look
        // absent.
        Preconditions.checkArgumentNotNull(service, "Argument >service< must not be null");

        this.service = service;
        this.operationList = operationList;
        // Calls the possibly overridden computeAvailability before any subclass field initializer
        // has run. This is why PreferredServicePartnerFeature calls setAvailability again from its
        // own constructor.
        setAvailability();
        this.serviceDisabledReason = getServiceDisabledReason();
    }

    /**
     * Public, so callers can recompute availability after construction; it does not update the
     * disabled reason.
     */
    public void setAvailability(){
        this.availability = computeAvailability();
    }

    /**
     * Delegates to isEnabled; an ENABLED state counts as available in itself.
     */
    public boolean isEnabledAndAvailable(){
        return isEnabled();
    }

    /**
     * ENABLED implies available.
     */
    public boolean isEnabled(){
        return availability == Availability.ENABLED;
    }

    public boolean isDisabledAndAvailable(){
        return availability == Availability.DISABLED;
    }

    public boolean isUnavailable(){
        return availability == Availability.UNAVAILABLE;
    }

    /**
     * True for ENABLED or DISABLED; UNAVAILABLE gives false.
     */
    public boolean isAvailable(){
        return isDisabledAndAvailable() || isEnabledAndAvailable();
    }

    protected ServiceDisabledReason getServiceDisabledReason(){
        return OperationListUtil.getServiceDisabledReason(this.service, this.operationList);
    }

    /**
     * The checks run in order and the first match wins. No service info gives UNAVAILABLE. Garage
     * or flight mode gives DISABLED, even when the user role would not suffice. A null status, or
     * a role lacking the first operation's required role, gives UNAVAILABLE. After that, Enabled
     * maps to ENABLED, Disabled to DISABLED and any other status to UNAVAILABLE.
     */
    protected Availability computeAvailability() {
        ServiceInfo serviceInfo = OperationListUtil.findServiceInfo(service, operationList);

        if(serviceInfo == null)
            return Availability.UNAVAILABLE;

        if(operationList.isGarage() || operationList.isFlightmode())
            return Availability.DISABLED;

        ServiceInfo.ServiceStatus status = serviceInfo.getStatus();
        if(status == null || !serviceInfo.hasRequiredUserRoleForFirstServiceOperation(operationList.getRole())) {
            return Availability.UNAVAILABLE;
        }

        switch (status){
            case Enabled:
                return Availability.ENABLED;
            case Disabled:
                return Availability.DISABLED;
            default:
                return Availability.UNAVAILABLE;
        }
    }

    /**
     * This helper and the ones after it look the service info up again on every call. When the
     * service is absent from the list they answer false, or UNKNOWN for external authentication.
     */
    protected final boolean isOperationSupported(ServiceOperation serviceOperation) {
        ServiceInfo serviceInfo = OperationListUtil.findServiceInfo(service, operationList);
        if(serviceInfo == null)
            return false;

        return serviceInfo.isOperationEnabled(serviceOperation);
    }

    protected final boolean isSecurityLevelReachedForOperation(ServiceOperation serviceOperation) {
        ServiceInfo serviceInfo = OperationListUtil.findServiceInfo(service, operationList);
        if(serviceInfo == null)
            return false;

        // Compares the level this operation requires with the single level held by the operation
        // list; SecurityLevel defines the comparison.
        SecurityLevel securityLevelForOperation = serviceInfo.getRequiredSecurityLevelForOperation(serviceOperation);
        SecurityLevel currentSecurityLevel = operationList.getSecurityLevel();

        return currentSecurityLevel.isRequiredSecurityLevelReached(securityLevelForOperation);
    }

    protected final boolean isSecurityLevelHG3Required(ServiceOperation serviceOperation) {
        ServiceInfo serviceInfo = OperationListUtil.findServiceInfo(service, operationList);
        if(serviceInfo == null)
            return false;

        SecurityLevel securityLevelForOperation = serviceInfo.getRequiredSecurityLevelForOperation(serviceOperation);

        // Only an exact HG_3 requirement counts; any other required level returns false.
        return securityLevelForOperation.equals(SecurityLevel.HG_3);
    }

    protected final boolean hasRequiredUserRoleForOperation(ServiceOperation serviceOperation){
        ServiceInfo serviceInfo = OperationListUtil.findServiceInfo(service, operationList);
        if(serviceInfo == null)
            return false;

        UserRole serviceOperationUserRole = serviceInfo.getRequiredUserRoleForOperation(serviceOperation);
        UserRole currentUserRole = operationList.getRole();

        // Whether the role is sufficient is decided by the current role against the operation's
        // required role, as UserRole defines it.
        return currentUserRole.isUserRoleSufficent(serviceOperationUserRole);
    }

    protected final ExternalAuthentication getExternalAuthenticationForOperation(ServiceOperation serviceOperation) {
        ServiceInfo serviceInfo = OperationListUtil.findServiceInfo(service, operationList);
        if (serviceInfo == null)
            return ExternalAuthentication.UNKNOWN;

        return serviceInfo.getExternalAuthenticationForOperation(serviceOperation);
    }

    /**
     * Matches the parameter text without regard to case: "TRUE" or "true" gives true, while null,
     * "1" or "yes" give false.
     */
    protected final boolean isParameterTrue(Parameter.ParameterType parameter){
        String parameterValueString = OperationListUtil.getParameter(this.service, this.operationList, parameter);
        if(parameterValueString == null)
            return false;

        return "true".equalsIgnoreCase(parameterValueString);
    }

    protected final String getParameter(Parameter.ParameterType parameter){
        return OperationListUtil.getParameter(this.service, this.operationList, parameter);
    }

    public ServiceDisabledReason getDisabledReason(){
        return this.serviceDisabledReason;
    }

    /**
     * Pair of Android string resource ids, a short title and a long message, used to describe why
     * a service is disabled.
     */
    public static class DisabledTextKeys {
        private int titleStringResourceId;
        private int messageStringResourceId;

        public DisabledTextKeys(int titleStringResourceId, int messageStringResourceId) {
            this.titleStringResourceId = titleStringResourceId;
            this.messageStringResourceId = messageStringResourceId;
        }

        public int getTitleStringResourceId() {
            return titleStringResourceId;
        }

        public int getMessageStringResourceId() {
            return messageStringResourceId;
        }
    }

    /**
     * Maps the disabled reason captured at construction to title and message resources. Reasons
     * without a case, including UNKNOWN from a missing service, fall through to the default pair.
     */
    public DisabledTextKeys createDisabledTextKeys(){
        ServiceDisabledReason disabledReason = getDisabledReason();
        switch (disabledReason) {
            case DISABLED_BY_ADMIN:
                return new DisabledTextKeys(   R.string.MSG_Short_Disabled_Admin, R.string.MSG_Long_Disabled_Admin);
            case DISABLED_BY_CUSTOMER_VIA_MIB:
                return new DisabledTextKeys(R.string.MSG_Short_Disabled_inVehicle, R.string.MSG_Long_Disabled_inVehicle);
            case DISABLED_BY_CUSTOMER_VIA_PORTAL:
                return new DisabledTextKeys(R.string.MSG_Short_Disabled_User, R.string.MSG_Long_Disabled_User);
            case INITIAL_CONFIGURATION_NEEDED:
                return new DisabledTextKeys(R.string.MSG_Short_Disabled_Configuration, R.string.MSG_Long_Disabled_Configuration);
            case NO_ACTIVE_LICENSE:
                return new DisabledTextKeys(R.string.MSG_Short_Disabled_Expired, R.string.MSG_Long_Disabled_Expired);
            case PRIMARY_USER_NOT_VERIFIED:
                return new DisabledTextKeys(R.string.MSG_Short_Disabled_NotVerified, R.string.MSG_Long_Disabled_NotVerified);
            case TERMS_CONDITIONS_NOT_ACCEPTED:
                return new DisabledTextKeys(R.string.MSG_Short_Disabled_Conditions, R.string.MSG_Long_Disabled_Conditions);
            default:
                return new DisabledTextKeys(R.string.MSG_Short_Disabled_Default, R.string.MSG_Long_Disabled_Default);

        }
    }


    /**
     * Builds the same title and message pairs as createDisabledTextKeys, except for
     * NO_ACTIVE_LICENSE. context and stage are final so the anonymous Runnable can capture them.
     */
    public InAppNotification.Creator getDisabledInAppNotification(final Context context, final Stage stage){
        ServiceDisabledReason disabledReason = getDisabledReason();

        switch (disabledReason) {
            case DISABLED_BY_ADMIN:
                return InAppNotification.create(R.string.MSG_Short_Disabled_Admin, R.string.MSG_Long_Disabled_Admin);
            case DISABLED_BY_CUSTOMER_VIA_MIB:
                return InAppNotification.create(R.string.MSG_Short_Disabled_inVehicle, R.string.MSG_Long_Disabled_inVehicle);
            case DISABLED_BY_CUSTOMER_VIA_PORTAL:
                return InAppNotification.create(R.string.MSG_Short_Disabled_User, R.string.MSG_Long_Disabled_User);
            case INITIAL_CONFIGURATION_NEEDED:
                return InAppNotification.create(R.string.MSG_Short_Disabled_Configuration, R.string.MSG_Long_Disabled_Configuration);
            case NO_ACTIVE_LICENSE:
                // For an expired license the long message id is 0, and a clickable message
                // parameter at index 0 is attached whose action opens the shop for the captured
                // context and stage.
                return InAppNotification.create(R.string.MSG_Short_Disabled_Expired, 0).addClickableMessageParameterResourceId(0, new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtils.openShop(context, stage);
                    }
                });
            case PRIMARY_USER_NOT_VERIFIED:
                return InAppNotification.create(R.string.MSG_Short_Disabled_NotVerified, R.string.MSG_Long_Disabled_NotVerified);
            case TERMS_CONDITIONS_NOT_ACCEPTED:
                return InAppNotification.create(R.string.MSG_Short_Disabled_Conditions, R.string.MSG_Long_Disabled_Conditions);
            default:
                return InAppNotification.create(R.string.MSG_Short_Disabled_Default, R.string.MSG_Long_Disabled_Default);
        }
    }
}
