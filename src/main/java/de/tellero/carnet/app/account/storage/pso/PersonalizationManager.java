/*
 * Keeps the user's personalization data (route-avoidance options, home and work addresses,
 * favourites and last destinations) in step between the PSO backend, the locally stored user and
 * listeners on the event bus. The user-driven write methods return early when there is no current
 * personalization and refuse to run while googleDataManager is updating Google data. Otherwise
 * they log a debug action, post a sync-started event, send a PsoDataWrapper through
 * personalizationService.updateData, request a personalization data sync and post a sync-finished
 * event carrying the backend result. loadPso runs the other way, fetching from the backend and
 * storing the result through userUpdater. Volatile running flags expose which favourite or
 * destination action is in progress, and the size checks tell whether an edited list or single POI
 * still fits its serialized protobuf limit.
 */
package de.tellero.carnet.app.account.storage.pso;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.model.converter.OutboundStorageProtoConverter;
import de.tellero.carnet.app.account.storage.model.proto.Favorites;
import de.tellero.carnet.app.account.storage.model.proto.LastDestinations;
import de.tellero.carnet.app.account.storage.model.proto.LocationEntryObject;
import de.tellero.carnet.app.account.storage.model.proto.LocationsAndTours;
import de.tellero.carnet.app.account.storage.pso.model.PsoDataWrapper;
import de.tellero.carnet.app.account.storage.pso.model.SettingId;
import de.tellero.carnet.app.account.storage.util.ListUtils;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.sync.UserUpdater;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.MapUtils;
import de.tellero.carnet.app.utils.Variant;

import de.tellero.carnet.app.account.storage.pso.service.PersonalizationService;

import java.util.List;
import java.util.UUID;

import de.tellero.carnet.app.backend.BackendCallback;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;

public class PersonalizationManager {

    /**
     * The collaborator fields below are not set in this class; initialize() fills them through the
     * app component, so it has to run before any other method uses them.
     */
    Context context;
    public PersonalizationGoogleDataManager googleDataManager;
    PersonalizationService personalizationService;
    UserUpdater userUpdater;
    LocationManager locationManager;
    DebugLogManager debugLogManager;
    DataSyncManager dataSyncManager;
    SessionContext sessionContext;
    /**
     * Set for the duration of a home/work delete or a favourite delete and cleared at the end of
     * that method; public and volatile so other components and threads see the current value.
     */
    public volatile boolean isDeleteFavoriteActionRunning;
    /**
     * Set for the duration of a home/work save or a new-favourite save; read together with the
     * other favourite flags by isAnyFavoriteActionRunning.
     */
    public volatile boolean isSaveFavoriteActionRunning;
    /**
     * Only updateFavorite sets this flag, and being private it is visible outside only through
     * isAnyFavoriteActionRunning.
     */
    private volatile boolean isUpdateFavoriteActionRunning;
    /**
     * Covers deleteLastDestination only and is not part of isAnyFavoriteActionRunning.
     */
    public volatile boolean isDeleteLastDestinationsActionRunning;

