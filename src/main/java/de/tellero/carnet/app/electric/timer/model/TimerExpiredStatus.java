/*
 * Maps raw timer expiry strings to enum constants, matching exactly and case-sensitively in
 * fromValue and falling back to UNKNOWN for null or unrecognised input.
 */
package de.tellero.carnet.app.electric.timer.model;

public enum TimerExpiredStatus {

    NOT_EXPIRED("notExpired"),
    EXPIRED("expired"),
    UNKNOWN("unknown");
    private final String value;

    TimerExpiredStatus(String v) {
        value = v;
    }

    public final String value() {
        return value;
    }

    public static TimerExpiredStatus fromValue(String v) {
        for (TimerExpiredStatus c: TimerExpiredStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        return UNKNOWN;
    }

}
