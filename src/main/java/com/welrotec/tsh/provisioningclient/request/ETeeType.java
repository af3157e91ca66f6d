package com.welrotec.tsh.provisioningclient.request;

/**
 * TEE type sent to the provisioning server.
 */
public enum ETeeType {
    TT_HWTEE
}
