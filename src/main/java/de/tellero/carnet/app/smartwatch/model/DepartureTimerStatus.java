/*
 * Holds one private DepartureTimerState with no getter; the no-argument constructor leaves it
 * null.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class DepartureTimerStatus {
    private DepartureTimerState departureTimerState;

    public DepartureTimerStatus() {
    }

    public DepartureTimerStatus(DepartureTimerState departureTimerState) {
        this.departureTimerState = departureTimerState;
    }
}
