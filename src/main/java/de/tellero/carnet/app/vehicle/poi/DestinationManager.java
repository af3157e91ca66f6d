/*
 * Turns search results into vehicle destinations, sends them to the destination backend service,
 * loads the vehicle's destination history and deletes all or selected destinations. Each send or
 * delete ends by reloading the history, which fills in missing addresses by reverse geocoding and
 * hands the list to the vehicle updater. Progress is reported through volatile flags and EventBus
 * events posted at the start and end of each action. Fields are filled by a subclass and by
 * dependency injection in init, which must run before any other call. While a deletion is in
 * flight, getDestinations serves a filtered copy instead of the stored history.
 */
package de.tellero.carnet.app.vehicle.poi;

import android.content.Context;

import backend.remote.services.vehicle.destination.DestinationService;

import com.google.android.m4b.maps.model.LatLng;
import com.google.common.base.MoreObjects;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.GeoCoderManager;
import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.IAddress;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.vehicle.events.PositiveFeedbackEvent;
import de.tellero.carnet.app.vehicle.model.RemoteJobFeedbackType;
import de.tellero.carnet.app.vehicle.poi.events.DestinationEvent;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.model.DestinationAddress;
import de.tellero.carnet.app.vehicle.poi.model.DestinationSource;
import de.tellero.carnet.app.vehicle.poi.model.DestinationsList;
import de.tellero.carnet.app.vehicle.poi.model.FetchStatus;
import de.tellero.carnet.app.vehicle.poi.model.GeoCoordinate;
import de.tellero.carnet.app.vehicle.poi.model.POIContact;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;

public class DestinationManager {


    DestinationService destinationService;
    VehicleUpdater vehicleUpdater;
    DataSyncManager dataSyncManager;
    GeoCoderManager geoCoderManager;
    TourImportManager tourImportManager;

    DebugLogManager debugLogManager;

    Context context;

    EventBus eventbus;

    SessionContext sessionContext;

    /**
     * Volatile because these flags are written by the thread running an action and read from
     * others.
     */
    public volatile boolean isSendDestinationActionRunning = false;


    private volatile boolean isLoadPoiHistoryActionRunning = false;

    public volatile boolean isDeletePoiActionRunning = false;

    public volatile boolean isDeleteAllPoisInHistoryActionRunning = false;


    /**
     * Destinations queued by markForDeletion; deleteMarkedDestinationAsync deletes them and then
     * empties the list.
     */
    public final List<Destination> destinationsMarkedForDeletion = new ArrayList<>();

