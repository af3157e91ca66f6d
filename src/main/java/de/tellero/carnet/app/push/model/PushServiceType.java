package de.tellero.carnet.app.push.model;

/**
 * The vehicle services whose events can be subscribed to: speed alerts (RSA), geofencing (GEO),
 * anti-theft alarm (DWA), departure timers (RDT), battery charge (RBC), pre-climatisation (RPC),
 * vehicle health report (VHR) and auxiliary heating (RAH).
 */
public enum PushServiceType {
    DWA,
    GEO,
    RPC,
    RSA,
    RBC,
    RDT,
    RAH,
    VHR
}
