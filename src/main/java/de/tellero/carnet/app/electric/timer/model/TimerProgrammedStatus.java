/*
 * Maps raw programmed-status strings to enum constants. value() gives the string written back to
 * XML, and fromValue yields UNKNOWN when nothing matches exactly, null included.
 */
package de.tellero.carnet.app.electric.timer.model;

public enum TimerProgrammedStatus {

    NOT_PROGRAMMED("notProgrammed"),
    PROGRAMMED("programmed"),
    UNKNOWN("unknown");
    private final String value;

    TimerProgrammedStatus(String v) {
        value = v;
    }

    public final String value() {
        return value;
    }

    public static TimerProgrammedStatus fromValue(String v) {
        for (TimerProgrammedStatus c: TimerProgrammedStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        return UNKNOWN;
    }

}
