/*
 * Feature identifiers used by Feature; without SerializedName, Gson writes each by its constant
 * name.
 */
package de.tellero.carnet.app.smartwatch.model;

public enum  FeatureType {
    WATCH_SUPPORTED,
    REMOTE_UNLOCK,
    REMOTE_LOCK,
    LPP_ENABLED,
    RAH_ENABLED,
    RVS_ENABLED,
    RBC_ENABLED,
    RPC_ENABLED,
    PARKING_TIMER_ENABLED,
    RAV_ENABLED,
    RAH_RAV_ENABLED
}
