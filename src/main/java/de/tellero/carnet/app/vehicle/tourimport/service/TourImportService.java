/*
 * Wraps the tour REST interface in a backend service, passing the cancel-jobs context and the VIN
 * and user provider to the BackendService base.
 */
package de.tellero.carnet.app.vehicle.tourimport.service;

import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.state.VinAndUserProvider;

public final class  TourImportService extends BackendService {

    public TourImportRestApi tourImportRestApi;

    public TourImportService(TourImportRestApi tourImportRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);

        this.tourImportRestApi = tourImportRestApi;
    }

}
