package com.talnobex.components.thpagent.api;

/**
 * Properties of the device TEE, as reported by the SDTA.
 */
public interface DeviceInfo {

    /**
     * @return the TEE device id as a hex string of 32 digits
     */
    String getDeviceId();

    String getTMFImplementationVersion();

    int getTMFImplementationVersionNumber();

    int getTrustedOSAPILevel();

    boolean isTUISupported();
}
