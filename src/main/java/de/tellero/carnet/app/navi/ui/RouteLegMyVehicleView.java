/*
 * Shows the current vehicle's last parking position as an optional stop in a route list and
 * reflects whether it is part of the route. bind reads the vehicle from the sync manager and the
 * parking position from the location manager, then sets icon, colours, address and the add/remove
 * button. The managers are assigned by the subclass's constructor. When the route holds a
 * parking-position leg, the first leg supplies travel time and direction icons; otherwise those
 * views are hidden.
 */
package de.tellero.carnet.app.navi.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.splitview.content.ui.TimeAndDistanceToDestinationTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.NaviUtils;

public class RouteLegMyVehicleView extends RelativeLayout {

    /**
     * Assigned in the subclass's constructor; bind dereferences these without null checks.
     */
    DataSyncManager dataSyncManager;

    LocationManager locationManager;

    NaviUtils naviUtils;

    TimeAndDistanceToDestinationTextView tvTimeToVehicle;
    TextView tvVehicleName;
    ImageView ivVehicleIcon;
    View ivRouteDirectionIcon;
    View ivRouteDirectionIcon2;
    GeoCoderTextView tvVehicleAddress;
    ImageButton btnAddRemove;
    /**
     * Last object passed to bind; the subclass's add/remove click handler acts on it.
     */
    RouteMapObject routeMapObject;
    RelativeLayout containerLeftContentNotInTour;
    RelativeLayout container;

    public RouteLegMyVehicleView(Context context) {
        super(context);
    }

    public final void bind(RouteMapObject object, boolean showViaUpdateAnimation) {
        this.routeMapObject = object;
        Vehicle mCurrentVehicle = this.dataSyncManager.getCurrentVehicle();
        tvVehicleName.setText(mCurrentVehicle.getMetadata().getAlias(getContext()));
        // If the vehicle lacks the last-parking-position feature, the whole row is set to GONE and
        // no other view is touched.
        if (mCurrentVehicle.getMetadata().getFeatureLastParkingPosition().isEnabledAndAvailable()) {
            setVisibility(VISIBLE);
            // Without a known parking position the address shows an error state and the button is
            // removed, so the stop cannot be added from this row.
            if (this.locationManager.hasLastParkingPosition()) {
                this.btnAddRemove.setVisibility(VISIBLE);
                this.btnAddRemove.setEnabled(true);
                this.btnAddRemove.setClickable(true);
                this.tvVehicleAddress.setEnabled(true);
                // In the route: highlighted icon, blue name, white address and a minus button; not
                // in the route: plain icon, grey name, default address colour and a plus button.
                if (object.hasLastParkingPositionLeg()) {
                    this.ivVehicleIcon.setImageResource(R.drawable.icn_car_lpp_c01);
                    this.tvVehicleName.setTextColor(getResources().getColor(R.color.blue600, null));

                    tvVehicleAddress.showAddressFor(locationManager.getLastParkingPositionGeoModel(), getResources().getColor(R.color.seat_white, null));
                    this.btnAddRemove.setImageResource(R.drawable.icn_minus_small_c03);
                } else {
                    this.ivVehicleIcon.setImageResource(R.drawable.icn_car_lpp_c02);
                    this.tvVehicleName.setTextColor(getResources().getColor(R.color.grey900, null));
                    this.tvVehicleAddress.showAddressFor(this.locationManager.getLastParkingPositionGeoModel(), getResources().getColor(R.color.textfield_text_color, null));
                    this.btnAddRemove.setImageResource(R.drawable.icn_plus_small_c03);
                }
            } else {
                this.tvVehicleName.setTextColor(getResources().getColor(R.color.textfield_text_color, null));
                this.tvVehicleAddress.showAddressNotFoundErrorState();
                this.tvVehicleAddress.setEnabled(false);
                this.tvVehicleAddress.setTextColor(getResources().getColor(R.color.textfield_text_color, null));
                this.ivVehicleIcon.setImageResource(R.drawable.icn_car_lpp_c02);
                this.btnAddRemove.setVisibility(GONE);
            }
            // Checked separately from the parking position, so a parking-position leg in the route
            // still gets its time and icons even when no position is currently known.
            if (object.hasLastParkingPositionLeg()) {
                this.containerLeftContentNotInTour.setVisibility(GONE);
                this.tvTimeToVehicle.setVisibility(VISIBLE);
                // Takes the first leg as the trip to the vehicle and hands it to the time view
                // together with the caller's animation flag.
                RouteLeg routeLeg = object.getLegs().get(0);
                this.tvTimeToVehicle.bind(routeLeg, false, showViaUpdateAnimation);
                // Both direction icons are shown only when the leg can be used for route
                // calculation; each branch returns so the not-in-route handling below is skipped.
                if (routeLeg.isValidForRouteCalculation()) {
                    this.ivRouteDirectionIcon.setVisibility(VISIBLE);
                    this.ivRouteDirectionIcon2.setVisibility(VISIBLE);
                    return;
                }
                this.ivRouteDirectionIcon.setVisibility(GONE);
                this.ivRouteDirectionIcon2.setVisibility(GONE);
                return;
            }
            // Not in the route: the left placeholder is VISIBLE when the route has an origin and
            // INVISIBLE, still taking its space, when it has none.
            if (object.hasOrigin()) {
                this.containerLeftContentNotInTour.setVisibility(VISIBLE);
            } else {
                this.containerLeftContentNotInTour.setVisibility(INVISIBLE);
            }
            this.ivRouteDirectionIcon.setVisibility(GONE);
            this.ivRouteDirectionIcon2.setVisibility(GONE);
            this.tvTimeToVehicle.setVisibility(GONE);
            return;
        }
        setVisibility(GONE);
    }
}
