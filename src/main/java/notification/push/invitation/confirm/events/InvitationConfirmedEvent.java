package notification.push.invitation.confirm.events;

import de.tellero.carnet.app.security.spin.model.SecurityPin;

/**
 * The user confirmed the pending invitation with the security PIN; the permissions screen then
 * confirms it in the backend.
 */
public class InvitationConfirmedEvent {

    private final SecurityPin securityPin;
    private final boolean enteredManually;

    public InvitationConfirmedEvent(SecurityPin securityPin, boolean enteredManually) {
        this.securityPin = securityPin;
        this.enteredManually = enteredManually;
    }

    /**
     * The security PIN the invitation is confirmed with (the name the permissions screen calls).
     */
    public SecurityPin getInvitationId() {
        return securityPin;
    }

    /**
     * Whether the PIN was typed rather than given by fingerprint (the name the permissions screen
     * calls).
     */
    public boolean getSsoId() {
        return enteredManually;
    }
}
