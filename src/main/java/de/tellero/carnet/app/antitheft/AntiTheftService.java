/*
 * Reads and clears the anti-theft alarm history of one vehicle through the anti-theft REST API.
 * Loading takes a plain VIN and reports failures only to an optional callback, while deleting
 * takes a RequestOriginator, reads its VIN and shows a failure to the user.
 */
package de.tellero.carnet.app.antitheft;

import com.cupra.connectedcar.mod2connectapp.R;

import antitheft.backend.service.rest.api.AntiTheftRestApi;

import de.tellero.carnet.app.alerts.antitheft.model.AntiTheftAlerts;
import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;

/**
 * Loads and deletes the anti-theft alarm history of a vehicle.
 */
public final class AntiTheftService extends BackendService {

    public AntiTheftRestApi antiTheftRestApi;

    public AntiTheftService(AntiTheftRestApi antiTheftRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.antiTheftRestApi = antiTheftRestApi;
    }

    /**
     * Never null: a failed request tells the callback (if any) and gives invalid alerts.
     */
    public AntiTheftAlerts loadAntiTheftAlerts(String vin, BackendCallback backendCallback) {
        final BaseBackendResponse<AntiTheftAlerts> response = executeRequest(antiTheftRestApi.loadAntiTheftAlerts(vin));
        if (response.isSuccessful()) {
            // An empty success still gives an empty alerts object.
            return response.isEmpty() ? new AntiTheftAlerts() : response.body();
        }
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        // On failure a new object is returned, flagged as a network error or as invalid, so the
        // result is never null.
        final AntiTheftAlerts alerts = new AntiTheftAlerts();
        if (response.isNetworkError()) {
            alerts.setNetworkError();
        } else {
            alerts.markInvalid();
        }
        return alerts;
    }

    public boolean deleteAllTheftAlerts(RequestOriginator requestOriginator) {
        // Any successful response counts, as the body is Void; a failure is shown under the
        // default task title and gives false.
        final BaseBackendResponse<Void> response = executeRequest(antiTheftRestApi.deleteAntiTheftAlerts(requestOriginator.vin()));
        if (!response.isSuccessful()) {
            showBackendError(requestOriginator, R.string.Task_Default, response);
            return false;
        }
        return true;
    }
}
