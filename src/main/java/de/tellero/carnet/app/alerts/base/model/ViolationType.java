package de.tellero.carnet.app.alerts.base.model;

/**
 * Kind of an alert violation: anti-theft alarm (DWA), geofence (GEO) or speed alert (RSA).
 */
public enum ViolationType {
    DWA_ALERT,
    GEO_ALERT,
    RSA_ALERT
}
