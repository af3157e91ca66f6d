package de.tellero.carnet.app.security.biometrics.event;

/**
 * The fingerprint prompt of the lock screen was closed (passed or canceled).
 */
public class BiometricsDialogClosedEvent {
}
