/*
 * Defines what a backend-specific enrollment implementation offers. It reports whether it serves
 * the active stage, allocates a vehicle to a user and verifies ownership by code, mileage or NKey.
 * It can also read the current enrollment status. Every method except the stage check may throw
 * ServiceCallCanceledException, so callers must handle cancellation as well as a returned status.
 */
package de.tellero.carnet.app.account.enrollment.provider;

import de.tellero.carnet.app.account.enrollment.model.MileageData;
import de.tellero.carnet.app.account.enrollment.model.VehicleAllocation;
import de.tellero.carnet.app.account.enrollment.model.VehicleEnrollmentStatus;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;

import de.tellero.carnet.app.backend.ServiceCallCanceledException;

public interface VehicleEnrollmentProvider {

    /**
     * Return true if this provider is responsible for the given stage
     */
    boolean isResponsibleForStage(Stage activeStage);

    /**
     * Unlike the other verification methods, this one takes a user id string and a
     * ServiceOperation instead of a vin and a consent URL.
     */
    public VehicleEnrollmentStatus performMileageBasedOwnerVerificationAfterSpinReset(final User user, final String vwUserId, final MileageData mileageData, final ServiceOperation carnetService) throws ServiceCallCanceledException;

    /**
     * Does the code based owner verification with the provided consentUrl
     */
    VehicleEnrollmentStatus performCodeBasedOwnerVerification(final User user, final String vin, final String consentUrl) throws ServiceCallCanceledException;

    /**
     * Does the owner verification with the provided mileage and a valid consentUrl
     */
    VehicleEnrollmentStatus performMileageBasedOwnerVerification(final User user, final String vin, final MileageData mileage, final String consentUrl) throws ServiceCallCanceledException;

    VehicleEnrollmentStatus performNKeyBasedOwnerVerification(User user, String vin, String consentUrl) throws ServiceCallCanceledException;

    /**
     * Reads the current status for the vin and sends no verification data.
     */
    VehicleEnrollmentStatus requestEnrollmentStatus(final User user, final String vin) throws ServiceCallCanceledException;

    /**
     * The returned allocation carries the verification mode, articles and ownership-transfer flag
     * for the vin.
     */
    VehicleAllocation performVehicleAllocation(User user, String vin) throws ServiceCallCanceledException;

}
