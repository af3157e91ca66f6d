/*
 * Keeps UI state for personalization screens and opens stored favorites on the map. Two EventBus
 * handlers track the current interaction mode and clear the remembered tab indices when the
 * vehicle changes. showFragmentFor first posts events to pop the current fragment and switch to
 * the map tab. It then either shows a tour after a short delay or selects a POI through the search
 * manager. Tours pass through showTour, which builds a route object and hands it to routeManager.
 * The four collaborator fields are not set here, so they must be assigned before any show method
 * runs.
 */
package de.tellero.carnet.app.account.storage.pso;

import android.os.Handler;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapEvents;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.persnavi.personalization.favorites.EditFavoritePoiFragment;
import de.tellero.carnet.app.persnavi.personalization.favorites.EditFavoritePoiFragment_;
import de.tellero.carnet.app.utils.NaviUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalizationUiManager {
    public SearchManager searchManager;

    RouteManager routeManager;

    LocationManager locationManager;

    NaviUtils naviUtils;

    /**
     * Starts as INITIAL and changes only when a ChangeInteractionModeEvent arrives.
     */
    public Main.InteractionMode currentInteractionMode = Main.InteractionMode.INITIAL;
    /**
     * The vehicle-switch handler resets the first two tab indices. messageCenterSelectedTabIndex
     * is left unchanged.
     */
    public int myDestinationsLastSelectedTabIndex = 0;
    public int permissionsLastSelectedTabIndex = 0;
    public int messageCenterSelectedTabIndex = 0;

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onEvent(Main.ChangeInteractionModeEvent event) {
        currentInteractionMode = event.interactionMode;
    }

    /**
     * Because the subscription is sticky, the last VehicleSwitchedEvent is delivered as soon as
     * the object registers. The indices are therefore reset even if the switch happened before
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(LoginProcess.VehicleSwitchedEvent event) {
        myDestinationsLastSelectedTabIndex = 0;
        permissionsLastSelectedTabIndex = 0;
    }

    public final void showFragmentFor(BaseStorageGeoModel favorite) {
        EventBus.getDefault().post(new Main.PopFragmentEvent());
        EventBus.getDefault().post(new Main.SwitchToMapTabEvent());
        // Any type other than FAVORITE_TOUR is cast to StoragePoiGeoModel. Callers must pass a POI
        // model for every other type, or the cast throws ClassCastException.
        if (favorite.getType() == GeoModel.GeoModelType.FAVORITE_TOUR) {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one. The tour appears 100 ms later, while the POI branch runs
            // immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTourAsFavorite((StorageTourGeoModel)favorite);
                }
            }, 100);
        } else {
            showUpdatedFavoritePoi((StoragePoiGeoModel) favorite);
        }
    }

    /**
     * This method is static and uses no instance state. It collapses the sliding panel and then
     * posts the editor fragment in "new" mode under its TAG.
     */
    public static void showNewFavoriteCreationLayout(StoragePoiGeoModel storagePoiGeoModel) {
        EditFavoritePoiFragment editFavoriteFragment = EditFavoritePoiFragment_.builder()
                .storagePoiGeoModel(storagePoiGeoModel)
                .isNew(true)
                .build();
        EventBus.getDefault().post(new MapEvents.SplitViewExpandedEvent(SlidingUpPanelLayout.PanelState.COLLAPSED));
        EventBus.getDefault().post(new Main.ShowFragmentEvent(editFavoriteFragment,EditFavoritePoiFragment.TAG));
    }

    public final void showTourAsFavorite(StorageTourGeoModel favorite) {
        // Builds the tour from the current device position and the maximum walking distance. If
        // the conversion returns null, showTour does nothing.
        showTour(favorite.getModel().toTourMapObject(locationManager.getCurrentDevicePositionGeoModel(), naviUtils.getMaxWalkingDistanceInMeters()),true);
    }

    public final void showStorageTourAsRoute(Tour tour) {
        showTour(tour.toRouteMapObject(locationManager.getCurrentDevicePositionGeoModel(), naviUtils.getMaxWalkingDistanceInMeters()),false);
    }

    /**
     * A null route object is ignored. The boolean only selects the interaction mode passed to
     * routeManager: FAVORITE_TOUR for favorites, otherwise ROUTE_TO_CONTEXT_MODEL.
     */
    private void showTour(RouteMapObject tourRouteObject, boolean isFavorite) {
        if (tourRouteObject != null) {

            // When a last parking position is known, it is added as a stopover that starts
            // unselected.
            if (locationManager.hasLastParkingPosition()) {
                boolean isLastParkingPositionSelected = false;
                tourRouteObject.addLastParkingPositionStopOver(locationManager.getLastParkingPositionGeoModel(),naviUtils.getMaxWalkingDistanceInMeters(),isLastParkingPositionSelected);

            }
            routeManager.createNewRouteObject(tourRouteObject, isFavorite ? Main.InteractionMode.FAVORITE_TOUR : Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL);
        }
    }

    public final void showUpdatedFavoritePoi(StoragePoiGeoModel favorite) {
        searchManager.setSelectedSingleResultFromMultiSourceList(favorite);
    }
}
