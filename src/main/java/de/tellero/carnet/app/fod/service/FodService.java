package de.tellero.carnet.app.fod.service;

import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.state.VinAndUserProvider;

public final class FodService extends JsonBackendService {
    public FodRestApi fodRestApi;

    /**
     * Stores the REST client; the other two arguments go unchanged to JsonBackendService.
     */
    public FodService(FodRestApi fodRestApi, CancelJobsContext ccc, VinAndUserProvider vmp) {
        super(ccc, vmp);
        this.fodRestApi = fodRestApi;
    }
}
