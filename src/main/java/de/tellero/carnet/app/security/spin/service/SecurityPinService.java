/*
 * Keeps a security PIN REST API and hands the job cancellation context and the VIN and user
 * provider to the JSON backend base service.
 */
package de.tellero.carnet.app.security.spin.service;

import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.state.VinAndUserProvider;

import app.security.pin.backend.api.SecurityPinRestApi;

/**
 * The security PIN service of the data sync (Mod3 security PIN API).
 */
public class SecurityPinService extends JsonBackendService {

    private final SecurityPinRestApi securityPinRestApi;

    public SecurityPinService(SecurityPinRestApi securityPinRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.securityPinRestApi = securityPinRestApi;
    }
}
