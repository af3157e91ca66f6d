/*
 * Base class for a home-view button that shows one saved favorite destination with its title,
 * address or sync status, and route details. Between attach and detach the view listens on the
 * default EventBus: favorite-related personalization sync events, resets, Google data updates and
 * distance preference changes all lead to the abstract updateUi, which each subclass implements.
 * Subclasses use initDisabledLoadingState while a sync runs and initDefaultState once data is
 * ready. They use createRouteMapObject to build a route from the device position and then
 * setupTourInfoTextView to show it. The view and manager fields are not assigned in this class, so
 * they must be set before init or any event handler runs, because every helper dereferences them
 * without null checks.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.route.RouteModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.pref.event.PreferenceChange;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.NaviUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractHomeViewFavoriteButton extends RelativeLayout {
    GeoCoderTextView tvAddress;

    TextView tvBtnTitle;

    LinearLayout llRouteInfo;

    TourInfoTextView tvTourInfo;

    ImageView ivTravelMode;

    TextView tvSetFavorite;

    ImageView ivIcon;

    ViewGroup favoriteContainer;

    protected RouteManager routeManager;

    PersonalizationUiManager personalizationUiManager;

    LocationManager locationManager;

    DataSyncManager dataSyncManager;

    PersonalizationManager personalizationManager;

    NaviUtils naviUtils;

    AccountManager accountManager;

    protected boolean isPositionInvalid;

    public AbstractHomeViewFavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registering on attach and unregistering on detach ties event delivery to the window
     * lifetime, so a detached button is never redrawn and the bus holds no reference to it
     * afterwards.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the main thread, so updateUi may touch views directly; a subclass can show its
     * loading state here while the favorites are being synced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent personalizationSyncStartedEvent)
    {
        if (personalizationSyncStartedEvent.isUpdateContentTypeFavorite() || personalizationSyncStartedEvent.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION)
        {
            updateUi();
        }
        if(personalizationSyncStartedEvent.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA)
            updateUi();
    }

    /**
     * Redraws with the synced data once the same kinds of sync (favorites, reset or Google data)
     * have finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent personalizationSyncFinishedEvent)
    {
        if(personalizationSyncFinishedEvent.isUpdateContentTypeFavorite()
                || personalizationSyncFinishedEvent.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION)
        {
            updateUi();
        }
        if(personalizationSyncFinishedEvent.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA)
            updateUi();
    }

    /**
     * Only the event type matters; the payload is ignored and the whole button is redrawn so that
     * any distance text follows the changed preference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PreferenceChange.Distance distanceUtil) {
        updateUi();
    }

    public final void init() {
        // The button is shown and filled only when accountManager.isUserLoggedIn() returns true. Otherwise it
        // is hidden and updateUi is not called.
        if (accountManager.isUserLoggedIn()) {
            setVisibility(View.VISIBLE);
            updateUi();
        } else {
            setVisibility(View.GONE);
        }
    }

    public abstract void updateUi();

    public abstract int getDefaultTitleResId();

    /**
     * Puts the button into a non-clickable state that shows the sync status text in place of route
     * info; the caller picks the icon, and getDefaultTitleResId must return a valid string
     * resource.
     */
    final void initDisabledLoadingState(int iconResId) {
        tvBtnTitle.setText(getDefaultTitleResId());
        tvAddress.setText(R.string.WOB_Status_Sync);
        favoriteContainer.setClickable(false);
        llRouteInfo.setVisibility(GONE);
        tvAddress.setVisibility(VISIBLE);
        tvSetFavorite.setVisibility(GONE);
        ivIcon.setImageResource(iconResId);
    }

    /**
     * Makes the button clickable and swaps the address line for the route info row; unlike the
     * loading state it leaves the icon and address text as they were.
     */
    final void initDefaultState() {
        tvBtnTitle.setText(getDefaultTitleResId());
        tvAddress.setVisibility(GONE);
        favoriteContainer.setClickable(true);
        llRouteInfo.setVisibility(VISIBLE);
        tvSetFavorite.setVisibility(GONE);
    }

    /**
     * A route is shown only when routeMapObject is non-null and its destination address has
     * coordinates; otherwise both the tour info and the travel-mode icon are hidden. The passed
     * object is bound right away, and the route requested from routeManager is bound again when
     * the callback arrives, replacing the first values.
     */
    protected final void setupTourInfoTextView(final RouteMapObject routeMapObject, final ImageView ivTravelMode, final TourInfoTextView tvTourInfo)
    {
        if(routeMapObject != null && routeMapObject.getDestination().getAddress().hasLatLng()) {
            tvTourInfo.setTourInfoTextViewStyle(TourInfoTextView.TourInfoTextViewStyle.HOME_VIEW);
            tvTourInfo.setReadOnlyMode(true);
            tvTourInfo.setVisibility(VISIBLE);
            routeManager.retrieveRoute(routeMapObject, new RouteManager.RouteCalculationCallback() {
                @Override
                public void onRouteCalculationFinished(RouteModel resultRouteModel) {
                    // The callback's result is cast back to RouteMapObject, so retrieveRoute must
                    // deliver that type or the cast throws.
                    RouteMapObject resultRouteMapObject = ((RouteMapObject)resultRouteModel);
                    tvTourInfo.bind(resultRouteMapObject, false);
                    setTourTravelTypeIcon(resultRouteMapObject, ivTravelMode);
                }
            }, true);

            tvTourInfo.bind(routeMapObject, true);
            setTourTravelTypeIcon(routeMapObject, ivTravelMode);
        } else {
            tvTourInfo.setVisibility(GONE);
            ivTravelMode.setVisibility(GONE);
        }
    }

    /**
     * Starts the route at the current device position and lets the builder pick the travel type
     * against the maximum walking distance. A last-parking-position stop-over is added only when
     * routeManager allows it for the current vehicle's feature in ROUTE_TO_CONTEXT_MODEL mode.
     * dataSyncManager.getCurrentVehicle() must not be null.
     */
    protected final RouteMapObject createRouteMapObject(StoragePoiGeoModel commuterModel)
    {
        final RouteMapObject.Builder builder = new RouteMapObject.Builder(locationManager.getCurrentDevicePositionGeoModel(), commuterModel);
        final RouteMapObject commuterRouteTo = builder
                .automaticTravelType(naviUtils.getMaxWalkingDistanceInMeters())
                .build();

        Feature lastParkingPositionFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureLastParkingPosition();

        if(routeManager.canAddLegToLpp(lastParkingPositionFeature, Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL, commuterModel))
        {
            commuterRouteTo.addLastParkingPositionStopOver(locationManager.getLastParkingPositionGeoModel(), naviUtils.getMaxWalkingDistanceInMeters(), false);
        }

        return commuterRouteTo;
    }

    /**
     * Shows a car unless a route has been calculated and its length does not exceed the walking
     * limit. With a 1000 m limit: 800 m gives walk, 1000 m gives walk, 1500 m gives car, and an
     * uncalculated route gives car.
     */
    private void setTourTravelTypeIcon(RouteModel route, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);

        if (!route.hasCalculatedRoute()) {
            imageView.setImageResource(R.drawable.icn_car_side_small_c01);
        } else if (route.getLengthInMeters() > naviUtils.getMaxWalkingDistanceInMeters()) {
            imageView.setImageResource(R.drawable.icn_car_side_small_c01);
        } else {
            imageView.setImageResource(R.drawable.icn_walk_small_c01);
        }
    }
}
