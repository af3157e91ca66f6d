/*
 * Simple XML model of a request's job status: a required status and VIN plus an optional numeric
 * error. Unknown elements are ignored because strict is false. shouldPollAgain and hasError
 * interpret the status for polling code.
 */
package de.tellero.carnet.app.vehicle.service;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RequestStatusResponse implements Cloneable {

    @Element
    private RequestStatus status;

    @Element
    private String vin;

    @Element(required = false)
    private Integer error;

    public RequestStatus getStatus() {
        return status;
    }

    public String getVin() {
        return vin;
    }

    public Integer getError() {
        return error;
    }

    public boolean shouldPollAgain() {
        return status == RequestStatus.request_in_progress;
    }

    public boolean hasError() {
        // A non-null error counts as a failure even when the status is request_successful.
        return status == RequestStatus.request_fail || status == RequestStatus.request_not_found || error != null;
    }

    @Override
    public RequestStatusResponse clone() {
        RequestStatusResponse clone;
        try {
            // super.clone copies the fields shallowly; the fallback logs and returns an empty
            // instance.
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
        request_not_found
    }
}
