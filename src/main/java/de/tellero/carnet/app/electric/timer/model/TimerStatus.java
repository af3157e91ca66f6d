/*
 * Reads one timer element holding an ID and an expiry status string, exposing the status as a
 * TimerExpiredStatus.
 */
package de.tellero.carnet.app.electric.timer.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "timer", strict = false)
public class TimerStatus implements Cloneable {

    /**
     * Without required = false both elements are mandatory, so Simple XML fails to read a timer
     * missing either one.
     */
    @Element
    int timerID;

    @Element
    String timerExpiredStatus;

    public int getTimerID() {
        return timerID;
    }

    public TimerExpiredStatus getTimerExpiredStatus() {
        return TimerExpiredStatus.fromValue(timerExpiredStatus);
    }


    /**
     * The fields are a primitive and an immutable String, so the shallow super.clone is already a
     * full copy.
     */
    @Override
    public TimerStatus clone() {
        TimerStatus timerStatus;
        try {
            timerStatus = (TimerStatus) super.clone();
        } catch (final Exception e) {
            timerStatus = new TimerStatus();
            timerStatus.timerID = timerID;
            timerStatus.timerExpiredStatus = timerExpiredStatus;
            L.e(e);
        }

        return timerStatus;
    }
}
