/*
 * Base panel for a route's detail view, typed by the kind of route object it shows.
 * initRouteContent stores the route and shows or hides the favourite timestamp. bindRoute then
 * fills in the headline, icon, tour info, reload icon, via text, send button, stopover list and
 * traffic line. Subclasses provide the icon, the send-button binding and the more-option buttons.
 * Event-bus handlers rebind: a distance preference change refreshes only the send area, and a
 * route update reruns the full init while keeping the waypoint cache. The
 * reinitializeWaypointCache flag is passed on to the tour info, every leg row and the vehicle row.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.route.FavouriteTourMapObject;
import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.route.RouteModel;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.TimeStampView;
import de.tellero.carnet.app.main.splitview.content.ui.TourInfoTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreEditTourButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToStopButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.ui.SendToXButtonView;
import de.tellero.carnet.app.navi.ui.RouteLegMyVehicleView;
import de.tellero.carnet.app.navi.ui.RouteLegMyVehicleView_;
import de.tellero.carnet.app.navi.ui.RouteLegView;
import de.tellero.carnet.app.navi.ui.RouteLegView_;
import de.tellero.carnet.app.navi.ui.RouteOriginView;
import de.tellero.carnet.app.navi.ui.RouteOriginView_;
import de.tellero.carnet.app.pref.event.PreferenceChange;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.NaviUtils;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public abstract class AbstractRouteContent<T extends RouteMapObject> extends AbstractSplitViewContent {

    protected RouteManager routeManager;
    protected LocationManager locationManager;
    protected UnitSpec unitSpec;
    protected StringFormatter stringFormatter;
    protected NaviUtils naviUtils;

    protected ImageView ivRouteIcon;
    protected TextView tvTrafficInfo;
    protected TourInfoTextView tvTourInfo;
    protected TextView tvVia;
    TimeStampView timeStampView;
    protected ImageView ivDragPanelGrip;

    protected HeadlineView moreButtonHeader;
    protected MoreButtonContainer moreButtonContainer;
    protected MoreNavigateToStopButton btnNavigateToStop;
    protected MoreNavigateToVehicleButton btnNavigateToVehicle;
    protected MoreEditTourButton btnEditTour;
    protected ImageView ivReload;
    protected LinearLayout stopOversContainer;
    protected SendToXButtonView sendToXButtonView;

    /**
     * Set once when the view is built, and passed in each time the more-option buttons are
     * recreated.
     */
    Main.InteractionMode currentInteractionMode;
    /**
     * Null until initRouteContent runs; the handlers below either check it or pass it to
     * bindRoute, which guards against null.
     */
    protected T routeObject;

    public AbstractRouteContent(final Context context, final Main.InteractionMode currentInterActionMode) {
        super(context);
        this.currentInteractionMode = currentInterActionMode;
    }

    final void initRouteContent(final T routeObject, final boolean reinitializeWaypointCache) {
        this.routeObject = routeObject;

        // Only favourite tours carry timestamps; for other route types timeStampView is not
        // touched.
        if (routeObject instanceof FavouriteTourMapObject && timeStampView != null) {
            final Tour tour = ((FavouriteTourMapObject) routeObject).tour;

            // Both values zero means nothing was recorded, so the view is hidden; if either one is
            // nonzero, it is shown and bound.
            if (tour.getCreatedOn() == 0 && tour.getModifiedOn() == 0) {
                timeStampView.setVisibility(GONE);
            } else {
                timeStampView.setVisibility(VISIBLE);
                timeStampView.bindAsFavorite(tour);
            }
        }

        bindRoute(routeObject, reinitializeWaypointCache);
        // Runs even when bindRoute exited early on a null route, and it also runs at the end of
        // bindRoute.
        createMoreOptionButtons(currentInteractionMode);
    }

    final void hideMoreButtonSection() {
        moreButtonHeader.setVisibility(GONE);
        moreButtonContainer.setVisibility(GONE);
    }

    @Override
    public Type getType() {
        return Type.ROUTE_DETAIL;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PreferenceChange.Distance event) {
        // A change of distance unit rebinds only the send-button area, and only once a route
        // exists.
        if (this.routeObject != null) {
            bindRightLayout(routeObject);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RouteEvents.RouteUpdatedEvent event) {
        // Passes false so the cached waypoints are kept; the stored routeObject is reused, and a
        // null one is caught in bindRoute.
        initRouteContent(routeObject, false);
    }

    final void onReloadClick() {
        // routeManager.routeObject is the manager's current route, kept apart from this view's
        // routeObject; it is cleared and recalculated before this view rebinds with the cache
        // reset.
        if (routeManager.routeObject != null) {
            routeManager.routeObject.clearRoute();
            routeManager.retrieveRoute(routeManager.routeObject, null, false);
        }
        bindRoute(routeObject, true);
    }

    private void bindRoute(final T routeObject, final boolean reinitializeWaypointCache) {
        // Logs and returns, leaving every view as it was.
        if (routeObject == null) {
            L.e("RouteMapObject should not be null!");
            return;
        }

        setHeadlineText(stringFormatter.getString(R.string.Search_Text_Searchbar_Route, routeObject.getName()));
        ivRouteIcon.setImageResource(getTourIconResId());
        tvTourInfo.bind(routeObject, reinitializeWaypointCache);

        // Hidden only when all three hold: no calculated route, cache being reset, and route valid
        // for calculation. Example: a fresh init of a valid route that is not yet calculated gives
        // GONE, while the same route rebound with false gives VISIBLE.
        ivReload.setVisibility(!routeObject.hasCalculatedRoute() && reinitializeWaypointCache && routeObject.isValidForRouteCalculation() ? GONE : VISIBLE);

        bindViaInformation(routeObject);
        bindRightLayout(routeObject);

        bindStopOversContainer(routeObject, reinitializeWaypointCache);
        bindTrafficInfo(routeObject);
        createMoreOptionButtons(currentInteractionMode);
    }

    private void bindStopOversContainer(final T routeMapObject, final boolean reinitializeWaypointCache) {
        // Cleared first, so rebinding does not repeat rows.
        stopOversContainer.removeAllViews();
        for (final RouteLeg leg : routeMapObject.getLegs()) {
            // Only LEG entries become rows, each inserted at index 0, so the last leg ends up on
            // top: legs A, B, C show as C, B, A.
            if (leg.type == RouteModel.Type.LEG) {
                final RouteLegView stopOverView = RouteLegView_.build(getContext());
                final boolean isFavoriteType = leg.getDestination().getStopoverGeoModel().getType().isFavoriteType();
                stopOverView.bind(leg, reinitializeWaypointCache, isFavoriteType);
                stopOversContainer.addView(stopOverView, 0);
            }
        }

        // After the legs comes a vehicle row, unless the destination is the last parking position;
        // the origin row always goes at the bottom.
        if (routeMapObject.getDestination().getStopoverType() != GeoModel.GeoModelType.LAST_PARKING_POSITION) {
            final RouteLegMyVehicleView myVehicleView = RouteLegMyVehicleView_.build(getContext());
            myVehicleView.bind(routeMapObject, reinitializeWaypointCache);
            stopOversContainer.addView(myVehicleView);
        }

        final RouteOriginView originView = RouteOriginView_.build(getContext());
        originView.bind(routeMapObject);
        stopOversContainer.addView(originView);
    }

    private void bindRightLayout(final T routeObject) {
        final StopoverWrapperGeoModel destination = routeObject.getDestination();
        // A null destination counts as not being the parking position, so the button stays
        // visible.
        if (destination != null && destination.getStopoverType() == GeoModel.GeoModelType.LAST_PARKING_POSITION) {
            sendToXButtonView.setVisibility(GONE);
        } else {
            sendToXButtonView.setVisibility(VISIBLE);
        }
        // The subclass binds the button whether or not it is visible.
        bindSendToXButton();
    }

    protected abstract void bindSendToXButton();

    protected abstract void createMoreOptionButtons(Main.InteractionMode currentInterActionMode);

    private void bindViaInformation(final T routeObject) {
        final List<StopoverWrapperGeoModel> stopovers = routeObject.getStopOverGeoModels();
        // INVISIBLE, unlike GONE, keeps the space of the via line in the layout.
        if (stopovers.isEmpty()) {
            tvVia.setVisibility(INVISIBLE);
        } else if (stopovers.size() == 1) {
            final StopoverWrapperGeoModel stopoverGeoModel = stopovers.get(0);
            tvVia.setVisibility(VISIBLE);

            String name = stopoverGeoModel.getName();
            // A null or empty name falls back to the generic stopover title.
            if (TextUtils.isEmpty(name)) {
                name = getContext().getString(R.string.Splitview_Title_Stopover);
            }
            tvVia.setText(stringFormatter.getString(R.string.Navi_Label_Via1Stopover, name));
        } else {
            tvVia.setVisibility(VISIBLE);
            // Two or more stopovers show a count instead of a name; for example, three stopovers
            // pass 3 into the text.
            tvVia.setText(stringFormatter.getString(R.string.Navi_Label_Via2Stopovers, stopovers.size()));
        }
    }

    protected abstract int getTourIconResId();

    private void bindTrafficInfo(final T routeObject) {
        if (routeObject.hasAnyDrivingLegsWithRouteInfo()) {
            tvTrafficInfo.setVisibility(VISIBLE);

            // The shown time is when this binding ran, not a time taken from the route data.
            final LocalDateTime now = LocalDateTime.now();
            final String dateAsShortTimeString = FormatUtils.getDateAsShortTimeString(now);
            final String trafficTimeStringUpdatedOn = getContext().getResources().getString(R.string.TM_Text_TrafficTime, dateAsShortTimeString);
            tvTrafficInfo.setText(trafficTimeStringUpdatedOn);
        } else {
            tvTrafficInfo.setVisibility(GONE);
        }
    }
}
