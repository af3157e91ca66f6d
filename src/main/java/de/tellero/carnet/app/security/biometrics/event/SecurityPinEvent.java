package de.tellero.carnet.app.security.biometrics.event;

import androidx.biometric.BiometricPrompt;

import de.tellero.carnet.app.security.spin.model.SecurityPin;

/**
 * A security PIN was accepted by the backend. If the user wants fingerprint use for the PIN, the
 * PIN is encrypted with the cipher the fingerprint unlocked and stored on the user.
 */
public class SecurityPinEvent {

    private final SecurityPin securityPin;

    public SecurityPinEvent(SecurityPin securityPin) {
        this.securityPin = securityPin;
    }

    public SecurityPin getSpinData() {
        return securityPin;
    }

    public BiometricPrompt.CryptoObject getCryptoObject() {
        return securityPin != null ? securityPin.getCryptoObject() : null;
    }

    /**
     * True when the PIN was entered by hand with fingerprint use switched on, so it still has to
     * be stored (encrypted).
     */
    public boolean isEncryptionNeeded() {
        return securityPin != null && securityPin.shouldBeStored() && securityPin.getCryptoObject() != null;
    }
}
