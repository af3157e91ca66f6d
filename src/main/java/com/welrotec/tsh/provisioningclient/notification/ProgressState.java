package com.welrotec.tsh.provisioningclient.notification;

/**
 * Stage of a provisioning session reported with its progress.
 */
public enum ProgressState {
    START_INSTALL_TA,
    END_INSTALL_TA,
    START_UPDATE_TA,
    END_UPDATE_TA,
    START_PERSONALIZE_TA,
    END_PERSONALIZE_TA,
    START_UNINSTALL_TA,
    END_UNINSTALL_TA
}
