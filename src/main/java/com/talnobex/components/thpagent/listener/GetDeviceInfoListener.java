package com.talnobex.components.thpagent.listener;

import com.talnobex.components.thpagent.api.DeviceInfo;

/**
 * Callback of THPAgent.getDeviceInfo, called on the main thread.
 */
public interface GetDeviceInfoListener {

    /**
     * @param deviceInfo the device info, or null on error
     * @param e          the error, or null on success
     */
    void onGetDeviceInfoCompleted(DeviceInfo deviceInfo, Throwable e);
}
