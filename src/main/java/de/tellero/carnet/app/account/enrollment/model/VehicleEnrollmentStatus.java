/*
 * Abstract base for a vehicle's enrollment state. Subclasses report the status and the enrollment
 * code. The base derives whether enrollment is complete or a contract still needs signing, and
 * keeps an invalid flag with an optional error.
 */
package de.tellero.carnet.app.account.enrollment.model;

import de.tellero.carnet.app.account.enrollment.provider.mod3.Mod3OdometerError;

/**
 * Main status information of the car enrollment process.
 */
public abstract class VehicleEnrollmentStatus {

    public enum EnrollmentStatus { UNKNOWN, UNENROLLED, INPROCESS, ENROLLMENTCOMPLETE, INACTIVE }

    private boolean invalid;
    private EnrollmentError enrollmentError;
    private Mod3OdometerError mod3OdometerError;

    public boolean isContractSigningRequired() {
        final EnrollmentStatus status = getEnrollmentStatus();
        // A null status or any value other than INPROCESS and ENROLLMENTCOMPLETE requires signing;
        // e.g. UNENROLLED, UNKNOWN and INACTIVE all return true.
        return status == null || !(EnrollmentStatus.INPROCESS.equals(status) ||
                EnrollmentStatus.ENROLLMENTCOMPLETE.equals(status));
    }

    public boolean isEnrolled() {
        final EnrollmentStatus status = getEnrollmentStatus();
        return status != null && EnrollmentStatus.ENROLLMENTCOMPLETE.equals(status);
    }

    public boolean isInvalid() {
        return invalid;
    }

    /**
     * Always sets the invalid flag, but stores the argument only if it is an EnrollmentError or a
     * Mod3OdometerError. Null or any other type leaves both error fields unchanged.
     */
    public void markInvalid(Object errorObject) {
        this.invalid = true;
        if (errorObject instanceof EnrollmentError) {
            enrollmentError = (EnrollmentError) errorObject;
        } else if (errorObject instanceof Mod3OdometerError) {
            mod3OdometerError = (Mod3OdometerError) errorObject;
        }
    }

    public EnrollmentError getEnrollmentError() {
        return enrollmentError;
    }

    public Mod3OdometerError getMod3OdometerError() {
        return mod3OdometerError;
    }

    public abstract String getEnrollmentCode();

    public abstract EnrollmentStatus getEnrollmentStatus();
}
