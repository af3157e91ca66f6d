package de.tellero.carnet.app.push.model;

/**
 * The push message tasks a vehicle service can send: its request, status and result messages, and
 * the acknowledgement common to all services.
 */
public enum PushTask {
    RSA_REQUEST,
    GEO_REQUEST,
    GEO_UPDATE,
    DWA_REQUEST,
    RDT_REQUEST,
    RDT_STATUS,
    RDT_RESULT,
    RBC_REQUEST,
    RBC_STATUS,
    VHR_REQUEST,
    RAH_REQUEST,
    COMMON_ACK
}
