/*
 * Wraps the destination REST calls for the VIN and user id that each RequestOriginator carries,
 * and turns failed requests into values rather than nulls. A failed load gives a list marked
 * invalid or network-errored. Send and save both go through postDestination, which returns a clone
 * flagged invalid on failure. Deletion sends one request per destination and stops at the first
 * failure.
 */
package backend.remote.services.vehicle.destination;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.model.DestinationsList;

import java.util.List;

import navigation.destination.remote.rest.service.DestinationRestApi;

/**
 * Loads, sends, stores and deletes the destinations of the current vehicle and user.
 */
public final class DestinationService extends BackendService {

    /**
     * The Retrofit interface used by every call of this class; the constructor sets it.
     */
    public DestinationRestApi destinationRestApi;

    /**
     * The cancel context and the VIN and user provider are handed to BackendService.
     */
    public DestinationService(DestinationRestApi destinationRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.destinationRestApi = destinationRestApi;
    }

    /**
     * Never null: a failed request tells the callback (if any) and gives an invalidated list.
     */
    public DestinationsList loadDestinations(RequestOriginator requestOriginator, BackendCallback backendCallback) {
        // The VIN and user id come from the originator for each call.
        final BaseBackendResponse<DestinationsList> response = executeRequest(destinationRestApi.loadDestinations(requestOriginator.vin(), requestOriginator.mbbUserId()));
        if (response.isSuccessful()) {
            // A successful response without a body still yields a list, so a successful load never
            // returns null.
            return response.isEmpty() ? new DestinationsList() : response.body();
        }
        // The callback is optional; a failed load reports to it but does not call
        // showBackendError.
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        final DestinationsList destinationsList = new DestinationsList();
        // Network errors are marked apart from other failures, so callers can tell an unreachable
        // backend from a rejected request.
        if (response.isNetworkError()) {
            destinationsList.setNetworkError();
        } else {
            destinationsList.invalidate();
        }
        return destinationsList;
    }

    /**
     * Deletes the destinations one by one; true only when every deletion succeeded.
     */
    public boolean deleteDestinations(RequestOriginator requestOriginator, List<Destination> destinations) {
        // Stays true for an empty list, since no request is made.
        boolean success = true;
        for (Destination destination : destinations) {
            final BaseBackendResponse<Void> response = executeRequest(destinationRestApi.deleteDestination(requestOriginator.vin(), requestOriginator.mbbUserId(), destination.getDestinationId()));
            if (!response.isSuccessful()) {
                showBackendError(requestOriginator, R.string.Destinations_DI_Option_Delete, response);
                success = false;
                // Stops at the first failure: later destinations are not tried, and only one error
                // is shown.
                break;
            }
        }
        return success;
    }

    /**
     * Sends the destination to the car. Returns the stored destination, or one marked invalid when
     * the request failed.
     */
    public Destination sendDestination(RequestOriginator requestOriginator, Destination destination) {
        // The flag is set on the object clone() returns, and that object is what gets posted.
        final Destination toSend = destination.clone();
        toSend.setSendToVehicle(true);
        return postDestination(requestOriginator, toSend, R.string.Task_KVS_SendToCloud);
    }

    /**
     * Stores the destination without offering it to the car (e.g. as a tour stop).
     */
    public Destination saveDestination(RequestOriginator requestOriginator, Destination destination) {
        // Saving clears both the send and the immediate flags before posting.
        final Destination toSave = destination.clone();
        toSave.setSendToVehicle(false);
        toSave.setImmediateDestination(false);
        return postDestination(requestOriginator, toSave, R.string.Task_KVS_SendToCloud);
    }

    /**
     * Shared by send and save, which differ only in the flags set beforehand; both pass the same
     * task name resource.
     */
    private Destination postDestination(RequestOriginator requestOriginator, Destination destination, int taskNameResourceId) {
        final BaseBackendResponse<Destination> response = executeRequest(destinationRestApi.saveDestination(requestOriginator.vin(), requestOriginator.mbbUserId(), destination));
        // A successful but empty answer counts as a failure here, unlike in loadDestinations.
        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        }
        showBackendError(requestOriginator, taskNameResourceId, response);
        // The result on failure is a clone of what was posted, flagged invalid, so callers get no
        // null.
        final Destination failed = destination.clone();
        failed.setInvalid(true);
        return failed;
    }
}
