package app.remote.climatisation.events.auxiliary;

import de.tellero.carnet.app.security.spin.model.SecurityPin;

/**
 * Posted once the security PIN for starting auxiliary climatisation is verified; the climate
 * button starts it with this PIN.
 */
public class AuxClimatisationStartEvent {
    private final SecurityPin securityPin;
    private final boolean spinEnteredManually;

    public AuxClimatisationStartEvent(SecurityPin securityPin, boolean spinEnteredManually) {
        this.securityPin = securityPin;
        this.spinEnteredManually = spinEnteredManually;
    }

    public SecurityPin getSecurityPin() {
        return securityPin;
    }

    public boolean isSpinEnteredManually() {
        return spinEnteredManually;
    }
}
