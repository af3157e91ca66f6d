package de.tellero.carnet.app.account.enrollment.provider.mod2;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.account.enrollment.model.VehicleEnrollmentStatus;

/**
 * Pairing status returned by the pairing GET and by both verification PUTs.
 */
public class Mod2VehicleEnrollmentStatus extends VehicleEnrollmentStatus {

    //No need to annotate, it automatically uses the property name with first small letter
    private String enrollmentCode;

    private EnrollmentStatus enrollmentStatus;

    /**
     * The JSON key is upper case, so this field needs the annotation, unlike the others.
     */
    @JsonProperty("VIN")
    private String vin;
    private String vwUserID;


    @Override
    public String getEnrollmentCode() {
        return enrollmentCode;
    }

    @Override
    public EnrollmentStatus getEnrollmentStatus() {
        return enrollmentStatus;
    }
}
