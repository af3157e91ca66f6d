/*
 * Response of the mileage confirmation after a spin reset, read as a VehicleEnrollmentStatus. Only
 * the enrollment status is exposed, and the enrollment code is always null.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.account.enrollment.model.VehicleEnrollmentStatus;

public class Mod3VehicleConfirmationResponse extends VehicleEnrollmentStatus {
    @JsonProperty("enrollmentStatus")
    private EnrollmentStatus enrollmentStatus;
    /**
     * User ID, role, status and VIN are bound from JSON but no getter in this class reads them.
     */
    @JsonProperty("idpUserID")
    private String idpUserId;
    @JsonProperty("userRole")
    private String userRole;
    @JsonProperty("userStatus")
    private String userStatus;
    @JsonProperty("vin")
    private String vin;

    @Override
    public EnrollmentStatus getEnrollmentStatus() {
        return enrollmentStatus;
    }

    @Override
    public String getEnrollmentCode() {
        return null;
    }
}
