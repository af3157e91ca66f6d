package de.tellero.carnet.app.security.fingerprint;

import android.content.Context;
import android.os.SystemClock;

import androidx.biometric.BiometricManager;

import de.tellero.carnet.app.utils.L;

/**
 * App-wide state of the fingerprint (biometric) check: whether the lock screen waits for a
 * fingerprint, whether a prompt is open, and whether the sensor is locked out after too many
 * failed attempts. One instance per process (see {@link FingerprintStateFactory}).
 */
public class FingerprintStateManager {

    /**
     * How long the sensor stays locked out after the system reported a temporary lockout.
     */
    static final long LOCKOUT_DURATION_MILLIS = 30_000L;

    protected Context context;

    private FingerprintCallback fingerprintCallback;
    private boolean authenticationInProgress;
    private boolean locked;
    private long lockedOutUntil;

    /**
     * True while a fingerprint prompt is open.
     */
    public synchronized boolean isAuthenticationInProgress() {
        return authenticationInProgress;
    }

    /**
     * True when the app is locked and waits for a fingerprint that this device can take. A
     * callback set now is told when that check has been passed.
     */
    public synchronized boolean isFingerprintAvailable() {
        return locked && canAuthenticate();
    }

    /**
     * The callback replaces an earlier one; null drops it. It is called once, after the next
     * passed check.
     */
    public synchronized void setFingerprintCallback(FingerprintCallback fingerprintCallback) {
        this.fingerprintCallback = fingerprintCallback;
    }

    /**
     * Whether biometrics are present and enrolled on this device.
     */
    public boolean canAuthenticate() {
        return BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    public synchronized void setAuthenticationInProgress(boolean authenticationInProgress) {
        this.authenticationInProgress = authenticationInProgress;
    }

    /**
     * The check was passed: the app is unlocked and the waiting callback (if any) is told.
     */
    public void onAuthenticationSucceeded() {
        FingerprintCallback callback;
        synchronized (this) {
            locked = false;
            authenticationInProgress = false;
            callback = fingerprintCallback;
            fingerprintCallback = null;
        }
        if (callback != null) {
            callback.onFingerprintVerified();
        }
    }

    public synchronized void markLockedOut(boolean permanent) {
        L.w("Fingerprint sensor locked out (permanent: %s)", permanent);
        lockedOutUntil = permanent ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + LOCKOUT_DURATION_MILLIS;
    }

    public synchronized boolean isLockedOut() {
        return lockedOutUntil != 0 && SystemClock.elapsedRealtime() < lockedOutUntil;
    }
}
