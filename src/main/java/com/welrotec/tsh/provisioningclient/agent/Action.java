package com.welrotec.tsh.provisioningclient.agent;

/**
 * Action an agent is launched for (see ServiceParameters.setAction).
 */
public enum Action {
    DEPLOYMENT,
    UPDATE,
    TERMINATION,
    VERIFY_UPDATE_AVAIL,
    PERSONALIZATION,
    ACTIVATE_TEE,
    RESUME,
    SUSPEND
}
