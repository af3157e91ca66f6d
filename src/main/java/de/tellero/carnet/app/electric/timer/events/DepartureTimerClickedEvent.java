/*
 * Event carrying the departure timer element that was clicked, held in a final field.
 */
package de.tellero.carnet.app.electric.timer.events;

import de.tellero.carnet.app.electric.timer.model.TimerElement;

public final class DepartureTimerClickedEvent {

    public final TimerElement departureTimer;

    public DepartureTimerClickedEvent(TimerElement departureTimer) {
        this.departureTimer = departureTimer;
    }

}
