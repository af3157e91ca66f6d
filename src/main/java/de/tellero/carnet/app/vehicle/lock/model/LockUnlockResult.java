package de.tellero.carnet.app.vehicle.lock.model;

/**
 * Outcome of a lock or unlock request. NONE means the car carried out the request, so the lock
 * state can be read back from the latest actions.
 */
public enum LockUnlockResult {
    NONE,
    SECURITY_PIN_REJECTED,
    REQUEST_FAILED,
    BACKEND_ERROR
}
