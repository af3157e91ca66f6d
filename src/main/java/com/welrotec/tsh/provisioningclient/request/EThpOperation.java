package com.welrotec.tsh.provisioningclient.request;

/**
 * THP agent operations named in the requests to the provisioning server.
 */
public enum EThpOperation {
    InstallOrUpdateTA,
    PersonalizeTA,
    UninstallTA
}
