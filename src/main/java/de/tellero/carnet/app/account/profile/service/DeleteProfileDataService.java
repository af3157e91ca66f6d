/*
 * Deletes profile data in the backend for the session's current user. Each public method reads an
 * id from the session context, runs the matching Retrofit call through the inherited
 * executeRequest, reports a failed response through showBackendError, and returns whether the call
 * succeeded.
 */
package de.tellero.carnet.app.account.profile.service;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.VinAndUserProvider;

public class DeleteProfileDataService extends BackendService {

    private final DeleteProfileDataRestApi deleteProfileDataRestApi;
    private final SessionContext sessionContext;
    private final MBBCustomerProfileRestApi mbbCustomerProfileRestApi;

    protected DeleteProfileDataService(CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider, DeleteProfileDataRestApi deleteProfileDataRestApi, MBBCustomerProfileRestApi mbbCustomerProfileRestApi, SessionContext sessionContext) {
        super(cancelJobsContext, vinAndUserProvider);
        this.deleteProfileDataRestApi = deleteProfileDataRestApi;
        this.sessionContext = sessionContext;
        this.mbbCustomerProfileRestApi = mbbCustomerProfileRestApi;
    }

    /**
     * Removes the given VIN from the current user's profile, using the session user's MBB user id
     * as the user path segment; returns false on any unsuccessful response.
     */
    public boolean deleteProfileVehicle(String vin){
        String mbbUserId = sessionContext.getCurrentUser().getMbbUserId();
        BaseBackendResponse baseBackendResponse = executeRequest(deleteProfileDataRestApi.deleteProfileVehicle(mbbUserId, vin));
        boolean isSuccess = baseBackendResponse.isSuccessful();
        // error is null only on success, so whenever showBackendError runs it receives the failed
        // response itself.
        final BaseBackendResponse error = isSuccess ? null : baseBackendResponse;
        if(!isSuccess) {
            // The task name shown with the error is the trip-data delete string resource.
            showBackendError(sessionContext.currentVinAndUser(), R.string.Task_Settings_TripData_Delete, error);
        }
        return baseBackendResponse.isSuccessful();
    }

    /**
     * Uses the user profile id, not the MBB user id, to delete the current user.
     */
    public boolean deleteUser(){
        String userId = sessionContext.getCurrentUser().getUserProfileId();
        BaseBackendResponse baseBackendResponse = executeRequest(deleteProfileDataRestApi.deleteUser(userId));
        boolean isSuccess = baseBackendResponse.isSuccessful();
        final BaseBackendResponse error = isSuccess ? null : baseBackendResponse;
        if(!isSuccess) {
            showBackendError(sessionContext.currentVinAndUser(), R.string.Task_Settings_TripData_Delete, error);
        }
        return baseBackendResponse.isSuccessful();
    }
}
