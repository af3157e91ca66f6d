/*
 * Carries an entered PIN string, an optional biometric CryptoObject and a flag that marks it for
 * storage.
 */
package de.tellero.carnet.app.security.spin.model;

import androidx.biometric.BiometricPrompt;

public class SecurityPin {

    private final String pin;
    private final BiometricPrompt.CryptoObject cryptoObject;

    private boolean shouldBeStored;

    public SecurityPin(String pinString) {
        // Without a CryptoObject, getCryptoObject returns null.
        this(pinString, null);
    }

    public SecurityPin(String pinString, BiometricPrompt.CryptoObject cryptoObject) {
        this.pin = pinString;
        this.cryptoObject = cryptoObject;
    }

    public String getPin() {
        return pin;
    }

    public BiometricPrompt.CryptoObject getCryptoObject() {
        return cryptoObject;
    }

    public boolean shouldBeStored() { return shouldBeStored; }

    /**
     * The flag starts false and can only be switched to true. Returning this lets the call be
     * chained onto construction.
     */
    public SecurityPin markAsShouldBeStored() {
        this.shouldBeStored = true;
        return this;
    }
}
