package com.app.security.verification.events;

import de.tellero.carnet.app.security.spin.model.SecurityPin;

/**
 * Posted (sticky) once the security PIN for a remote lock is verified; the lock button sends the
 * request with it.
 */
public class SecurityPinLockEvent {
    private final SecurityPin securityPin;
    private final boolean sendVideoIdent;

    public SecurityPinLockEvent(SecurityPin securityPin, boolean sendVideoIdent) {
        this.securityPin = securityPin;
        this.sendVideoIdent = sendVideoIdent;
    }

    public SecurityPin getSecurityPin() {
        return securityPin;
    }

    public boolean shouldSendVideoIdent() {
        return sendVideoIdent;
    }
}
