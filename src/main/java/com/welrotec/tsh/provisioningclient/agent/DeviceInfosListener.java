package com.welrotec.tsh.provisioningclient.agent;

/**
 * Callback interface for device infos results.
 * 
 *
 */
public interface DeviceInfosListener {

    /**
     * Callback method for device infos.
     * 
     * @param deviceInfos The device infos result (if succeed).
     */
    void onGetDeviceInfos(DeviceInfos deviceInfos);    
}
