package app.events.remote.heating.start;

import de.tellero.carnet.app.security.spin.model.SecurityPin;

/**
 * Sticky event: the security PIN for starting the auxiliary heating was verified, the start may go
 * ahead. The aux buttons take it and start heating or ventilation.
 */
public class AuxHeatingStartEvent {

    private final SecurityPin pin;
    private final boolean startConfirmed;

    public AuxHeatingStartEvent(SecurityPin pin, boolean startConfirmed) {
        this.pin = pin;
        this.startConfirmed = startConfirmed;
    }

    public SecurityPin getPin() {
        return pin;
    }

    public boolean isStartConfirmed() {
        return startConfirmed;
    }
}
