package de.tellero.carnet.app.vehicle.service;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to a status refresh request: the id under which the request can be polled.
 */
@Root(name = "CurrentVehicleDataResponse", strict = false)
public class CurrentVehicleDataResponse {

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
