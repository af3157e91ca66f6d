package de.tellero.carnet.app.vehicle.lock.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to a lock or unlock request: the id under which its progress is polled.
 */
@Root(name = "rluActionResponse", strict = false)
public class LockUnlockRequestResponse {

    @Element(name = "requestId")
    private String requestId;

    @Element(name = "vin", required = false)
    private String vin;

    public String getRequestId() {
        return requestId;
    }

    public String getVin() {
        return vin;
    }
}
