/*
 * Sets the dealer-appointment deactivated state through the BackendService base as one blocking
 * call, returning true on success and false otherwise.
 */
package de.tellero.carnet.app.psp.service;

import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;

public final class DealerAppointService extends BackendService {
    public DealerAppointRestApi dealerAppointRestApi;

    public DealerAppointService(DealerAppointRestApi dealerAppointRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.dealerAppointRestApi = dealerAppointRestApi;
    }

    public final boolean setDeactivatedState(RequestOriginator requestOriginator, int taskNameResourceId) {
        // The originator's VIN fills both the path segment and the region header.
        BaseBackendResponse response = this.executeRequest(this.dealerAppointRestApi.setDeactivatedState(requestOriginator.vin(), requestOriginator.vin()));
        if(response.isSuccessful()) {
            return true;
        } else {
            // A resource id of -1 returns false without showing an error; any other id is passed
            // to showBackendError as the task name.
            if(taskNameResourceId != -1) {
                this.showBackendError(requestOriginator, taskNameResourceId, response);
            }

            return false;
        }
    }
}