    /**
     * Takes the default EventBus and asks the app component to inject this instance; the event
     * bus, service, logger and session are null until this has run.
     */
    final void init() {
        this.eventbus = EventBus.getDefault();
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    /**
     * Posts a start event, converts and sends, then clears the flag and posts a finished event
     * carrying the result. A null conversion reports false without contacting the backend. A
     * missing address is replaced by an empty one on a clone, because the sanitiser dereferences
     * the address.
     */
    public void sendGeoModelAsDestination(GeoModel geoModel) {

        isSendDestinationActionRunning = true;
        eventbus.post(new DestinationEvent.OnStartSendDestination());
        boolean destinationSent = true;
        Destination destination = convertToDestination(geoModel);
        if (destination == null) {
            destinationSent = false;
        } else if (destination.getAddress() == null) {
            destination = destination.clone();
            destination.setAddress(new DestinationAddress());
            destinationSent = sendDestinationToBackend(destination);
        } else {
            destinationSent = sendDestinationToBackend(destination);
        }

        isSendDestinationActionRunning = false;
        eventbus.post(new DestinationEvent.OnSendDestinationFinished(destinationSent));

    }

    /**
     * Returns null only when the address has neither a formatted address nor coordinates.
     * Coordinates are copied when present. Static, Google and PSP addresses are copied field by
     * field. An empty address is reverse geocoded from its coordinates, or left blank without
     * them.
     */
    public final Destination convertToDestination(GeoModel geoModel) {
        if (!geoModel.getAddress().hasFormattedAddress() && !geoModel.getAddress().hasLatLng()) {
            //all geomodels should have an address
            return null;
        }
        Destination destination = createDestinationBase(geoModel);

        if (geoModel.getAddress().hasLatLng()) {
            LatLng latLng = geoModel.getAddress().getLatLng();
            if (latLng != null) {
                destination.setGeoCoordinate(new GeoCoordinate(latLng.latitude, latLng.longitude));
            }
        }
        switch (geoModel.getAddress().getAddressType()) {
            case STATIC_ADDRESS:
            case GOOGLE_ADDRESS:
            case PSP_ADDRESS:
                DestinationAddress address = convertToDestinationAddress(geoModel.getAddress());
                destination.setAddress(address);
                break;
            case EMPTY_ADDRESS:
                if (geoModel.getAddress().hasLatLng()) {
                    DestinationAddress emptyParsedAddress = convertToDestinationAddress(geoModel.getAddress().getLatLng());
                    destination.setAddress(emptyParsedAddress);
                } else {
                    destination.setAddress(new DestinationAddress());
                }
                break;
        }
        return destination;
    }

    /**
     * Nulls become empty strings, and street and number are joined with one space only when both
     * are non-empty. For example, "Main St" and "5" give "Main St 5", while "" and "5" give "5".
     * Region and state abbreviation are not set.
     */
    private static DestinationAddress convertToDestinationAddress(IAddress address) {
        DestinationAddress destinationAddress = new DestinationAddress();
        String street = MoreObjects.firstNonNull(address.getStreet(), "");
        String streetNumber = MoreObjects.firstNonNull(address.getStreetNumber(), "");
        if (!street.isEmpty() && !streetNumber.isEmpty()) {
            street += " ";
        }
        destinationAddress.setCity(MoreObjects.firstNonNull(address.getCity(), ""));
        destinationAddress.setCountry(MoreObjects.firstNonNull(address.getCountry(), ""));
        destinationAddress.setStreet(street + streetNumber);
        destinationAddress.setZipCode(MoreObjects.firstNonNull(address.getZipCode(), ""));
        return destinationAddress;
    }

    /**
     * A fixed limit of 200 minus the stored count, so 187 stored destinations leave 13. The result
     * goes negative above 200.
     */
    public final int getNumberOfDestinationsLeft() {
        return 200 - dataSyncManager.getCurrentVehicle().getDestinationsHistory().getDestinations().size();
    }

    /**
     * A null name becomes "", and names longer than 32 characters keep only their first 32. The
     * contact's last name repeats the possibly truncated name. Each destination is flagged as
     * coming from the mobile app, to be sent to the vehicle immediately, with fetch pending and a
     * change time of now.
     */
    private static Destination createDestinationBase(GeoModel geoModel) {
        String name = (geoModel.getName() != null) ? geoModel.getName() : "";
        Destination destination = new Destination();
        if (name.length() > 32) {
            destination.setDestinationName(name.substring(0, 32));
        } else {
            destination.setDestinationName(name);
        }

        destination.setDestinationSource(DestinationSource.MOBILE_APP);
        destination.setImmediateDestination(true);
        destination.setSendToVehicle(true);
        destination.setLastChange(LocalDateTime.now());
        destination.setFetchStatus(FetchStatus.FETCH_PENDING);
        POIContact contact = new POIContact();
        contact.setLastName(destination.getDestinationName());
        destination.setPoiContact(contact);
        return destination;
    }

    /**
     * Reverse geocodes through geoCoderManager. A null result yields a blank address; otherwise
     * the fields follow the same join and null rules as the IAddress overload.
     */
    public final DestinationAddress convertToDestinationAddress(LatLng latLng) {
        DestinationAddress destinationAddress = new DestinationAddress();
        GoogleAddress googleAddress = geoCoderManager.getAddressFromLatLng(latLng);
        if (googleAddress != null) {
            String street = MoreObjects.firstNonNull(googleAddress.getStreet(), "");
            String streetNumber = MoreObjects.firstNonNull(googleAddress.getStreetNumber(), "");
            if (!street.isEmpty() && !streetNumber.isEmpty()) {
                street += " ";
            }
            destinationAddress.setStreet(street + streetNumber);
            destinationAddress.setZipCode(MoreObjects.firstNonNull(googleAddress.getZipCode(), ""));
            destinationAddress.setCity(MoreObjects.firstNonNull(googleAddress.getCity(), ""));
            destinationAddress.setCountry(MoreObjects.firstNonNull(googleAddress.getCountry(), ""));
        }
        return destinationAddress;
    }

    /**
     * The destinations of the current vehicle. Note that while a deletion is running this
     * excludes the destinations being deleted.
     *
     * @return the destinations
     */
    public synchronized final List<Destination> getDestinations() {
        // Read once into a local so that the null check and the return use the same reference,
        // since deleteDestinations sets the field back to null.
        List<Destination> withoutDeleted = destinationsWithoutDeleted;
        if (withoutDeleted != null) {
            return withoutDeleted;
        } else {
            return dataSyncManager.getCurrentVehicle().getDestinationsHistory().getDestinations();
        }
    }

    /**
     * Valid only when the history is not flagged invalid and its list is non-null.
     */
    public final boolean isDestinationsListValid() {
        return !dataSyncManager.getCurrentVehicle().getDestinationsHistory().isInvalid() && (dataSyncManager.getCurrentVehicle().getDestinationsHistory().getDestinations() != null);
    }

    public final void markForDeletion(Destination destinationToDelete) {
        this.destinationsMarkedForDeletion.add(destinationToDelete);
    }


    /**
     * Membership uses Destination.equals through List.contains.
     */
    public final boolean isMarkedForDeletion(Destination destination) {
        return this.destinationsMarkedForDeletion.contains(destination);
    }

    public void loadDestinationsHistory() {
        loadDestinationHistoryFromBackend();
    }

    private void loadDestinationHistoryFromBackend() {

        // The originator is read once, so the request and the vehicle update use the same VIN and
        // user.
        RequestOriginator originator = sessionContext.currentVinAndUser();
        this.isLoadPoiHistoryActionRunning = true;
        debugLogManager.logNewAction("LOAD_DESTINATIONS_HISTORY", LogObjectData.Interface.SERVER);


        DestinationsList destinationsList = destinationService.loadDestinations(originator, null);
        // Null entries are removed before the loop, which dereferences each destination.
        Iterables.removeIf(destinationsList.getDestinations(), Predicates.isNull());
        for (Destination destination : destinationsList.getDestinations()) {
            // Only destinations with coordinates but no address are reverse geocoded, one lookup
            // each.
            if (!destination.hasAddress() && destination.getGeoCoordinate() != null) {
                destination.setAddress(convertToDestinationAddress(destination.getGeoCoordinate().toLatLng()));
            }
        }
        // The log status is ERROR when the loaded list is flagged invalid, otherwise SUCCESS.
        debugLogManager.updateLogStatus(destinationsList.isInvalid() ? LogObjectData.State.ERROR : LogObjectData.State.SUCCESS);
        vehicleUpdater.updateDestinationsList(destinationsList, originator, true);
        this.isLoadPoiHistoryActionRunning = false;
    }


    /**
     * Deletes all destinations of the current vehicle.
     */
    public final void deleteDestinationHistory() {
        // Both flags are set on the calling thread before the work is handed off, so readers see
        // them at once; the async method clears them when done.
        this.isDeletePoiActionRunning = true;
        this.isDeleteAllPoisInHistoryActionRunning = true;
        deleteDestinationHistoryAsync();
    }

    /**
     * Deletes the destinations marked via markForDeletion.
     */
    public final void deleteMarkedDestinations() {
        this.isDeletePoiActionRunning = true;
        // Compares counts only, so the flag is true when 5 of 5 visible destinations are marked
        // and false for 3 of 5.
        this.isDeleteAllPoisInHistoryActionRunning = getDestinations().size() == this.destinationsMarkedForDeletion.size();
        deleteMarkedDestinationAsync();
    }

    void deleteDestinationHistoryAsync() {
        this.isDeleteAllPoisInHistoryActionRunning = true;
        EventBus.getDefault().post(new DestinationEvent.OnDeleteDestinationsStartedEvent());
        Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
        // Passes the live history list; deleteDestinations filters a copy, so the copy becomes
        // empty here.
        deleteDestinations(currentVehicle.getDestinationsHistory().getDestinations());
        // Tours are resynchronised after a full delete whenever tour import is enabled and
        // available.
        if (currentVehicle.getMetadata().getFeatureTourImport().isEnabledAndAvailable()) {
            // refresh the tours after all destinations were deleted
            dataSyncManager.synchronizeData(DataSyncRequest.forServices(Service.TOUR_IMPORT));
        }
        this.isDeletePoiActionRunning = false;
        this.isDeleteAllPoisInHistoryActionRunning = false;
        // Posted sticky so that subscribers registering later still receive the finished event.
        EventBus.getDefault().postSticky(new DestinationEvent.OnDeleteDestinationsFinishedEvent());
    }


    void deleteMarkedDestinationAsync() {
        this.isDeletePoiActionRunning = true;
        EventBus.getDefault().post(new DestinationEvent.OnDeleteDestinationsStartedEvent());
        // Tour membership must be computed before the marked list is cleared a few steps later.
        boolean hasTourDestinations = this.tourImportManager.isPartOfAnyTour(this.destinationsMarkedForDeletion.toArray(new Destination[0]));
        deleteDestinations(this.destinationsMarkedForDeletion);
        // Cleared whether or not the backend reported success.
        this.destinationsMarkedForDeletion.clear();
        Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
        if (hasTourDestinations && currentVehicle.getMetadata().getFeatureTourImport().isEnabledAndAvailable()) {
            // if any of the deleted destinations was associated with a tour, a tour refresh is required
            dataSyncManager.synchronizeData(DataSyncRequest.forServices(Service.TOUR_IMPORT));
        }
        this.isDeletePoiActionRunning = false;
        this.isDeleteAllPoisInHistoryActionRunning = false;
        EventBus.getDefault().postSticky(new DestinationEvent.OnDeleteDestinationsFinishedEvent());
    }


    /**
     * Non-null only while deleteDestinations is running; getDestinations prefers it over the
     * stored history.
     */
    private List<Destination> destinationsWithoutDeleted;

    /**
     * Publishes the history minus the destinations being deleted, using equals, while the request
     * runs. For example, [A, B, C] minus [B] shows [A, C]. The copy is then dropped and the
     * history reloaded from the backend, so the shown list follows the server.
     */
    private void deleteDestinations(final List<Destination> destinations) {
        Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
        final RequestOriginator originator = sessionContext.currentVinAndUser();
        destinationsWithoutDeleted = new ArrayList<>(currentVehicle.getDestinationsHistory().getDestinations());
        destinationsWithoutDeleted.removeAll(destinations);
        debugLogManager.logNewAction("DELETE_DESTINATIONS", LogObjectData.Interface.SERVER);
        // The result only sets the log status; the reload below happens either way.
        boolean success = destinationService.deleteDestinations(originator, destinations);
        debugLogManager.updateLogStatus(success ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);
        destinationsWithoutDeleted = null;
        loadDestinationHistoryFromBackend();
    }

    /**
     * Sends a copy with 4-byte characters filtered out, then triggers a history reload regardless
     * of the response. Success, meaning a response not flagged invalid, posts a send-to-car
     * positive feedback event. Through DestinationManager_, that reload is queued on a background
     * executor rather than run inline.
     */
    private boolean sendDestinationToBackend(Destination destination) {
        final RequestOriginator originator = sessionContext.currentVinAndUser();
        Destination correctedDestination = CompatibilityUtils.correctDestination(destination);
        debugLogManager.logNewAction("SEND_DESTINATION", LogObjectData.Interface.SERVER);
        Destination response = destinationService.sendDestination(originator, correctedDestination);
        loadDestinationsHistory();
        boolean destinationSent;
        if (!response.isInvalid()) {
            EventBus.getDefault().post(new PositiveFeedbackEvent(RemoteJobFeedbackType.SEND_TO_CAR));
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            destinationSent = true;
        } else {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            destinationSent = false;
        }
        return destinationSent;
    }
}
