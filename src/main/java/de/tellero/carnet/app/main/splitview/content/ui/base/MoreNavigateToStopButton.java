/*
 * Sets up a vertical More-menu entry that opens an external pedestrian navigation app toward one
 * location. The route overload of bind picks the target point and passes it to the GeoModel
 * overload. That overload hides the view when the point has no coordinates or the device has no
 * current location. Otherwise it chooses icon and label from the interaction mode and installs the
 * click handler. The view and manager fields are filled by the subclass before bind runs, and bind
 * uses them without null checks.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;
import de.tellero.carnet.app.utils.MapUtils;

/**
 * The More button "Navigate" that starts an external pedestrian navigation to the first stopover of a route
 * or to a given location.
 */
public class MoreNavigateToStopButton extends MoreButton {

    /**
     * Icon that tells "next stop" apart from "destination"; resolved from the inflated layout by
     * the subclass's onViewChanged.
     */
    ImageView ivNavigationTypeImage;

    TextView tvNavigationText;

    /**
     * Assigned in the subclass constructor from app-wide singleton instances.
     */
    LocationManager locationManager;
    RouteManager routeManager;
    AnalyticsManager analyticsManager;

    public MoreNavigateToStopButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public final void bind(final RouteMapObject routeMapObject, final Main.InteractionMode interactionMode) {
        // navigate to the first stopover if there is one, otherwise to the destination

        final GeoModel geoModel = routeMapObject.hasStopOvers() ?
                routeMapObject.getStopOverGeoModels().get(0).getStopoverGeoModel() : routeMapObject.getDestination().getStopoverGeoModel();
        // Only the chosen point reaches the shared overload, so both entry points apply the same
        // visibility and label rules.
        bind(geoModel, interactionMode);
    }

    public final void bind(final GeoModel geoModel, final Main.InteractionMode interactionMode) {
        // A point without a latitude/longitude cannot be handed to the navigation app, so the
        // entry is hidden instead of bound.
        if (!geoModel.getAddress().hasLatLng()) {
            setVisibility(View.GONE);
            return;
        }

        if (!locationManager.hasCurrentLocation()) {
            setVisibility(View.GONE);
            return;
        }

        // In route mode the label is decided against routeManager.routeObject, not against a route
        // passed to the other overload. For example, with stopovers A and B and geoModel A, A is
        // not the last stopover, so "next stop" is shown; a route without stopovers always gets
        // the destination label.
        if (interactionMode.isRouteMode()) {
            final RouteMapObject routeMapObject = routeManager.routeObject;

            // check if the complete tour or next stopover should be navigated to
            if (routeMapObject.hasStopOvers() && !routeMapObject.isLastStopover(geoModel)) {
                ivNavigationTypeImage.setImageResource(R.drawable.icn_start_routing_nextstop_c01);
                tvNavigationText.setText(R.string.Splitview_Text_NavToNextStop);
            } else {
                ivNavigationTypeImage.setImageResource(R.drawable.icn_start_routing_c01);
                tvNavigationText.setText(R.string.Splitview_Text_NavToDest);
            }
        } else {
            ivNavigationTypeImage.setImageResource(R.drawable.icn_start_routing_c01);
            tvNavigationText.setText(R.string.Splitview_Text_NavToDest);
        }

        // Each bind replaces the listener, and the new one captures this geoModel. The start
        // argument is null and the travel type is fixed to pedestrian. The analytics event fires
        // after the launch call returns.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                MapUtils.startNavigationApp(getContext(), null, geoModel.getAddress().getLatLng(), TravelType.PEDESTRIAN);
                analyticsManager.fireActionEvent(AnalyticsEvent.StartExternalNavigation);
            }
        });
    }
}
