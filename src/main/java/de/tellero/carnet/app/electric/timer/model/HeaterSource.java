/*
 * Maps heater-source strings to constants. fromValue compares exactly and case-sensitively, and
 * returns UNKNOWN for any string without a match, including null.
 */
package de.tellero.carnet.app.electric.timer.model;

public enum HeaterSource {
    ELECTRIC("electric"),

    AUXILIARY("auxiliary"),

    AUTOMATIC("automatic"),

    INVALID("invalid"),

    UNSUPPORTED("unsupported"),

    UNKNOWN("unknown");

    private final String value;

    HeaterSource(String v) {
        value = v;
    }

    public final String value() {
        return value;
    }

    public static HeaterSource fromValue(String v) {
        for (HeaterSource c: HeaterSource.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        return UNKNOWN;
    }

}
