/*
 * Runs trip statistics calls for a vehicle through BackendService.executeRequest. It turns each
 * response into either a result object or a true/false outcome. Loading never returns null:
 * failures come back as an empty list marked for a network error or as invalid, and the optional
 * callback is told. Deleting reports failures through showBackendError with one message, for whole
 * trip types or for a single trip.
 */
package remote.service.api.trip.statistics;

import com.cupra.connectedcar.mod2connectapp.R;

import app.remote.trip.statistics.api.TripStatisticsRestApi;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.tripstatistics.model.TripDataList;
import de.tellero.carnet.app.tripstatistics.model.TripType;

import java.util.List;

/**
 * Loads the trips of one trip type and deletes trips, all of some types or a single one.
 */
public final class RemoteTripStatisticsService extends BackendService {

    /**
     * Public and not final, so any caller can swap the REST interface after construction.
     */
    public TripStatisticsRestApi tripStatisticsRestApi;

    public RemoteTripStatisticsService(TripStatisticsRestApi tripStatisticsRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.tripStatisticsRestApi = tripStatisticsRestApi;
    }

    /**
     * Never null: a failed request tells the callback (if any) and gives an invalid list.
     */
    public TripDataList loadTripData(String vin, String tripType, BackendCallback backendCallback) {
        final BaseBackendResponse<TripDataList> response = executeRequest(tripStatisticsRestApi.loadTripData(vin, tripType));
        if (response.isSuccessful()) {
            // A successful reply without content becomes a new empty list, so callers need no null
            // check.
            return response.isEmpty() ? new TripDataList() : response.body();
        }
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        final TripDataList tripDataList = new TripDataList();
        // A network error and any other failure are marked differently, so callers can tell them
        // apart.
        if (response.isNetworkError()) {
            tripDataList.setNetworkError();
        } else {
            tripDataList.invalidate();
        }
        return tripDataList;
    }

    /**
     * Deletes all trips of each given type; stops at the first failure, which the user is told.
     */
    public boolean deleteTripsForTypes(String vin, List<TripType> tripTypes, RequestOriginator requestOriginator) {
        // Types are deleted in list order. Deletions done before a failure stay done. An empty
        // list sends no request and returns true.
        for (TripType tripType : tripTypes) {
            final BaseBackendResponse<Void> response = executeRequest(tripStatisticsRestApi.deleteTrips(vin, tripType.value()));
            if (!response.isSuccessful()) {
                // The same message is shown whichever type failed, together with the response's
                // error.
                showBackendError(requestOriginator, R.string.Task_Settings_TripData_Delete, response);
                return false;
            }
        }
        return true;
    }

    public boolean deleteSingleTrip(String vin, TripType tripType, long tripId, RequestOriginator requestOriginator) {
        // Addresses one trip by its type's value and its id, for example type value plus tripId
        // 42.
        final BaseBackendResponse<Void> response = executeRequest(tripStatisticsRestApi.deleteTrip(vin, tripType.value(), tripId));
        if (!response.isSuccessful()) {
            showBackendError(requestOriginator, R.string.Task_Settings_TripData_Delete, response);
            return false;
        }
        return true;
    }
}