    /**
     * Injects the fields above from the app component; must be called before anything that touches
     * personalizationService, sessionContext or the other collaborators.
     */
    final void initialize() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    /**
     * Synchronized on this manager, as storePersonalization is, so a load and a store cannot
     * interleave their writes to the stored user. Does nothing when the PSO variant is disabled.
     */
    public final synchronized void loadPso(final User user, final BackendCallback psoDataBackendCallback, final boolean updateGoogleData) {
        if (Variant.isPsoEnabled()) {
            PsoDataWrapper psoDataWrapper = personalizationService.fetchData(psoDataBackendCallback, user);
            // The wrapper is converted with localized labels for the home and work entries before
            // its success flag is checked; the result is used only when the fetch succeeded.
            Personalization personalization = psoDataWrapper.toPersonalization(context.getString(R.string.Splitview_Label_Homeaddress), context.getString(R.string.Splitview_Label_Workaddress));
            if (psoDataWrapper.isSuccess()) {
                // If any one of the three avoid settings is unsupported by the backend, all three
                // are forced off. Example: ferries and highways supported but toll roads not gives
                // false for all three, so the stored options never mix supported and unsupported
                // values.
                if (!personalization.isSettingIdSupportedByBackend(SettingId.AVOID_FERRIES) ||
                        !personalization.isSettingIdSupportedByBackend(SettingId.AVOID_HIGHWAYS) ||
                        !personalization.isSettingIdSupportedByBackend(SettingId.AVOID_TOLL_ROADS)) {
                    personalization.setAvoidTollRoads(false);
                    personalization.setAvoidHighways(false);
                    personalization.setAvoidFerries(false);
                }
                userUpdater.updatePersonalization(personalization, sessionContext.currentVinAndUser());
                // Google POI data is refreshed only when the caller asks for it and the fetched
                // data is not empty.
                if (updateGoogleData && !psoDataWrapper.isEmpty()) {
                    // A Google update still in progress is cancelled by its task id with
                    // interruption allowed, its flag is cleared and a finished event with success
                    // false is posted. Listeners waiting on the old run are released before the
                    // new update starts.
                    if (googleDataManager.isUpdateGoogleDataActionRunning) {
                        googleDataManager.isUpdateGoogleDataActionRunning = false;
                        BackgroundExecutor.cancelAll("UPDATE_GOOGLE_DATA_TASK", true);
                        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncFinishedEvent(PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA, null, false));
                    }
                    googleDataManager.updateGooglePoiDataForPersonalization(personalization);
                }
            }
        }
    }

    /**
     * Requests a sync limited to the personalization service; updateHomeOrWork re-reads
     * getPersonalization() after calling this, so the order of these two steps matters there.
     */
    private void synchronizeServiceData() {
        dataSyncManager.synchronizeData(DataSyncRequest.forServices(Service.PERSONALIZATION));
    }

    /**
     * Returns null with a warning when there is no current user; the write methods treat null as
     * nothing to do and return without posting any event.
     */
    public final Personalization getPersonalization() {
        User currentUser = sessionContext.getCurrentUser();
        if (currentUser == null) {
            L.w("Current user is null");
            return null;
        }
        return currentUser.getPersonalization();
    }

    /**
     * Builds a reset wrapper from the current personalization and sends it. The finished event
     * carries the backend result, while the debug log is marked SUCCESS whatever that result was.
     */
    public void factoryResetPersonalizationData() {
        Personalization personalization = getPersonalization();
        if (personalization == null) return;
        // While Google data is being updated the user sees a synchronisation notice and nothing is
        // sent; the other user-driven write methods below use the same guard.
        if (googleDataManager.isUpdateGoogleDataActionRunning) {
            InAppNotification.create(R.string.MSG_Short_PSO_Synchronisation, R.string.MSG_Long_PSO_Synchronisation).post();
            return;
        }
        debugLogManager.logNewAction("RESET_PSO", LogObjectData.Interface.SERVER);
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncStartedEvent(PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION));
        PsoDataWrapper psoDataWrapper = PsoDataWrapper.factoryReset(personalization);
        RequestOriginator originator = sessionContext.currentVinAndUser();
        boolean psoRequestSuccess = personalizationService.updateData(psoDataWrapper, originator, sessionContext.getCurrentUser());
        synchronizeServiceData();
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncFinishedEvent(PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION, null, psoRequestSuccess));
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
    }

    public void updateAvoidFerries(boolean isAvoidFerries) {
        updateRouteOption(SettingId.AVOID_FERRIES, isAvoidFerries);
    }

    public void updateAvoidHighways(boolean isAvoidHighways) {
        updateRouteOption(SettingId.AVOID_HIGHWAYS, isAvoidHighways);
    }

    public void updateAvoidTollRoads(boolean isAvoidTollRoads) {
        updateRouteOption(SettingId.AVOID_TOLL_ROADS, isAvoidTollRoads);
    }

    /**
     * Sends one route option on its own rather than the whole personalization. The sync runs and
     * the log is marked SUCCESS even when the backend update fails; the finished event carries the
     * real result.
     */
    private void updateRouteOption(SettingId settingId, boolean value) {
        if (getPersonalization() == null) return;
        if (googleDataManager.isUpdateGoogleDataActionRunning) {
            InAppNotification.create(R.string.MSG_Short_PSO_Synchronisation, R.string.MSG_Long_PSO_Synchronisation).post();
            return;
        }
        debugLogManager.logNewAction("SET_ROUTE_OPTION", LogObjectData.Interface.SERVER);
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncStartedEvent(PersonalizationEvents.UpdateContentType.UPDATE_ROUTE_OPTIONS));
        PsoDataWrapper psoDataWrapper = null;
        // Each avoid setting has its own PsoDataWrapper factory, built from the boolean value
        // alone.
        switch (settingId) {
            case AVOID_FERRIES:
                psoDataWrapper = PsoDataWrapper.convertFromOptionAvoidFerries(value);
                break;
            case AVOID_HIGHWAYS:
                psoDataWrapper = PsoDataWrapper.convertFromOptionAvoidHighways(value);
                break;
            case AVOID_TOLL_ROADS:
                psoDataWrapper = PsoDataWrapper.convertFromOptionAvoidTollRoads(value);
                break;
        }
        RequestOriginator originator = sessionContext.currentVinAndUser();
        boolean psoRequestSuccess = personalizationService.updateData(psoDataWrapper, originator, sessionContext.getCurrentUser());
        synchronizeServiceData();
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncFinishedEvent(
                PersonalizationEvents.UpdateContentType.UPDATE_ROUTE_OPTIONS, null, psoRequestSuccess));
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
    }

    /**
     * Save and delete of home and work all go through updateHomeOrWork; a null poi selects the
     * delete path.
     */
    public void saveHome(Poi poi) {
        updateHomeOrWork(SettingId.FAVORITE_HOME, poi);
    }

    public void saveWork(Poi poi) {
        updateHomeOrWork(SettingId.FAVORITE_WORK, poi);
    }

    public void deleteHome() {
        updateHomeOrWork(SettingId.FAVORITE_HOME, null);
    }

    public void deleteWork() {
        updateHomeOrWork(SettingId.FAVORITE_WORK, null);
    }

    /**
     * Sends home or work to the backend, syncs, and on a save copies the poi's UUID onto the
     * synced local address. contentType, the running flag and the action name all follow from
     * whether poi is null.
     */
    private void updateHomeOrWork(SettingId settingId, Poi poi) {
        Personalization personalization = getPersonalization();
        if (personalization == null) return;
        if (googleDataManager.isUpdateGoogleDataActionRunning) {
            InAppNotification.create(R.string.MSG_Short_PSO_Synchronisation, R.string.MSG_Long_PSO_Synchronisation).post();
            return;
        }
        PersonalizationEvents.UpdateContentType contentType = PersonalizationEvents.UpdateContentType.DELETE_FAVORITE;
        long now = System.currentTimeMillis();
        String actionName;
        if (poi != null) {
            // Timestamps are set on poi.clone(), not on the reference the caller passed in.
            poi = poi.clone();
            poi.setCreatedOn(now);
            contentType = PersonalizationEvents.UpdateContentType.SAVE_FAVORITE;
            isSaveFavoriteActionRunning = true;
            actionName = "SAVE_FAV";
        } else {
            isDeleteFavoriteActionRunning = true;
            actionName = "DELETE_FAV";
        }
        debugLogManager.logNewAction(actionName, LogObjectData.Interface.SERVER);
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncStartedEvent(contentType));

        PsoDataWrapper psoDataWrapper = null;
        switch (settingId) {
            case FAVORITE_HOME:
                if (poi != null) {
                    //poi is to be saved, not to be deleted
                    if (personalization.getHomeAddress() != null) {
                        // Replacing an existing address stamps modifiedOn with now; a first
                        // address gets 0, the same marker saveNewFavorite uses for a fresh entry.
                        poi.setModifiedOn(now);
                    } else {
                        poi.setModifiedOn(0);
                    }
                }
                psoDataWrapper = PsoDataWrapper.convertFromHome(poi);
                break;
            case FAVORITE_WORK:
                if (poi != null) {
                    //poi is to be saved, not to be deleted
                    if (personalization.getWorkAddress() != null) {
                        poi.setModifiedOn(now);
                    } else {
                        poi.setModifiedOn(0);
                    }
                }
                psoDataWrapper = PsoDataWrapper.convertFromWork(poi);
                break;
        }
        RequestOriginator originator = sessionContext.currentVinAndUser();
        boolean psoRequestSuccess = personalizationService.updateData(psoDataWrapper, originator, sessionContext.getCurrentUser());

        // The sync runs whether or not the backend update succeeded, and personalization is
        // fetched again afterwards because the sync may have replaced the user's object.
        synchronizeServiceData();

        personalization = getPersonalization();

        // Copy the saved poi's UUID onto the synchronized local home/work address
        if (personalization != null && poi != null) {
            // Only the save path reaches here. The UUID of the poi that was sent is written onto
            // the synced address, and the personalization is stored again so that the local entry
            // carries that UUID.
            switch (settingId) {
                case FAVORITE_HOME:
                    if (personalization.getHomeAddress() != null) {
                        personalization.getHomeAddress().setUuid(poi.getUuid());
                        userUpdater.updatePersonalization(personalization, sessionContext.currentVinAndUser());
                    }
                    break;
                case FAVORITE_WORK:
                    if (personalization.getWorkAddress() != null) {
                        personalization.getWorkAddress().setUuid(poi.getUuid());
                        userUpdater.updatePersonalization(personalization, sessionContext.currentVinAndUser());
                    }
            }
        }

        // Clears whichever flag was set at the start, chosen by the same poi-null test.
        if (poi != null) {
            //poi is to be saved, not to be deleted
            isSaveFavoriteActionRunning = false;
        } else {
            isDeleteFavoriteActionRunning = false;
        }
        // The finished event carries no item; the debug log is marked SUCCESS even when
        // psoRequestSuccess is false.
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncFinishedEvent(contentType, null, psoRequestSuccess));
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
    }

    /**
     * Appends the favourite to the current list and uploads the whole list. The passed object is
     * changed: createdOn becomes now, modifiedOn 0, and after a successful save its UUID may be
     * replaced by the one found in the synced list.
     */
    public void saveNewFavorite(final BaseStorageModel favorite) {
        Personalization personalization = getPersonalization();
        if (personalization == null) return;
        if (googleDataManager.isUpdateGoogleDataActionRunning) {
            InAppNotification.create(R.string.MSG_Short_PSO_Synchronisation, R.string.MSG_Long_PSO_Synchronisation).post();
            return;
        }
        boolean psoRequestSuccess = false;
        isSaveFavoriteActionRunning = true;
        favorite.setCreatedOn(System.currentTimeMillis());
        favorite.setModifiedOn(0);

        debugLogManager.logNewAction("SAVE_FAV", LogObjectData.Interface.SERVER);
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncStartedEvent(PersonalizationEvents.UpdateContentType.SAVE_FAVORITE));

        // Without backend support for favourites, or without a list, nothing is sent and
        // psoRequestSuccess stays false, so the log shows ERROR and the finished event reports
        // failure.
        if (isFavoritesSupportedByBackend() && personalization.getFavourites() != null) {
            final List<BaseStorageModel> modifiedFavouriteList = personalization.getFavourites();
            // The favourite is added to the list returned by getFavourites(), and that list is
            // what gets converted and sent.
            modifiedFavouriteList.add(favorite);

            RequestOriginator originator = sessionContext.currentVinAndUser();
            psoRequestSuccess = personalizationService.updateData(PsoDataWrapper
                    .convertFromFavorites(modifiedFavouriteList), originator, sessionContext.getCurrentUser());
        }

        //Search for uuid if poi has been modified or added successfully
        if (psoRequestSuccess) {
            synchronizeServiceData();
            // After the sync the favourite is looked up in the refreshed list by class and equals;
            // with no match its UUID is left unchanged.
            UUID newUuid = findStorageModelUuidInPersonalizationFavorites(favorite);
            if (newUuid != null) {
                favorite.setUuid(newUuid);  //update uuid
            }
        }

        debugLogManager.updateLogStatus(psoRequestSuccess ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);

        isSaveFavoriteActionRunning = false;
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncFinishedEvent(PersonalizationEvents.UpdateContentType.SAVE_FAVORITE, favorite, psoRequestSuccess));
    }

    /**
     * Replaces the entry with the favourite's UUID and uploads the whole list. With clearHistory,
     * createdOn and modifiedOn are both reset to the same current time; otherwise the timestamps
     * are left as passed.
     */
    public void updateFavorite(final BaseStorageModel favorite, boolean clearHistory) {
        final Personalization personalization = getPersonalization();
        if (personalization == null) return;
        if (googleDataManager.isUpdateGoogleDataActionRunning) {
            InAppNotification.create(R.string.MSG_Short_PSO_Synchronisation, R.string.MSG_Long_PSO_Synchronisation).post();
            return;
        }

        boolean psoRequestSuccess = false;
        isUpdateFavoriteActionRunning = true;
        if (clearHistory) {
            long now = System.currentTimeMillis();
            favorite.setModifiedOn(now);
            favorite.setCreatedOn(now);
        }

        debugLogManager.logNewAction("UPDATE_FAV", (LogObjectData.Interface.SERVER));
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncStartedEvent(PersonalizationEvents.UpdateContentType.UPDATE_FAVORITE));

        if (isFavoritesSupportedByBackend() && personalization.getFavourites() != null) {
            final List<BaseStorageModel> modifiedFavouriteList = personalization.getFavourites();
            // The entry to replace is located by UUID, so the favourite's UUID decides which entry
            // changes.
            ListUtils.replaceInListByUuid(modifiedFavouriteList, favorite);

            RequestOriginator originator = sessionContext.currentVinAndUser();
            psoRequestSuccess = personalizationService.updateData(PsoDataWrapper.convertFromFavorites(modifiedFavouriteList), originator, sessionContext.getCurrentUser());
        }

        //Search for uuid if poi has been modified or added successfully
        if (psoRequestSuccess) {
            synchronizeServiceData();
            UUID newUuid = findStorageModelUuidInPersonalizationFavorites(favorite);
            if (newUuid != null) {
                favorite.setUuid(newUuid);  //update uuid
            }
        }

        debugLogManager.updateLogStatus(psoRequestSuccess ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);

        isUpdateFavoriteActionRunning = false;
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncFinishedEvent(PersonalizationEvents.UpdateContentType.UPDATE_FAVORITE, favorite, psoRequestSuccess));
    }

    /**
     * Removes the entry with the favourite's UUID and uploads the shortened list. When no entry
     * matched, no request is sent and the result is reported as a failure with an ERROR log.
     */
    public void deleteFavorite(BaseStorageModel favorite) {
        Personalization personalization = getPersonalization();
        if (personalization == null) return;
        if (googleDataManager.isUpdateGoogleDataActionRunning) {
            InAppNotification.create(R.string.MSG_Short_PSO_Synchronisation, R.string.MSG_Long_PSO_Synchronisation).post();
            return;
        }

        boolean psoRequestSuccess = false;
        isDeleteFavoriteActionRunning = true;

        debugLogManager.logNewAction("DELETE_FAV", LogObjectData.Interface.SERVER);
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncStartedEvent(PersonalizationEvents.UpdateContentType.DELETE_FAVORITE));

        if (isFavoritesSupportedByBackend() && personalization.getFavourites() != null) {
            final List<BaseStorageModel> modifiedFavouriteList = personalization.getFavourites();

            boolean removed = ListUtils.removeFromListByUuid(modifiedFavouriteList, favorite);

            if (removed) {

                RequestOriginator originator = sessionContext.currentVinAndUser();
                psoRequestSuccess = personalizationService.updateData(PsoDataWrapper.convertFromFavorites(modifiedFavouriteList), originator, sessionContext.getCurrentUser());
            }
        }

        // Syncs only on success, unlike the home/work and route-option paths, which sync
        // unconditionally.
        if (psoRequestSuccess) {
            synchronizeServiceData();
        }

        debugLogManager.updateLogStatus(psoRequestSuccess ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);

        isDeleteFavoriteActionRunning = false;
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncFinishedEvent(PersonalizationEvents.UpdateContentType.DELETE_FAVORITE, favorite, psoRequestSuccess));
    }

    /**
     * Chooses the position in order: live device location, then the last parking position's
     * address, then latitude and longitude 0,0 when neither is known. The poi is marked new before
     * it is returned.
     */
    public final Poi createNewPoiFromCurrentPosition(String name) {
        Poi poi;
        if (locationManager.hasCurrentLocation()) {
            poi = Poi.create(name, MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition));
        } else if (locationManager.hasLastParkingPosition()) {
            poi = Poi.create(name, locationManager.getLastParkingPositionGeoModel().getAddress().getLatLng());
        } else {
            poi = Poi.create(name, new LatLng(0, 0));
        }
        poi.setNew();
        return poi;
    }

    /**
     * Removes the destination by UUID and uploads the rest. Unlike deleteFavorite there is no
     * backend-support check, and the upload happens even when no entry matched.
     */
    public void deleteLastDestination(Poi lastDestinations) {
        Personalization personalization = getPersonalization();
        if (personalization == null) return;
        if (googleDataManager.isUpdateGoogleDataActionRunning) {
            InAppNotification.create(R.string.MSG_Short_PSO_Synchronisation, R.string.MSG_Long_PSO_Synchronisation).post();
            return;
        }
        boolean psoRequestSuccess = false;
        isDeleteLastDestinationsActionRunning = true;

        debugLogManager.logNewAction("DELETE_LAST_DEST", LogObjectData.Interface.SERVER);
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncStartedEvent(PersonalizationEvents.UpdateContentType.DELETE_DESTINATION));

        if (personalization.getLastDestinations() != null) {
            final List<Poi> modifiedLastDestinationsList = personalization.getLastDestinations();

            ListUtils.removeFromListByUuid(modifiedLastDestinationsList, lastDestinations);

            RequestOriginator originator = sessionContext.currentVinAndUser();
            psoRequestSuccess = personalizationService.updateData(PsoDataWrapper
                    .convertFromLastDestinations(modifiedLastDestinationsList), originator, sessionContext.getCurrentUser());
        }

        if (psoRequestSuccess) {
            synchronizeServiceData();
        }

        debugLogManager.updateLogStatus(psoRequestSuccess ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);

        isDeleteLastDestinationsActionRunning = false;
        EventBus.getDefault().post(new PersonalizationEvents.PersonalizationSyncFinishedEvent(PersonalizationEvents.UpdateContentType.DELETE_DESTINATION, lastDestinations, psoRequestSuccess));
    }

    /**
     * True only when a personalization exists and favourites, work and home are all supported by
     * the backend.
     */
    public final boolean areAllFavoritesSupportedByBackend() {
        return (getPersonalization() != null && isFavoritesSupportedByBackend()
                && isWorkSupportedByBackend() && isHomeSupportedByBackend());
    }

    /**
     * True only when a personalization exists and all three avoid settings are supported, the same
     * three settings loadPso checks before keeping route options.
     */
    public final boolean areAllRouteOptionsSupportedByBackend() {
        return (getPersonalization() != null &&
                getPersonalization() != null && getPersonalization().isSettingIdSupportedByBackend(SettingId.AVOID_FERRIES) &&
                getPersonalization() != null && getPersonalization().isSettingIdSupportedByBackend(SettingId.AVOID_HIGHWAYS) &&
                getPersonalization() != null && getPersonalization().isSettingIdSupportedByBackend(SettingId.AVOID_TOLL_ROADS));
    }

    public final boolean isFavoritesSupportedByBackend() {
        Personalization personalization = getPersonalization();
        return personalization != null && personalization.isSettingIdSupportedByBackend(SettingId.FAVORITE_DESTINATIONS);
    }

    public final boolean isHomeSupportedByBackend() {
        Personalization personalization = getPersonalization();
        return personalization != null && personalization.isSettingIdSupportedByBackend(SettingId.FAVORITE_HOME);
    }

    public final boolean isWorkSupportedByBackend() {
        Personalization personalization = getPersonalization();
        return personalization != null && personalization.isSettingIdSupportedByBackend(SettingId.FAVORITE_WORK);
    }

    public final boolean isLastDestinationsSupportedByBackend() {
        Personalization personalization = getPersonalization();
        return personalization != null && personalization.isSettingIdSupportedByBackend(SettingId.LAST_DESTINATIONS);
    }

    /**
     * True when the current vehicle offers the points-of-interest feature or when either the PSO
     * or the time-manager variant is enabled; the vehicle is checked first.
     */
    public final boolean isDestinationMenuVisible() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeaturePointsOfInterest().isAvailable()
                || Variant.isPsoEnabled()
                || Variant.isTimeManagerEnabled();
    }

    /**
     * Applies the intended change (append, replace by UUID or remove by UUID) to the list from
     * getFavourites(), serializes it as a Favorites message and compares the size with 30000
     * bytes. Example: a result of 30000 bytes passes and 30001 fails. Throws NullPointerException
     * when there is no personalization or no favourites list.
     */
    public final boolean isFavoritesProtobufLengthWithinBounds(BaseStorageModel poi, Action action) {
        Personalization personalization = getPersonalization();
        if (personalization == null || personalization.getFavourites() == null) {
            throw new NullPointerException("No personalization or favorites list found");
        }
        List<BaseStorageModel> listWithSpecifiedPoi = personalization.getFavourites();
        switch (action) {
            case SAVE:
                listWithSpecifiedPoi.add(poi);
                break;
            case UPDATE:
                ListUtils.replaceInListByUuid(listWithSpecifiedPoi, poi);
                break;
            case DELETE:
                ListUtils.removeFromListByUuid(listWithSpecifiedPoi, poi);
                break;
        }
        List<LocationsAndTours> locationsList = OutboundStorageProtoConverter.convertListOfBaseStorageModels(listWithSpecifiedPoi);
        Favorites favorites = Favorites.newBuilder().addAllEntryObject(locationsList).build();
        // No more than 30000 Bytes
        return favorites.getSerializedSize() <= 30000;
    }

    /**
     * Serializes a clone of the poi as a single entry and compares the byte size with the limit:
     * 1300 bytes passes, 1301 fails.
     */
    public static boolean isHomeProtobufLengthWithinBounds(Poi poi) {
        // Note: This rule applies for both home and work

        // No more than 1300 Bytes
        return OutboundStorageProtoConverter.convertSinglePoi(poi.clone()).getSerializedSize() <= 1300;
    }

    /**
     * Same computation and limit as isHomeProtobufLengthWithinBounds.
     */
    public static boolean isWorkProtobufLengthWithinBounds(Poi poi) {
        // Note: This rule applies for both home and work

        // No more than 1300 Bytes
        return OutboundStorageProtoConverter.convertSinglePoi(poi.clone()).getSerializedSize() <= 1300;
    }

    /**
     * Removes the poi by UUID rather than adding it, so the size measured is that of the list with
     * this destination left out, against a limit of 15000 bytes. Throws NullPointerException
     * without a personalization or last-destinations list.
     */
    public final boolean isLastDestinationsProtobufLengthWithinBounds(Poi poi) {
        Personalization personalization = getPersonalization();
        if (personalization == null || personalization.getLastDestinations() == null) {
            throw new NullPointerException("No personalization or last destinations list found");
        }
        List<Poi> listWithoutThisPoi = personalization.getLastDestinations();
        ListUtils.removeFromListByUuid(listWithoutThisPoi, poi);
        List<LocationEntryObject> locationsList = OutboundStorageProtoConverter.convertListOfPoiModels(listWithoutThisPoi);
        LastDestinations favorites = LastDestinations.newBuilder().addAllLocationEntryObject(locationsList).build();
        // No more than 15000 Bytes
        return favorites.getSerializedSize() <= 15000;
    }

    /**
     * True while any favourite or home/work save, delete or update is in progress;
     * last-destination deletes are not counted.
     */
    public final boolean isAnyFavoriteActionRunning() {
        return isSaveFavoriteActionRunning || isDeleteFavoriteActionRunning || isUpdateFavoriteActionRunning;
    }

    /**
     * Walks the favourites from last to first, so among several equal entries the one nearest the
     * end wins. Entries of a different class are skipped before equals is called. Returns null
     * when there is no personalization, no list or no match.
     */
    private UUID findStorageModelUuidInPersonalizationFavorites(BaseStorageModel item) {
        Personalization personalization = getPersonalization();
        if (personalization != null && personalization.getFavourites() != null) {
            List<BaseStorageModel> favoritesList = personalization.getFavourites();
            for (int i = favoritesList.size() - 1; i >= 0; i--) {
                if (favoritesList.get(i).getClass() == item.getClass()) {
                    if (item.equals(favoritesList.get(i))) return favoritesList.get(i).getUuid();
                }
            }
        }
        return null;
    }

    /**
     * The kind of change isFavoritesProtobufLengthWithinBounds applies before measuring.
     */
    public enum Action {SAVE, DELETE, UPDATE}

    /**
     * Replaces the stored personalization of the current user. With uploadToBackend the data the
     * backend supports is written to the PSO backend first, and stored locally only when that
     * succeeded. The caller posts the finished event for contentType.
     */
    final synchronized boolean storePersonalization(Personalization personalization, boolean uploadToBackend,
                                                    PersonalizationEvents.UpdateContentType contentType) {
        L.d("Store personalization for %s", contentType);
        RequestOriginator originator = sessionContext.currentVinAndUser();
        // Starts true so that a local-only store, with uploadToBackend false, always reaches
        // updatePersonalization and returns true.
        boolean success = true;
        if (uploadToBackend) {
            success = personalizationService.updateData(new PsoDataWrapper(personalization), originator,
                    sessionContext.getCurrentUser());
        }
        if (success) {
            userUpdater.updatePersonalization(personalization, originator);
        }
        return success;
    }
}
