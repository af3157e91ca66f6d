/*
 * Parsed status of a submitted request, used to decide whether to keep polling.
 */
package de.tellero.carnet.app.vehicle.lock.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RequestStatusResponse implements Cloneable {

    /**
     * status and vin are required elements, so a response lacking either fails to deserialize.
     */
    @Element
    private RequestStatus status;

    @Element
    private String vin;

    @Element(required = false)
    private String error;

    public RequestStatus getStatus() {
        return status;
    }

    public String getVin() {
        return vin;
    }

    public String getError() {
        return error;
    }

    /**
     * Only request_in_progress continues polling; success, failure, not found or a null status all
     * end it.
     */
    public boolean shouldPollAgain() {
        return status == RequestStatus.request_in_progress;
    }

    /**
     * Object.clone gives a shallow copy; if it fails, the error is logged and an empty instance
     * with null fields is returned.
     */
    @Override
    public RequestStatusResponse clone() {
        RequestStatusResponse clone = null;
        try {
            clone = (RequestStatusResponse) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new RequestStatusResponse();
            L.e(e);
        }

        return clone;
    }

    public enum RequestStatus {
        request_successful,
        request_fail,
        request_in_progress,
        request_not_found,
    }
}
