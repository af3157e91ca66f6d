package parking.position.remote;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.main.splitview.model.LastParkingPosition;
import de.tellero.carnet.app.state.VinAndUserProvider;

import backend.parking.service.LastParkingPositionRestApi;

/**
 * Loads the last parking position of a vehicle.
 */
public final class LastParkingPositionService extends BackendService {

    private final LastParkingPositionRestApi lastParkingPositionRestApi;

    public LastParkingPositionService(LastParkingPositionRestApi lastParkingPositionRestApi, CancelJobsContext cancelJobsContext,
                                      VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.lastParkingPositionRestApi = lastParkingPositionRestApi;
    }

    /**
     * Never null. No content (the vehicle was not parked yet) gives a position that is not
     * available; a failed request tells the callback and gives a position marked with the error.
     */
    public LastParkingPosition loadLastParkingPosition(String vin, BackendCallback backendCallback) {
        final BaseBackendResponse<LastParkingPosition> response = executeRequest(lastParkingPositionRestApi.loadLastParkingPosition(vin));
        if (response.isSuccessful()) {
            return response.isEmpty() ? new LastParkingPosition() : response.body();
        }
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        final LastParkingPosition position = new LastParkingPosition();
        if (response.isNetworkError()) {
            position.setNetworkError();
        } else {
            position.invalidate();
        }
        return position;
    }
}
