/*
 * Collects the inputs for an ownership verification call; whether an odometer is present decides
 * between the mileage and code request.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod2;

public class Mod2OwnerVerificationRequest {

    private boolean confirmation;
    private String odometer;
    private String identityProvider;

    public boolean getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(final boolean confirmation) {
        this.confirmation = confirmation;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(final String odometer) {
        this.odometer = odometer;
    }

    public String getIdentityProvider() {
        return identityProvider;
    }

    public void setIdentityProvider(final String identityProvider) {
        this.identityProvider = identityProvider;
    }

    /**
     * A null or empty odometer counts as code-based. For example, odometer "12345" gives true, and
     * "" gives false.
     */
    public boolean isMileageBasedVerification() {
        return odometer != null && !odometer.isEmpty();
    }
}
