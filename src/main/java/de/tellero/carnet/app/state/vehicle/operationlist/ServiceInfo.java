/*
 * Models one vehicle service entry read from a serviceInfo XML element by the Simple XML
 * framework, and passes it between Android components as a Parcelable. The service id and status
 * are kept as raw strings and only turned into enums on demand, through the nested ServiceId and
 * ServiceStatus lookups, each of which falls back to a default when nothing matches. Operations
 * and parameters are searched linearly by type, and the first match wins. Licence data comes from
 * whichever of two license elements is present. The Parcel constructor and writeToParcel must keep
 * one field order, and clone gives the copy its own lists and cloned licences.
 */
package de.tellero.carnet.app.state.vehicle.operationlist;

import android.os.Parcel;
import android.os.Parcelable;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceDisabledReason;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "serviceInfo", strict = false)
public class ServiceInfo implements Parcelable, Cloneable {
    /**
     * Android uses this to rebuild instances, and it delegates to the Parcel constructor, so
     * reading depends on the write order in writeToParcel.
     */
    public static final Parcelable.Creator<ServiceInfo> CREATOR = new Parcelable.Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };
    /**
     * Read from the status attribute of the nested serviceStatus element, not from serviceInfo
     * itself; getStatus parses it, and any value other than exactly Enabled becomes Disabled.
     */
    @Attribute(name = "status", required = false)
    @Path("serviceStatus")
    private String status;
    @Attribute(name = "serviceId", required = false)
    private String serviceId;
    @Attribute(name = "serviceType", required = false)
    private String serviceType;
    /**
     * Reason entries also sit inside serviceStatus; getDisabledReason looks only at the first one.
     */
    @ElementList(inline = true, required = false)
    @Path("serviceStatus")
    private List<ServiceStatusReason> statusReasons = new ArrayList<>();
    @Element(name = "licenseRequired", required = false)
    private boolean licenseRequired;
    /**
     * Either this or cumulatedLicenseV2 may be present; getCumulatedLicense picks this one when
     * both are set.
     */
    @Element(name = "cumulatedLicense", required = false)
    private CumulatedLicense cumulatedLicense;
    @Element(name = "cumulatedLicenseV2", required = false)
    private CumulatedLicense cumulatedLicenseV2;
    /**
     * Parameters are nested under a parameters element, while operations below are inline children
     * of serviceInfo.
     */
    @ElementList(inline = true, required = false)
    @Path("parameters")
    List<Parameter> parameters = new ArrayList<>();
    @ElementList(inline = true, required = false)
    List<Operation> operations = new ArrayList<>();

    public ServiceInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side only would misread every later value.
     */
    protected ServiceInfo(Parcel in) {
        serviceId = in.readString();
        serviceType = in.readString();
        status = in.readString();
        statusReasons = new ArrayList<>();
        in.readList(statusReasons, ServiceStatusReason.class.getClassLoader());

        licenseRequired = in.readByte() != 0;
        cumulatedLicense = in.readParcelable(CumulatedLicense.class.getClassLoader());
        cumulatedLicenseV2 = in.readParcelable(CumulatedLicense.class.getClassLoader());
        parameters = new ArrayList<>();
        in.readList(parameters, Parameter.class.getClassLoader());

        operations = new ArrayList<>();
        in.readList(operations, Operation.class.getClassLoader());
    }

    /**
     * A null or unrecognised serviceId makes ServiceId.fromString return null, which is mapped to
     * Service.UNKNOWN here, so callers never get null.
     */
    public Service getService() {
        ServiceId id = ServiceId.fromString(serviceId);
        if (id != null)
            return id.getService();

        return Service.UNKNOWN;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ServiceStatus getStatus() {
        return ServiceStatus.fromString(status);
    }

    /**
     * True when any listed operation has this type; an empty operations list means every operation
     * is reported disabled.
     */
    public boolean isOperationEnabled(ServiceOperation serviceOperation) {
        for (Operation operation : operations) {
            if (operation.getServiceOperation() == serviceOperation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first operation of the given type in list order; without one the result is
     * SecurityLevel.UNKNOWN rather than null.
     */
    public SecurityLevel getRequiredSecurityLevelForOperation(ServiceOperation serviceOperation) {
        for (Operation operation : operations) {
            if (operation.getServiceOperation() == serviceOperation) {
                return operation.getRequiredSecurityLevel();
            }
        }
        return SecurityLevel.UNKNOWN;
    }

    public ExternalAuthentication getExternalAuthenticationForOperation(ServiceOperation serviceOperation) {
        for (Operation operation : operations) {
            if (operation.getServiceOperation() == serviceOperation) {
                return operation.getExternalAuthentication();
            }
        }
        return ExternalAuthentication.UNKNOWN;
    }

    /**
     * A null role is always refused. With no operations, only primary and secondary users pass.
     * Otherwise just the first operation's required role is checked, so later operations never
     * affect the result. Example: a SECONDARY_USER checked against a first operation requiring
     * PRIMARY_USER fails, because 2 <= 1 is false.
     */
    public boolean hasRequiredUserRoleForFirstServiceOperation(UserRole currentUserRole) {
        boolean hasRole = false;
        if (currentUserRole == null) {
            return false;
        }
        if (operations.isEmpty()) {
            hasRole = currentUserRole == UserRole.PRIMARY_USER
                    || currentUserRole == UserRole.SECONDARY_USER;
            return hasRole;
        }

        Operation firstServiceOperation = operations.get(0);
        if (firstServiceOperation == null) {
            return false;
        }
        UserRole requiredUserRole = firstServiceOperation.getRequiredUserRole();
        hasRole = currentUserRole.isUserRoleSufficent(requiredUserRole);
        return hasRole;
    }

    public UserRole getRequiredUserRoleForOperation(ServiceOperation serviceOperation) {
        for (Operation operation : operations) {
            if (operation.getServiceOperation() == serviceOperation) {
                return operation.getRequiredUserRole();
            }
        }
        return UserRole.UNKNOWN;
    }

    /**
     * Unlike the other lookups, this one returns null when no operation matches, so callers must
     * check for it.
     */
    public Operation getOperation(ServiceOperation serviceOperation) {
        for (Operation operation : operations) {
            if (operation.getServiceOperation() == serviceOperation) {
                return operation;
            }
        }
        return null;
    }

    public boolean hasParameter(Parameter.ParameterType parameterType) {
        for (Parameter parameter : parameters) {
            if (parameter.isType(parameterType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never returns null: with no match it returns a new Parameter built from the type's parameter
     * name and a null second argument, which is not added to the list.
     */
    public Parameter getParameter(Parameter.ParameterType parameterType) {
        for (Parameter parameter : parameters) {
            if (parameter.isType(parameterType)) {
                return parameter;
            }
        }
        return new Parameter(parameterType.getParameterName(), null);
    }

    /**
     * A null or empty reason list gives ServiceDisabledReason.UNKNOWN.
     */
    public ServiceDisabledReason getDisabledReason() {
        // Only the first reason in the list is used
        if (statusReasons != null && !statusReasons.isEmpty()) {
            return statusReasons.get(0).getDisabledReason();
        }
        return ServiceDisabledReason.UNKNOWN;
    }

    /**
     * Returns the first non-null of cumulatedLicense and cumulatedLicenseV2, or null when both are
     * absent.
     */
    private CumulatedLicense getCumulatedLicense() {
        if (cumulatedLicense == null && cumulatedLicenseV2 == null) {
            return null;
        }
        return cumulatedLicense == null ? cumulatedLicenseV2 : cumulatedLicense;
    }

    /**
     * Always returns a new list, which is empty when there is no licence or no profiles; profiles
     * without a sales part number are skipped, and the list keeps the profile order.
     */
    public List<String> getSalesPartNumbers() {
        List<String> salesPartNumbers = new ArrayList<>();
        CumulatedLicense license = getCumulatedLicense();
        if (license == null || !license.hasLicenseProfiles()) {
            return salesPartNumbers;
        }

        for (LicenseProfile profile : license.getLicenseProfiles()) {
            if (profile.hasSalesPartNumber()) {
                salesPartNumbers.add(profile.getSalesPartNumber());
            }
        }

        return salesPartNumbers;
    }

    /**
     * Stops at the first non-null profile that reports a forbidden lifetime licence; with no
     * licence or no profiles the answer is false.
     */
    public boolean containsForbiddenLifetimeLicenseBundle() {
        CumulatedLicense license = getCumulatedLicense();
        if (license == null || !license.hasLicenseProfiles()) {
            return false;
        }

        for (LicenseProfile profile : license.getLicenseProfiles()) {
            if (profile != null && profile.hasForbiddenLifeTimeLicense()) {
                return true;
            }
        }
        return false;
    }

    /**
     * statusReasons and operations are left out, so two instances that differ only in those lists
     * are equal; hashCode uses the same field set, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServiceInfo)) return false;

        ServiceInfo that = (ServiceInfo) o;

        if (licenseRequired != that.licenseRequired) return false;
        if (serviceId != null ? !serviceId.equals(that.serviceId) : that.serviceId != null)
            return false;
        if (serviceType != null ? !serviceType.equals(that.serviceType) : that.serviceType != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (cumulatedLicense != null ? !cumulatedLicense.equals(that.cumulatedLicense) : that.cumulatedLicense != null)
            return false;
        if (cumulatedLicenseV2 != null ? !cumulatedLicenseV2.equals(that.cumulatedLicenseV2) : that.cumulatedLicenseV2 != null)
            return false;
        return parameters != null ? parameters.equals(that.parameters) : that.parameters == null;
    }

    @Override
    public int hashCode() {
        int result = serviceId != null ? serviceId.hashCode() : 0;
        result = 31 * result + (serviceType != null ? serviceType.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (licenseRequired ? 1 : 0);
        result = 31 * result + (cumulatedLicense != null ? cumulatedLicense.hashCode() : 0);
        result = 31 * result + (cumulatedLicenseV2 != null ? cumulatedLicenseV2.hashCode() : 0);
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        return result;
    }

    /**
     * super.clone gives a shallow copy, so the lists and licences are then replaced so the copy
     * shares no mutable list or licence with this instance. If super.clone throws, a fresh
     * instance gets the scalar fields copied by hand and the error is logged, and the same list
     * and licence copying follows.
     */
    @Override
    public ServiceInfo clone() {
        ServiceInfo clone = null;
        try {
            clone = (ServiceInfo) super.clone();
        } catch (Exception e) {
            clone = new ServiceInfo();
            clone.status = this.status;
            clone.serviceId = this.serviceId;
            clone.serviceType = this.serviceType;
            clone.licenseRequired = this.licenseRequired;
            L.e(e);
        }

        // The reasons are enum constants, so a new list holding the same constants is enough;
        // parameters and operations are cloned element by element.
        clone.statusReasons = new ArrayList<>(this.statusReasons);
        clone.parameters = cloneParameterList(this.parameters);
        clone.operations = cloneOperationList(this.operations);
        if (this.cumulatedLicense != null) {
            clone.cumulatedLicense = this.cumulatedLicense.clone();
        }
        if (this.cumulatedLicenseV2 != null) {
            clone.cumulatedLicenseV2 = this.cumulatedLicenseV2.clone();
        }
        return clone;
    }

    private List<Parameter> cloneParameterList(List<Parameter> originalList) {
        List<Parameter> newList = new ArrayList<>();
        for (Parameter parameter : originalList) {
            newList.add(parameter.clone());
        }
        return newList;
    }

    private List<Operation> cloneOperationList(List<Operation> originalList) {
        List<Operation> newList = new ArrayList<>();
        for (Operation operation : originalList) {
            newList.add(operation.clone());
        }
        return newList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor field for field; the boolean is written as byte
     * 1 or 0 because Parcel is read back with readByte there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(serviceType);
        dest.writeString(status);
        dest.writeList(statusReasons);
        dest.writeByte(licenseRequired ? (byte) 1 : (byte) 0);
        dest.writeParcelable(cumulatedLicense, flags);
        dest.writeParcelable(cumulatedLicenseV2, flags);

        dest.writeList(parameters);
        dest.writeList(operations);
    }

    /**
     * Constant names are the exact serviceId strings from the XML, matched case-sensitively by
     * fromString, so renaming a constant stops that id from being recognised.
     */
    public enum ServiceId {
        rlu_v1(Service.REMOTE_LOCK_UNLOCK),
        rhonk_v1(Service.REMOTE_HONK_FLASH),
        trip_statistic_v1(Service.REMOTE_TRIP_STATISTICS),
        statusreport_v1(Service.REMOTE_VEHICLE_STATUS),
        vehicletelemetry_v1(Service.VEHICLE_TELEMETRY),
        carfinder_v1(Service.LAST_PARKING_POSITION),
        zieleinspeisung_v2(Service.POINTS_OF_INTEREST),
        rbatterycharge_v1(Service.REMOTE_BATTERY_CHARGING),
        rclima_v1(Service.REMOTE_PRETRIP_CLIMATISATION),
        timerprogramming_v1(Service.REMOTE_DEPARTURE_TIMER),
        disabletimertab_v1(Service.DISABLE_TIMER_TAB),
        speedalert_v1(Service.REMOTE_SPEED_ALERT),
        geofence_v1(Service.GEOFENCE_ALERT),
        vehiclehealth_v1(Service.VEHICLE_HEALTH_REPORT),
        rheating_v1(Service.REMOTE_AUX_HEATING),
        dda_pilopa_v1(Service.REMOTE_PARKING_ASSIST),
        pso_v1(Service.PERSONALIZATION),
        mobilekey_sales_v1(Service.DIGITAL_KEY),
        mobilekey_v1(Service.MOBILE_KEY),
        zieleinspeisung_v4(Service.SEND_TO_CLOUD),
        tourimport_v1(Service.TOUR_IMPORT),
        dealerappoint_v1(Service.DEALER),
        owner_v1(Service.OWNER_V1),
        owner_v2(Service.OWNER_V2),
        lsd_v1(Service.FLIGHT_MODE),
        dwap(Service.ANTI_THEFT_ALERT),
        onlinespeech_v2(Service.SPEECH_CONSENT);

        private final Service service;

        ServiceId(Service service) {
            this.service = service;
        }

        public final Service getService() {
            return service;
        }

        /**
         * Returns null when no constant name equals the string, including for null input;
         * getService turns that into Service.UNKNOWN.
         */
        public static ServiceId fromString(String serviceId) {
            for (ServiceId id : values()) {
                if (id.name().equals(serviceId)) {
                    return id;
                }
            }
            return null;
        }

        /**
         * Returns the name of the first constant in declaration order that is mapped to the given
         * service, or null when none is.
         */
        public static String forService(Service service) {
            for (ServiceId id : values()) {
                if (id.service == service) {
                    return id.name();
                }
            }
            return null;
        }
    }

    public enum ServiceStatus {
        Enabled, Disabled;

        /**
         * Matching is case-sensitive, and null or any unknown text falls back to Disabled, so a
         * missing status attribute reads as a disabled service.
         */
        public static ServiceStatus fromString(String status) {
            for (ServiceStatus sStatus : values()) {
                if (sStatus.name().equals(status)) {
                    return sStatus;
                }
            }
            return Disabled;
        }
    }

}
