/*
 * Refreshes stored places in a user's personalization (favourite POIs and tours, last
 * destinations, home and work) with current details looked up by Google place ID, and drops
 * entries whose place ID no longer exists. updateGooglePoiDataForPersonalization first applies a
 * one-hour cooldown kept in AppPreferences. It then scans for at least one stale entry with a
 * place ID, and only then does network work, between started and finished events on the default
 * EventBus. Single POIs go through updateGoogleDataForPoi, while tours are refreshed inline. The
 * edited copy is handed to PersonalizationManager.storePersonalization at the end.
 */
package de.tellero.carnet.app.account.storage.pso;

import android.text.TextUtils;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.Location;
import de.tellero.carnet.app.account.storage.model.app.LocationType;
import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.search.service.GooglePlacesService;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.utils.DateUtils;
import de.tellero.carnet.app.utils.L;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class PersonalizationGoogleDataManager {

    /**
     * Age limit passed to DateUtils.isOlderThan. Each run that gets past the cooldown and null
     * checks overwrites it with a millisecond value: 60,000 in debug short mode, 1,209,600,000
     * otherwise. The seconds value set here is therefore replaced before the staleness scan.
     */
    private long modifiedThreshold = TimeUnit.DAYS.toSeconds(14);
    /**
     * Set by PersonalizationGoogleDataManager_MembersInjector; every refresh lookup goes through
     * its getGooglePlaceByIdWithResult.
     */
    GooglePlacesService googlePlacesService;

    /**
     * Receives the edited personalization at the end of a run.
     */
    PersonalizationManager personalizationManager;


    DebugPreferences_ debugPreferences;
    AppPreferences_ appPreferences;
    /**
     * Outcome of refreshing one entry. Only REMOVE_FROM_PERSONALIZATION changes what the caller
     * does, by dropping the entry; SKIPPED, OK and GENERAL_ERROR all leave it in place.
     */
    enum GoogleUpdateResultCode {
        OK,
        SKIPPED,
        REMOVE_FROM_PERSONALIZATION,
        GENERAL_ERROR
    }

    /**
     * Guards against overlapping runs. It is set only once the scan finds work and cleared after
     * the result is stored; it is volatile so a run on another thread reads the current value.
     */
    public volatile boolean isUpdateGoogleDataActionRunning = false;

    /**
     * Runs on the caller's thread here; PersonalizationGoogleDataManager_ overrides it to queue
     * the same work on a background task. Results are visible only through the stored
     * personalization and the posted events.
     */
    void updateGooglePoiDataForPersonalization(Personalization currentPersonalization) {
        L.d("Update Google POI data for personalization");

        // A missing timestamp reads as 0, so the very first run always passes the cooldown.
        long lastUpdate = appPreferences.lastPsoGoogleDataUpdate().getOr(0L);
        // Example: last run stored at 1,000,000 ms and now at 3,400,000 ms gives a gap of
        // 2,400,000, under 3,600,000, so the run is skipped. At 4,700,000 ms the gap is 3,700,000
        // and it proceeds.
        boolean updatedLessThanOhHourAgo = System.currentTimeMillis() - lastUpdate < TimeUnit.HOURS.toMillis(1);
        if (updatedLessThanOhHourAgo) {
            L.d("Skipping update of Google POI data because last update was under 1 hour ago");
            return;
        }

        if (currentPersonalization == null) {
            L.d("Can't update Google POI data for null personalization");
            return;
        }

        // Debug switch that lets stale data be produced after one minute instead of fourteen days.
        if (debugPreferences.useShortUpdateDateTime().getOr(false)) {
            modifiedThreshold = TimeUnit.MINUTES.toMillis(1);
        } else {
            modifiedThreshold = TimeUnit.DAYS.toMillis(14);
        }
        // Everything below edits the object returned by clone(), and only that object is stored.
        Personalization personalization = currentPersonalization.clone();

        // No network work has started yet at this point; the flag itself is only raised after the
        // scan below finds something to do.
        if (isUpdateGoogleDataActionRunning) {
            L.d("Update Google POI data is already running - aborting");
            return;
        }

        // Pre-scan with no network calls. It stops at the first entry that has a Google place ID
        // and is older than the limit, checking favourites first, then last destinations, then
        // home and work.
        boolean startUpdate = false;
        if (personalization.getFavourites() != null) {
            for (BaseStorageModel fav : personalization.getFavourites()) {
                if (fav.getType() == BaseStorageModel.Type.POI) {
                    Poi poi = (Poi) fav;
                    if (poi.hasGooglePoiId() && DateUtils.isOlderThan(poi.getModifiedOn(), modifiedThreshold)) {
                        startUpdate = true;
                        break;
                    }
                } else {
                    // Any favourite whose type is not POI is cast to Tour, here and again in the
                    // update loop.
                    Tour tour = (Tour) fav;
                    if (tour.hasGooglePoiId() && DateUtils.isOlderThan(tour.getModifiedOn(), modifiedThreshold)) {
                        startUpdate = true;
                        break;
                    }
                }
            }
        }
        if (!startUpdate && personalization.getLastDestinations() != null) {
            for (Poi poi : personalization.getLastDestinations()) {
                if (poi.hasGooglePoiId() && DateUtils.isOlderThan(poi.getModifiedOn(), modifiedThreshold)) {
                    startUpdate = true;
                    break;
                }
            }
        }
        if (!startUpdate) {
            if ((personalization.getHomeAddress() != null && personalization.getHomeAddress().hasGooglePoiId() && DateUtils.isOlderThan(personalization.getHomeAddress().getModifiedOn(), modifiedThreshold))
                    || (personalization.getWorkAddress() != null && personalization.getWorkAddress().hasGooglePoiId() && DateUtils.isOlderThan(personalization.getWorkAddress().getModifiedOn(), modifiedThreshold))) {
                startUpdate = true;
            }
        }

        // Returning here does not write the cooldown timestamp, so the next call runs the scan
        // again.
        if (!startUpdate) {
            L.d("Update Google POI data is not necessary because no POIs with Google Place-ID or no POIs older than 14 days");
            return;
        }

        // Raised only after deciding to update, so a run that finds nothing stale never blocks a
        // later one.
        isUpdateGoogleDataActionRunning = true;
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncStartedEvent(PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA));

        if (personalization.getFavourites() != null) {
            // Entries are removed through the iterator so the list can shrink while it is being
            // walked without a ConcurrentModificationException.
            final Iterator<BaseStorageModel> iterator = personalization.getFavourites().iterator();
            while (iterator.hasNext()) {
                BaseStorageModel favorite = iterator.next();
                if (favorite.getType() == BaseStorageModel.Type.POI) {
                    Poi poi = (Poi) favorite;
                    if (updateGoogleDataForPoi(poi) == GoogleUpdateResultCode.REMOVE_FROM_PERSONALIZATION) {
                        iterator.remove();
                    }
                } else {
                    // Starts as OK, so a tour whose destination is null or has no place ID still
                    // has its stopovers refreshed.
                    GoogleUpdateResultCode result = GoogleUpdateResultCode.OK;
                    Tour tour = (Tour) favorite;

                    // Tour age is checked here because updateGoogleDataForPoi only handles Poi.
                    if (DateUtils.isOlderThan(tour.getModifiedOn(), modifiedThreshold)) {
                        if (tour.destination != null && tour.hasGooglePoiId()) {
                            Location destination = tour.destination;
                            GooglePlacesService.ResultWrapper placeResult = googlePlacesService.getGooglePlaceByIdWithResult(destination.poiId);
                            switch (placeResult.getResultCode()) {
                                case OK:
                                    L.d("[UPDATE_GOOGLE_DATA] " + tour.getCustomName() + " destination successfully updated");
                                    GooglePlaceGeoModel place = placeResult.getResult();
                                    // The address is replaced only when the place has one, but the
                                    // phone is always overwritten with whatever the place returns.
                                    if (place.hasAddress()) {
                                        destination.fullAddress = place.getAddress().getFormattedAddress();
                                    }
                                    destination.phone = place.getPhoneNumber();
                                    long currentTime = System.currentTimeMillis();
                                    // Resetting both timestamps to now makes the tour count as
                                    // fresh at the next staleness check.
                                    tour.setModifiedOn(currentTime);
                                    tour.setCreatedOn(currentTime);
                                    break;
                                case PLACE_ID_DOES_NOT_EXIST:
                                    L.d("[UPDATE_GOOGLE_DATA] " + tour.getCustomName() + " destination does not exist - removing tour");
                                    result = GoogleUpdateResultCode.REMOVE_FROM_PERSONALIZATION;
                                    break;
                                case FAILED:
                                    L.d("[UPDATE_GOOGLE_DATA] " + tour.getCustomName() + " destination error while updating");
                                    result = GoogleUpdateResultCode.GENERAL_ERROR;
                                    break;
                            }
                        }

                        // stopovers are skipped when the destination could not be updated
                        if (result == GoogleUpdateResultCode.OK) {
                            // Stopovers without a place ID are passed over.
                            for (final Location location : tour.stopovers) {
                                if (TextUtils.isEmpty(location.poiId)) {
                                    continue;
                                }

                                GooglePlacesService.ResultWrapper placeResult = googlePlacesService.getGooglePlaceByIdWithResult(location.poiId);
                                switch (placeResult.getResultCode()) {
                                    case OK:
                                        L.d("[UPDATE_GOOGLE_DATA] " + tour.getCustomName() + " stopover " + location.getPoiName() + " successfully updated");
                                        GooglePlaceGeoModel place = placeResult.getResult();
                                        if (place.hasAddress()) {
                                            location.fullAddress = place.getAddress().getFormattedAddress();
                                        }
                                        location.phone = place.getPhoneNumber();
                                        long currentTime = System.currentTimeMillis();
                                        tour.setModifiedOn(currentTime);
                                        tour.setCreatedOn(currentTime);
                                        break;
                                    case PLACE_ID_DOES_NOT_EXIST:
                                        L.d("[UPDATE_GOOGLE_DATA] " + tour.getCustomName() + " stopover " + location.getPoiName() + " does not exist - removing tour");
                                        result = GoogleUpdateResultCode.REMOVE_FROM_PERSONALIZATION;
                                        break;
                                    // A failed stopover lookup only logs; result stays OK and the
                                    // remaining stopovers are still tried.
                                    case FAILED:
                                        L.d("[UPDATE_GOOGLE_DATA] " + tour.getCustomName() + " stopover " + location.getPoiName() + " error while updating");
                                        break;
                                }
                                // Stops at the first stopover that no longer exists. Later
                                // stopovers are left untouched because the whole tour is removed.
                                if (result != GoogleUpdateResultCode.OK) {
                                    break;
                                }
                            }
                        }

                    } else {
                        // A tour younger than the limit keeps its data and is never removed.
                        result = GoogleUpdateResultCode.SKIPPED;
                        L.d("[UPDATE_GOOGLE_DATA] " + tour.getCustomName() + " is not older than 14 days");
                    }

                    if (result == GoogleUpdateResultCode.REMOVE_FROM_PERSONALIZATION) {
                        iterator.remove();
                    }
                }
            }
        }

        // Last destinations follow the same per-POI refresh and removal rule as POI favourites.
        if (personalization.getLastDestinations() != null) {
            final Iterator<Poi> iterator = personalization.getLastDestinations().iterator();
            while (iterator.hasNext()) {
                Poi poi = iterator.next();
                if (updateGoogleDataForPoi(poi) == GoogleUpdateResultCode.REMOVE_FROM_PERSONALIZATION) {
                    iterator.remove();
                }
            }
        }
        // Home relies on updateGoogleDataForPoi to return SKIPPED for an address without a place
        // ID. A removed home address is cleared by setting it to null.
        if (personalization.getHomeAddress() != null) {
            if (updateGoogleDataForPoi(personalization.getHomeAddress()) == GoogleUpdateResultCode.REMOVE_FROM_PERSONALIZATION) {
                personalization.setHomeAddress(null);
            }
        }
        // Work checks the place ID before the call as well; either way an address without one is
        // left as it is.
        if (personalization.getWorkAddress() != null && personalization.getWorkAddress().hasGooglePoiId()) {
            if (updateGoogleDataForPoi(personalization.getWorkAddress()) == GoogleUpdateResultCode.REMOVE_FROM_PERSONALIZATION) {
                personalization.setWorkAddress(null);
            }
        }

        // The copy is stored even when every lookup failed or was skipped.
        personalizationManager.storePersonalization(personalization, true, PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA);

        // The cooldown timestamp is written only after a completed run, once storing has returned.
        appPreferences.lastPsoGoogleDataUpdate().put(System.currentTimeMillis());
        // Cleared before the finished event, so a run started by a listener of that event is not
        // refused as already running.
        isUpdateGoogleDataActionRunning = false;
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncFinishedEvent(PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA, null, true));

    }

    /**
     * Refreshes one Poi in place and tells the caller whether to keep it. The lookup uses
     * location.poiId, so the Poi's location must be present and carry the place ID.
     */
    private GoogleUpdateResultCode updateGoogleDataForPoi(Poi poi) {
        GoogleUpdateResultCode result = GoogleUpdateResultCode.OK;

        if (poi.location == null || !poi.hasGooglePoiId()) {
            L.d("[UPDATE_GOOGLE_DATA] " + poi.getCustomName() + " does not have a POI ID");
            return GoogleUpdateResultCode.SKIPPED;
        }

        if (!DateUtils.isOlderThan(poi.getModifiedOn(), modifiedThreshold)) {
            L.d("[UPDATE_GOOGLE_DATA] " + poi.getCustomName() + " is not older than 14 days");
            return GoogleUpdateResultCode.SKIPPED;
        }

        GooglePlacesService.ResultWrapper placeResult = googlePlacesService.getGooglePlaceByIdWithResult(poi.location.poiId);
        switch (placeResult.getResultCode()) {
            case OK:
                GooglePlaceGeoModel place = placeResult.getResult();
                GoogleAddress googleAddress = (GoogleAddress) placeResult.getResult().getAddress();
                if (poi.location != null && place != null && place.hasAddress()) {
                    Location.fillAddress(place, poi.location);
                    // A null keyType is stored as ADDRESS but still fails the POI test below, so
                    // the poi name is cleared.
                    LocationType keyType = LocationType.fromGoogleTypes(googleAddress.getPlaceTypes());
                    poi.location.type = keyType != null ? keyType : LocationType.ADDRESS;
                    poi.location.phone = place.getPhoneNumber();

                    // Only places classified as POI keep a name; plain addresses have it cleared.
                    if (keyType == LocationType.POI) {
                        poi.location.setPoiName(place.getName());
                    } else {
                        poi.location.setPoiName(null);
                    }
                    // Timestamps move only when the place had an address. An OK result without an
                    // address leaves the Poi stale, so the next run looks it up again.
                    long currentTime = System.currentTimeMillis();
                    poi.setModifiedOn(currentTime);
                    poi.setCreatedOn(currentTime);
                }
                L.d("[UPDATE_GOOGLE_DATA] " + poi.getCustomName() + " successfully updated");
                return GoogleUpdateResultCode.OK;
            case PLACE_ID_DOES_NOT_EXIST:
                L.d("[UPDATE_GOOGLE_DATA] " + poi.getCustomName() + " does not exists - removing");
                return GoogleUpdateResultCode.REMOVE_FROM_PERSONALIZATION;
            case FAILED:
                L.d("[UPDATE_GOOGLE_DATA] " + poi.getCustomName() + " error while updating");
                // A failed lookup leaves the Poi unchanged and in place, still stale for the next
                // run.
                result = GoogleUpdateResultCode.GENERAL_ERROR;
                break;
        }
        return result;
    }
}
