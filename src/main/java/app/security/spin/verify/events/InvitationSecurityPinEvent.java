package app.security.spin.verify.events;

import de.tellero.carnet.app.security.spin.model.SecurityPin;

/**
 * The security PIN for accepting a digital-key invitation was entered; the key screens go on with
 * it.
 */
public class InvitationSecurityPinEvent {

    private final SecurityPin securityPin;

    public InvitationSecurityPinEvent(SecurityPin securityPin) {
        this.securityPin = securityPin;
    }

    public SecurityPin getSecurityPin() {
        return securityPin;
    }
}
