/*
 * Holds what a save-as-favorite entry would store, either a single location or a route, and
 * mirrors the personalization manager's save progress in the button state. getIsVisible requires
 * one of the two sources plus backend support for all favorite types. init picks loading,
 * disabled-loading or default state from running flags. Main-thread event-bus handlers switch to
 * loading when a favorite save starts and back to default when it finishes, then open the saved
 * favorite on success.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The More button "Save as Favorite" that saves a location or a route as favorite.
 */
public class MoreSaveAsFavoriteButton extends MoreFavoriteButton {


    /**
     * The favorite being saved. The subclass's tap handler writes it, and the sync-finished
     * handler reads it to open the result.
     */
    BaseStorageGeoModel<?> storageGeoModel;

    StringFormatter stringFormatter;

    AnalyticsManager analyticsManager;

    /**
     * bind sets this and clears sourceRouteModel, so the two sources are not both set through
     * bind.
     */
    public GeoModel sourceModel;

    public RouteMapObject sourceRouteModel;

    public MoreSaveAsFavoriteButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean getIsVisible() {
        if (sourceModel == null && sourceRouteModel == null) {
            return false;
        }
        return personalizationManager.areAllFavoritesSupportedByBackend();
    }

    final void init() {
        // A running save wins over a running Google data update: when both flags are true, the
        // plain loading state is shown.
        if (personalizationManager.isSaveFavoriteActionRunning) {
            initLoadingState();
        } else if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
            initDisabledLoadingState();
        } else {
            initDefaultState();
        }
    }

    public final void bind(final GeoModel geoModel) {
        // The garage/flight check runs before the null check. A hidden button keeps whatever
        // sources it held before.
        if (isVehicleInFlightOrGarageMode()) {
            this.setVisibility(View.GONE);
            return;
        }

        if (geoModel == null) {
            L.w("Trying to init SaveAsFavoriteButton with a null reference");
            return;
        }

        sourceRouteModel = null;
        sourceModel = geoModel;
        // Switches the button to its last-parking-position variant only for that model type.
        this.setTypeToLPP(geoModel.getType() == GeoModel.GeoModelType.LAST_PARKING_POSITION);
    }

    public final boolean isVehicleInFlightOrGarageMode() {
        final VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();
        return vehicleMetadata.isInGarageMode() || vehicleMetadata.isInFlightMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(final PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        // Syncs of other content types leave the button state untouched.
        if (event.contentType == PersonalizationEvents.UpdateContentType.SAVE_FAVORITE) {
            initLoadingState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(final PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        if (event.contentType == PersonalizationEvents.UpdateContentType.SAVE_FAVORITE) {
            // The state is reset whether or not the save succeeded; only success opens the
            // favorite view.
            initDefaultState();
            // show the saved favorite once saving succeeded
            if (event.successful && storageGeoModel != null) {
                personalizationUiManager.showFragmentFor(storageGeoModel);
            }
        }
    }
}
