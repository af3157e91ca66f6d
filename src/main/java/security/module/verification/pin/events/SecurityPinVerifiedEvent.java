package security.module.verification.pin.events;

import de.tellero.carnet.app.security.spin.model.SecurityPin;

/**
 * Posted (sticky) when the security PIN screen for an operation without its own event was left:
 * verified with the entered PIN, or not verified (null PIN) when the user canceled.
 */
public class SecurityPinVerifiedEvent {

    private final SecurityPin pin;
    private final boolean verified;

    public SecurityPinVerifiedEvent(SecurityPin pin, boolean verified) {
        this.pin = pin;
        this.verified = verified;
    }

    public SecurityPin getPin() {
        return pin;
    }

    public boolean isVerified() {
        return verified;
    }
}
