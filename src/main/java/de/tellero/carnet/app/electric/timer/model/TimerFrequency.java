/*
 * Maps raw frequency strings to SINGLE or CYCLIC, and fromValue returns UNKNOWN for null,
 * differently cased or unrecognised text.
 */
package de.tellero.carnet.app.electric.timer.model;

public enum TimerFrequency {

    SINGLE("single"),
    CYCLIC("cyclic"),
    UNKNOWN("unknown");
    private final String value;

    TimerFrequency(String v) {
        value = v;
    }

    public final String value() {
        return value;
    }

    public static TimerFrequency fromValue(String v) {
        for (TimerFrequency c: TimerFrequency.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        return UNKNOWN;
    }

}
