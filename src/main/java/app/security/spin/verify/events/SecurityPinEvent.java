package app.security.spin.verify.events;

import de.tellero.carnet.app.security.spin.model.SecurityPin;

/**
 * The security PIN for creating a digital key on this phone was entered; the key screens go on
 * with it.
 */
public class SecurityPinEvent {

    private final SecurityPin securityPin;

    public SecurityPinEvent(SecurityPin securityPin) {
        this.securityPin = securityPin;
    }

    public SecurityPin getSecurityPin() {
        return securityPin;
    }
}
