package de.tellero.carnet.app.combustion.events;

/**
 * Events of the auxiliary heating flow.
 */
public final class PreHeatingEvents {

    private PreHeatingEvents() {
    }

    /**
     * Posted whenever the pre-heating state changes: a start was asked for, a request ended, or
     * the state was reset.
     */
    public static class PreHeatingStateUpdate {

        public final boolean preHeatingActive;

        public PreHeatingStateUpdate(boolean preHeatingActive) {
            this.preHeatingActive = preHeatingActive;
        }
    }
}
