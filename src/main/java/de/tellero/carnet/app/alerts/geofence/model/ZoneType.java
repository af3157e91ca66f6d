package de.tellero.carnet.app.alerts.geofence.model;

/**
 * 
 * Representation of different zone types for geofencing.
 * 
 */
public enum ZoneType {
	/**
	 * ON_ENTRY, represented by the value "red"
	 */
    ON_ENTRY("red"),
    /**
     * ON_EXIT, represented by the value "green"
     */
    ON_EXIT("green"),
    UNKNOWN("unknown");

    private final String value;

    public final String value() {
        return this.value;
    }

    ZoneType(String value) {
        this.value = value;
    }

    //returns the zone type for the given value, UNKNOWN if none matches
    public static ZoneType fromValue(String v) {
        // The match is case-sensitive. A null or unmatched value gives UNKNOWN.
        for (ZoneType c : ZoneType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }

        return UNKNOWN;
    }

    /**
     * Returns the wire value, for example "red", not the constant name.
     */
    @Override
    public final String toString() {
        return this.value();
    }
}
