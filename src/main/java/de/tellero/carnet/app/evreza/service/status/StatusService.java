/*
 * Loads a vehicle's digital-key service status with one call and never returns null. On failure it
 * hands the response to handleFailedResponse and to the optional callback, then returns an empty
 * status that records which kind of error occurred.
 */
package de.tellero.carnet.app.evreza.service.status;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.evreza.model.EvreZaServiceStatus;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;

import app.status.service.api.StatusServiceRestApi;

import java.net.HttpURLConnection;

/**
 * The digital-key service status of a vehicle for the user (XML).
 */
public class StatusService extends BackendService {

    private final StatusServiceRestApi statusServiceRestApi;

    public StatusService(StatusServiceRestApi statusServiceRestApi, CancelJobsContext cancelJobsContext,
                         VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.statusServiceRestApi = statusServiceRestApi;
    }

    /**
     * Never null: a status that could not be loaded carries its error state.
     */
    public EvreZaServiceStatus loadStatus(String vin, BackendCallback callback) {
        final BaseBackendResponse<EvreZaServiceStatus> response = executeRequest(statusServiceRestApi.getServiceStatus(vin));
        // A success without a body is treated like a failure, so the caller always gets a status
        // object.
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        // loadStatus takes no originator, so RequestOriginator.INVALID is passed instead.
        handleFailedResponse(RequestOriginator.INVALID, response);
        if (callback != null) {
            callback.onFailure(response);
        }
        EvreZaServiceStatus status = new EvreZaServiceStatus();
        // Network errors are checked first because they come without a useful response code. After
        // that, 404 is mapped to unavailable and every other code is generic; for example, a 500
        // gives setGenericError.
        if (response.isNetworkError()) {
            status.setNetworkError();
        } else if (response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            status.setUnavailable();
        } else {
            status.setGenericError();
        }
        return status;
    }
}
