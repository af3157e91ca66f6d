package de.tellero.carnet.app.vehicle.poi.model;

/**
 * Whether the car has fetched a destination or tour yet; the XML value is the enum's text.
 */
public enum FetchStatus {
    FETCH_PENDING("fetchPending"),
    FETCH_SUCCEEDED("fetchSucceeded"),
    FETCH_FAILED("fetchFailed"),
    FETCH_DEACTIVATED("fetchDeactivated"),
    UNKNOWN("unknown");

    private final String value;

    FetchStatus(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Unknown or missing text maps to UNKNOWN.
     */
    public static FetchStatus fromValue(String value) {
        for (FetchStatus status : values()) {
            if (status.value.equalsIgnoreCase(value) || status.name().equalsIgnoreCase(value)) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
