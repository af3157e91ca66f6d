/*
 * Exposes the retail-data REST API to callers. It also turns the XML body of a failed response
 * into the same BundledConnectivityDataPackages type that a successful call returns.
 */
package de.tellero.carnet.app.pref.dataplan.service;

import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDataPackages;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.L;

import okhttp3.ResponseBody;

import org.simpleframework.xml.core.Persister;

/**
 * Holds the retail-data REST API. Session and job-cancel context are passed up to
 * JsonBackendService.
 */
public final class BundledConnectivityService extends JsonBackendService {

    /**
     * Public and final: callers reach the endpoint directly through this field, which is set once
     * in the constructor.
     */
    public final BundledConnectivityRestApi bundledConnectivityRestApi;

    public BundledConnectivityService(BundledConnectivityRestApi bundledConnectivityRestApi,
                                      CancelJobsContext cancelJobsContext,
                                      SessionContext sessionContext) {
        super(cancelJobsContext, sessionContext);
        this.bundledConnectivityRestApi = bundledConnectivityRestApi;
    }

    /**
     * Reads the error body as a string and parses it with Simple XML. string() consumes an OkHttp
     * body, so a body can be parsed only once. A null body, an I/O error or XML that does not fit
     * the model is caught, logged and turned into null, so callers must check the result.
     */
    public static BundledConnectivityDataPackages createErrorResponseObject(ResponseBody errorResponseBody) {
        try {
            return new Persister().read(BundledConnectivityDataPackages.class, errorResponseBody.string());
        } catch (Exception e) {
            L.e(e, "Could not parse error response");
            return null;
        }
    }

}
