package de.tellero.carnet.app.fod.service;

import de.tellero.carnet.app.backend.BackendService2;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.state.VinAndUserProvider;

public final class FodService extends BackendService2 {
    public FodRestApi fodRestApi;

    /**
     * Stores the REST client; the other two arguments go unchanged to BackendService2.
     */
    public FodService(FodRestApi fodRestApi, CancelJobsContext ccc, VinAndUserProvider vmp) {
        super(ccc, vmp);
        this.fodRestApi = fodRestApi;
    }
}
