package de.tellero.carnet.app.security.usage;

/**
 * What a fingerprint (biometric) check may be used for. Each usage is switched on and off on its
 * own; a deep link follows the app unlock (LOGIN) setting.
 */
public enum FingerprintUsage {
    /**
     * Unlocking the app after it was in the background (lock screen).
     */
    LOGIN("fingerprint_usage_login"),
    /**
     * Entering the security PIN by fingerprint instead of typing it.
     */
    SPIN("fingerprint_usage_spin"),
    /**
     * Continuing a shared deep link only after the lock screen was passed.
     */
    DEEP_LINK("fingerprint_usage_login");

    private final String preferenceKey;

    FingerprintUsage(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }
}
