package com.talnobex.components.thpagent.event;

import com.talnobex.components.thpagent.agent.TEEClients;
import com.talnobex.components.thpagent.api.DeviceInfo;

/**
 * Outcome of a device info request: the device info on success, the exception otherwise.
 */
public class GetDeviceInfoOutcome extends Outcome {

    private DeviceInfo deviceInfo;

    public GetDeviceInfoOutcome(DeviceInfo deviceInfo) {
        super(TEEClients.TALNOBEX_TEE, Outcome.TA_VERSION_UNKNOWN, null);
        this.deviceInfo = deviceInfo;
    }

    public GetDeviceInfoOutcome(Throwable exception) {
        super(exception, TEEClients.TALNOBEX_TEE);
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
