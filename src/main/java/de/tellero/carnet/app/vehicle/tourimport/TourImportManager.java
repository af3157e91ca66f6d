/*
 * Saves and deletes tours for the current vehicle through the tour import backend, then triggers a
 * data sync and reports progress through EventBus events and a debug log action. saveTour first
 * turns each stopover of a cloned route into a stored destination. It then builds a tour
 * definition from their ids, saves it and marks it as pending fetch. deleteTour sends a single
 * delete request. Both run synchronously, set a volatile running flag around the work, and post
 * the same start and finish event types carrying a success flag.
 */
package de.tellero.carnet.app.vehicle.tourimport;

import backend.remote.services.vehicle.destination.DestinationService;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.poi.DestinationGeoModel;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.utils.EncodingUtils;
import de.tellero.carnet.app.vehicle.poi.DestinationManager;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.model.FetchStatus;
import de.tellero.carnet.app.vehicle.tourimport.events.TourImportEvents;
import de.tellero.carnet.app.vehicle.tourimport.model.DestinationReference;
import de.tellero.carnet.app.vehicle.tourimport.model.Tour;
import de.tellero.carnet.app.vehicle.tourimport.model.TourDefinition;
import de.tellero.carnet.app.vehicle.tourimport.model.TourFetchState;
import de.tellero.carnet.app.vehicle.tourimport.service.TourImportService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 	Use this class to save and delete tours of the current vehicle.
 */
public class TourImportManager {

	/**
	 * Injected by Dagger when init runs; used to store each new stopover as a destination.
	 */
	DestinationService destinationService;
	TourImportService tourImportService;
	SessionContext sessionContext;
	DebugLogManager debugLogManager;

	/**
	 * 	True while a delete task is running, including network communication.
	 */
	public volatile boolean isDeleteTourActionRunning;

	/**
	 * 	True while a save task is running, including network communication.
	 */
	public volatile boolean isSaveTourActionRunning;

	/**
	 * Not set by init; the subclass assigns these three managers before it calls init (see
	 * TourImportManager_).
	 */
	DestinationManager destinationManager;
	RouteManager routeManager;
	DataSyncManager dataSyncManager;


	/**
	 * Package-private, so instances come from the subclass. Both running flags start false.
	 */
	TourImportManager() {
		super();
		isSaveTourActionRunning = false;
		isDeleteTourActionRunning = false;
	}


	/**
	 * Fills the four Dagger fields. saveTour and deleteTour dereference them, so this must run
	 * first.
	 */
	final void init() {
		Injector.INSTANCE.getAppComponent().inject(this);
	}


	/**
	 *
	 * @param destinations the given destinations
	 * @return true in case at least one destination is already part of any tour
	 */
	public final boolean isPartOfAnyTour(Destination... destinations) {
		// Returns false when there are no tours, or when no destinations are passed. Otherwise it
		// returns true on the first tour that contains any of the given destinations.
		List<Tour> tours = this.dataSyncManager.getCurrentVehicle().getTours().getTours();
		if (tours == null || tours.isEmpty()) {
			return false;
		}
		
		for (Tour tour : tours) {
			for (Destination current : destinations) {
				if (tour.containsDestination(current)) {
					return true;
				}
			}
		}

		return false;
	}


	/**
	 *
	 * @return True if the maximum limit of tours is reached
	 */
	public final boolean isMaximumNumberOfToursReached() {
		// True at five or more tours: five saved tours give true, four give false.
		return dataSyncManager.getCurrentVehicle().getTours().getTours().size() >= 5;
	}


