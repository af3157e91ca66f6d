/*
 * Holds one vehicle's enrollment state as Jackson fills it from the JSON keys vin, idpUserID,
 * enrollmentStatus and verificationModeObject, and exposes it through the VehicleEnrollmentStatus
 * contract. The verification details sit in a nested object, and every accessor that reads them
 * returns null when that object is absent instead of throwing.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.account.enrollment.model.VehicleEnrollmentStatus;

public class Mod3VehicleEnrollmentStatus extends VehicleEnrollmentStatus {

    @JsonProperty("vin")
    private String vin;

    /**
     * The JSON key is spelled idpUserID while the field is idpUserId, so the annotation, not the
     * field name, decides the mapping.
     */
    @JsonProperty("idpUserID")
    private String idpUserId;

    @JsonProperty("enrollmentStatus")
    private EnrollmentStatus enrollmentStatus;

    @JsonProperty("verificationModeObject")
    private Mod3VerificationModeObject verificationModeObject;

    @Override
    public EnrollmentStatus getEnrollmentStatus() {
        return enrollmentStatus;
    }

    @Override
    public String getEnrollmentCode() {
        // A status without a nested verification object has no enrollment code, so the result is
        // null.
        if (this.verificationModeObject == null) {
            return null;
        }
        return this.verificationModeObject.getCode();
    }

    public String getNumberOfKeys() {
        if (this.verificationModeObject == null) {
            return null;
        }
        return this.verificationModeObject.getNumberOfKeys();
    }

    public String getTimeout() {
        if (this.verificationModeObject == null) {
            return null;
        }
        return this.verificationModeObject.getTimeout();
    }

    public Mod3VerificationModeObject.VerificationMode getVerificationMode() {
        if (this.verificationModeObject == null) {
            return null;
        }
        return this.verificationModeObject.getVerificationMode();
    }

}
