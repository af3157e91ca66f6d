package com.welrotec.tsh.provisioningclient.request;

/**
 * Operations of the TEE provisioning server; each has its own url (see OperationUrlRequest).
 */
public enum ERequestOperation {
    GET_TA_INFOS,
    GET_TMF_COMMANDS,
    THP_OPS_OUTCOME
}
