package de.tellero.carnet.app.combustion.model.heating.action;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to an aux heating request: the id under which its progress is polled.
 */
@Root(name = "auxiliaryHeatingRequest", strict = false)
public class AuxHeatingRequestResponse {

    @Element(name = "requestId")
    private String requestId;

    public String getRequestId() {
        return requestId;
    }
}
