package de.tellero.carnet.app.security.biometrics.event;

/**
 * The fingerprint prompt of the lock screen is shown; other dialogs wait until it is closed.
 */
public class FingerprintDialogShownEvent {
}
