package de.tellero.carnet.app.security.usage;

/**
 * What a fingerprint (biometric) check may be used for. Each usage is switched on and off on its
 * own; a deep link follows the app unlock (LOGIN) setting, USAGE_UNLOCK and USAGE_CONFIRM are the
 * LOGIN and SPIN settings under the names the settings overview uses.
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
    DEEP_LINK("fingerprint_usage_login"),
    USAGE_UNLOCK("fingerprint_usage_login"),
    USAGE_CONFIRM("fingerprint_usage_spin");

    private final String preferenceKey;

    FingerprintUsage(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }
}
