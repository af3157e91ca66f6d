package com.calnelio.tsm.agentlibrary.notification;

/**
 * Told about the progress of an agent session and about what to show to the user.
 */
public interface UserNotification {
    void notifyProgress(int code);

    void notifyUserInfo(UserInfo userInfo);
}
