/*
 * Models the owner service in one of two variants, chosen by factory method, and records which
 * variant it is, two MVNO flags and how enrollment is verified. All values are computed once in
 * the private constructor, after the Feature constructor has set availability. The MVNO getters
 * also require the feature to be available.
 */
package de.tellero.carnet.app.base.features;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.Parameter;

public final class OwnerFeature extends Feature {

    public static OwnerFeature newOwnerFeatureV1(OperationList operationList) {
        return new OwnerFeature(Service.OWNER_V1, operationList);
    }

    public static OwnerFeature newOwnerFeatureV2(OperationList operationList) {
        return new OwnerFeature(Service.OWNER_V2, operationList);
    }

    /**
     * Set only when enrollmentVerificationType is MILEAGE, naming the mileage operation to use;
     * null otherwise.
     */
    public final ServiceOperation mileageEnrollmentType;
    public final OwnerService ownerService;
    public final EnrollmentMode enrollmentVerificationType;
    private final boolean hasMvnoPortalLink;
    private final boolean hasMvnoShowDataVolume;

    public enum OwnerService {
        OWNER_V1, OWNER_V2, UNKNOWN
    }

    public enum EnrollmentMode {
        MILEAGE, CODE, NKEY, UNKNOWN
    }

    private OwnerFeature(Service service, OperationList operationList) {
        super(service, operationList);
        switch (service) {
            case OWNER_V1:
                this.ownerService = OwnerService.OWNER_V1;
                break;
            case OWNER_V2:
                this.ownerService = OwnerService.OWNER_V2;
                break;
            default:
                this.ownerService = OwnerService.UNKNOWN;
                break;
        }

        hasMvnoPortalLink = isParameterTrue(Parameter.ParameterType.PARAM_HAS_MVNO_PORTAL_LINK);
        hasMvnoShowDataVolume = isParameterTrue(Parameter.ParameterType.PARAM_HAS_MVNO_SHOW_DATA_VOLUME);
        isOperationSupported(ServiceOperation.RDT_CHARGING_SETTINGS);

        // The first supported operation wins, in this order: NKEY, code variants 1 to 3, mileage
        // variants 1 and 2, otherwise UNKNOWN. Example: with code variant 2 and mileage variant 1
        // both enabled, the result is CODE.
        enrollmentVerificationType = isOperationSupported(ServiceOperation.ENROLLMENT_NKEYENROLLMENT) ? EnrollmentMode.NKEY
                : (isOperationSupported(ServiceOperation.ENROLLMENT_CODE_BASED_ENROLLMENT_VARIANT_1) ? EnrollmentMode.CODE
                : (isOperationSupported(ServiceOperation.ENROLLMENT_CODE_BASED_ENROLLMENT_VARIANT_2) ? EnrollmentMode.CODE
                : (isOperationSupported(ServiceOperation.ENROLLMENT_CODE_BASED_ENROLLMENT_VARIANT_3) ? EnrollmentMode.CODE
                : (isOperationSupported(ServiceOperation.ENROLLMENT_MILAGE_ENROLLMENT_VARIANT_1) ? EnrollmentMode.MILEAGE
                : (isOperationSupported(ServiceOperation.ENROLLMENT_MILAGE_ENROLLMENT_VARIANT_2) ? EnrollmentMode.MILEAGE
                : EnrollmentMode.UNKNOWN)))));

        // Variant 1 is preferred. Variant 2 is chosen only when variant 1 is not supported, which
        // under MILEAGE means variant 2 was the match.
        this.mileageEnrollmentType = enrollmentVerificationType == EnrollmentMode.MILEAGE
                ? isOperationSupported(ServiceOperation.ENROLLMENT_MILAGE_ENROLLMENT_VARIANT_1) ? ServiceOperation.ENROLLMENT_MILAGE_ENROLLMENT_VARIANT_1
                : ServiceOperation.ENROLLMENT_MILAGE_ENROLLMENT_VARIANT_2
                : null;

    }
    /**
     * False for an UNAVAILABLE feature even when the parameter is "true".
     */
    public final boolean hasMvnoPortalLink(){
        return isAvailable() && hasMvnoPortalLink;
    }
    public final boolean hasMvnoShowDataVolume(){
        return isAvailable() & hasMvnoShowDataVolume;
    }
}
