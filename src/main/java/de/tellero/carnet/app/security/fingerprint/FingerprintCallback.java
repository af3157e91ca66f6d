package de.tellero.carnet.app.security.fingerprint;

/**
 * Told once when the pending fingerprint check (lock screen) has been passed.
 */
public interface FingerprintCallback {

    void onFingerprintVerified();
}