	/**
	 *
	 * @param routeMapObject the route map object to save a tour for.
	 */
	public void saveTour(RouteMapObject routeMapObject) {

		// Set before any event or request, so observers see the action as running for its whole
		// span.
		this.isSaveTourActionRunning = true;

		debugLogManager.logNewAction("SAVE_TOUR", LogObjectData.Interface.SERVER);
		EventBus.getDefault().post(new TourImportEvents.TourImportSaveStartedEvent());

		// The loop below rewrites the clone's stopovers. On a failed save, the clone is what goes
		// back to the route manager.
		RouteMapObject clonedRouteMapObject = routeMapObject.clone();

		List<StopoverWrapperGeoModel> stopovers = clonedRouteMapObject.getStopoversAndDestination();

		List<Destination> destinations = new ArrayList<>();
		Destination currentDestination;
		for (StopoverWrapperGeoModel stopoverWrapperGeoModel : stopovers) {

			GeoModel stopover = stopoverWrapperGeoModel.getStopoverGeoModel();
			// A stopover that is already a destination keeps its existing id and needs no backend
			// call.
			if (stopover.getType() == GeoModel.GeoModelType.DESTINATION) {
				// stopover is already a destination, saving is not requested.
				currentDestination = ( (DestinationGeoModel) stopover ).getDestination();
				destinations.add(currentDestination);
				continue;
			}

			currentDestination = destinationManager.convertToDestination(stopover);
			// Stores the converted stopover on the backend. The returned Destination carries the
			// id that the tour definition uses.
			currentDestination = destinationService.saveDestination(sessionContext.currentVinAndUser(), currentDestination);

			// One failed stopover ends the whole save: no tour request is sent, the flag is
			// cleared and a finished event with false is posted.
			if (currentDestination.isInvalid()) {
				// abort the saving process if there's an error saving an individual POI.
				routeManager.setRouteObject(clonedRouteMapObject, Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL);
				debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
				this.isSaveTourActionRunning = false;
				EventBus.getDefault().post(new TourImportEvents.TourImportSaveFinishedEvent(false));
				return;
			}
			destinations.add(currentDestination);

			// update route object with respective newly saved destinations model
			stopoverWrapperGeoModel.setStopoverGeoModel(new DestinationGeoModel(currentDestination));
		}

		TourDefinition tourDefinition = new TourDefinition();
		// The name comes from the caller's routeMapObject, not from the clone, with 4-byte encoded
		// characters filtered out.
		tourDefinition.name = EncodingUtils.filter4ByteEncodedCharacters(routeMapObject.getName());
		ArrayList<DestinationReference> destinationReferences = new ArrayList<>();
		// Positions follow stopover order and start at 1, so three destinations get positions 1, 2
		// and 3.
		for (int i = 0; i < destinations.size(); i++) {
			// positions within the tour start at 1
			destinationReferences.add(new DestinationReference(destinations.get(i).getDestinationId(), i + 1));
		}

		tourDefinition.destinations = destinationReferences;

		RequestOriginator originator = sessionContext.currentVinAndUser();
		BaseBackendResponse<Tour> saveTourResponse = tourImportService.executeRequest(
				tourImportService.tourImportRestApi.saveTour(originator.vin(), originator.mbbUserId(), tourDefinition));
		Tour tour;
		// A failed save shows a backend error and becomes an error-flagged Tour, so the checks
		// below handle both outcomes the same way.
		if (saveTourResponse.isSuccessful()) {
			tour = saveTourResponse.body();
		} else {
			tourImportService.showBackendError(originator, R.string.Task_KVS_SendToCloud, saveTourResponse);
			tour = new Tour();
			tour.setServerError();
		}

		// Only a saved tour with an id gets the second request, which marks it FETCH_PENDING. That
		// response then replaces tour, and a failure here also yields an error Tour.
		if (!tour.isError() && tour.id != null) {
			RequestOriginator fetchStatusOriginator = sessionContext.currentVinAndUser();
			BaseBackendResponse<Tour> fetchStatusResponse = tourImportService.executeRequest(
					tourImportService.tourImportRestApi.updateFetchStatus(fetchStatusOriginator.vin(), fetchStatusOriginator.mbbUserId(),
							tour.id, new TourFetchState(FetchStatus.FETCH_PENDING)));
			if (fetchStatusResponse.isSuccessful()) {
				tour = fetchStatusResponse.body();
			} else {
				tourImportService.showBackendError(fetchStatusOriginator, R.string.Task_KVS_SendToCloud, fetchStatusResponse);
				tour = new Tour();
				tour.setServerError();
			}
		}

		// Syncs points of interest and tours whether or not the tour request succeeded, since new
		// destinations were stored before it.
		dataSyncManager.synchronizeData(DataSyncRequest.forServices(Service.POINTS_OF_INTEREST, Service.TOUR_IMPORT));

		boolean success = true;
		// Any one of the error, invalid or timed-out states counts as failure.
		if (tour.isError() || tour.isInvalid() || tour.isTimedOut()) {
			success = false;
		}

		debugLogManager.updateLogStatus(success ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);
		// The flag is cleared before the finished event is posted, so listeners see the action as
		// done.
		this.isSaveTourActionRunning = false;
		EventBus.getDefault().post(new TourImportEvents.TourImportSaveFinishedEvent(success));
	}

	/**
	 *
	 * @param tour the tour to delete
	 */
	public void deleteTour(Tour tour) {

		// Deletes one tour by its id and then syncs tours. It posts the same started and finished
		// event types as saveTour. The sync runs on success and failure alike, and the running
		// flag is cleared before the log update and the event.
		this.isDeleteTourActionRunning = true;
		debugLogManager.logNewAction("DELETE_TOUR", LogObjectData.Interface.SERVER);
		EventBus.getDefault().post(new TourImportEvents.TourImportSaveStartedEvent());

		RequestOriginator originator = sessionContext.currentVinAndUser();
		BaseBackendResponse deleteTourResponse = tourImportService.executeRequest(
				tourImportService.tourImportRestApi.deleteTour(originator.vin(), originator.mbbUserId(), tour.id));
		boolean success = true;
		// Any unsuccessful response shows a backend error and reports false.
		if (!deleteTourResponse.isSuccessful()) {
			tourImportService.showBackendError(originator, R.string.Destinations_Tour_Option_Delete, deleteTourResponse);
			success = false;
		}

		dataSyncManager.synchronizeData(DataSyncRequest.forServices(Service.TOUR_IMPORT));

		this.isDeleteTourActionRunning = false;
		debugLogManager.updateLogStatus(success ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);
		EventBus.getDefault().post(new TourImportEvents.TourImportSaveFinishedEvent(success));
	}
}
