/*
 * Each constant carries the exact string the route service sends. fromValue maps a parsed status
 * string back to its constant.
 */
package de.tellero.carnet.app.main.splitview.map.model;

/**
 * The status of a route calculation response.
 */
public enum Status {
    OK("OK"),
    NOT_FOUND("NOT_FOUND"),
    ZERO_RESULTS("ZERO_RESULTS"),
    MAX_WAYPOINTS_EXCEEDED("MAX_WAYPOINTS_EXCEEDED"),
    MAX_ROUTE_LENGTH_EXCEEDED("MAX_ROUTE_LENGTH_EXCEEDED"),
    INVALID_REQUEST("INVALID_REQUEST"),
    OVER_DAILY_LIMIT("OVER_DAILY_LIMIT"),
    OVER_QUERY_LIMIT("OVER_QUERY_LIMIT"),
    REQUEST_DENIED("REQUEST_DENIED"),
    UNKNOWN_ERROR("UNKNOWN_ERROR");

    private final String value;

    Status(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Unknown or null values give UNKNOWN_ERROR.
     */
    public static Status fromValue(String value) {
        for (Status status : values()) {
            // Case-sensitive and null-proof: "ok" and null both match no constant and fall through
            // to UNKNOWN_ERROR.
            if (status.value.equals(value)) {
                return status;
            }
        }
        return UNKNOWN_ERROR;
    }
}
