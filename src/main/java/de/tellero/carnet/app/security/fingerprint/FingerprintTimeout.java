package de.tellero.carnet.app.security.fingerprint;

import java.util.concurrent.TimeUnit;

/**
 * How long the app may stay in the background before the lock screen asks for the fingerprint
 * again.
 */
public enum FingerprintTimeout {
    IMMEDIATELY(0),
    FIVE_MINUTES(5),
    TEN_MINUTES(10),
    FIFTEEN_MINUTES(15);

    private final int minutes;

    FingerprintTimeout(int minutes) {
        this.minutes = minutes;
    }

    public int getMinutes() {
        return minutes;
    }

    public long getMillis() {
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * Reads a stored value (the constant's name). Anything else, null included, gives IMMEDIATELY.
     */
    public static FingerprintTimeout fromStoredValue(String value) {
        for (FingerprintTimeout timeout : values()) {
            if (timeout.name().equals(value)) {
                return timeout;
            }
        }
        return IMMEDIATELY;
    }
}
