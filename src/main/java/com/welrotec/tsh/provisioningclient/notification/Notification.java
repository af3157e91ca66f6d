package com.welrotec.tsh.provisioningclient.notification;

/**
 * Receives the final result once a request has ended.
 */
public interface Notification {

    /**
     * @param errorCode the result of the request.
     */
    void notifyEnd(int errorCode);

}
