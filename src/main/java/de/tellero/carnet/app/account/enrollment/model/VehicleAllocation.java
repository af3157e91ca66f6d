/*
 * Abstract base for the data needed to enroll a vehicle. Subclasses supply the verification mode,
 * articles, consent URL and the WLAN and ownership-transfer flags. The base only tracks an invalid
 * flag together with its error.
 */
package de.tellero.carnet.app.account.enrollment.model;

import java.util.List;

/**
 * Main information required to enroll a vehicle.
 */
public abstract class VehicleAllocation {

    public enum VerificationMode { MILEAGE, CODE, NKEY, UNKNOWN }

    private boolean invalid;
    private EnrollmentError enrollmentError;

    public boolean isInvalid() {
        return invalid;
    }

    /**
     * Sets both fields together, and nothing resets them, so isInvalid stays true once called; a
     * null error is stored as given.
     */
    public void markInvalid(EnrollmentError enrollmentError) {
        this.invalid = true;
        this.enrollmentError = enrollmentError;
    }

    public EnrollmentError getEnrollmentError() {
        return enrollmentError;
    }

    public abstract boolean isWlanAvailable();

    public abstract VerificationMode getVerificationMode();

    public abstract List<? extends EnrollmentArticle> getArticles();

    public abstract String getConsentUrl();

    public abstract boolean isTransferOfOwnership();
}
