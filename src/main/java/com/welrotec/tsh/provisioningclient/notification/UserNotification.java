package com.welrotec.tsh.provisioningclient.notification;

/**
 * Callbacks for progress and user-facing information during provisioning.
 */
public interface UserNotification {

    /**
     * Reports progress through the provisioning process.
     *
     * @param totalPercentage overall progress of the provisioning process
     * @param operation the current stage of the provisioning process
     */
    void notifyProgress(int totalPercentage, ProgressState operation);

    /**
     * Provides information for the user, such as a title, a text and a logo.
     *
     * @param userInfo the information to show
     */
    void notifyUserInfo(UserInfo userInfo);
}
