/*
 * Event carrying the timer profile that was clicked, stored unchanged in a final field.
 */
package de.tellero.carnet.app.electric.timer.events;

import de.tellero.carnet.app.electric.timer.model.TimerProfile;

public final class LocationProfileClickedEvent {

    public final TimerProfile locationProfile;

    public LocationProfileClickedEvent(TimerProfile locationProfile) {
        this.locationProfile = locationProfile;
    }

}
