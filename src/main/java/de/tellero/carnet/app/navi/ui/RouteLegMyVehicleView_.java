/*
 * Sets up RouteLegMyVehicleView with its layout and collaborators. The private constructor
 * registers the view with its own view-change notifier and fetches the sync manager, location
 * manager and navigation helper, so they are present before bind runs. build() then inflates the
 * layout once, which makes onViewChanged look up the child views and attach the add/remove click
 * handler. A click toggles the parking-position stop on the route object last given to bind.
 */
package de.tellero.carnet.app.navi.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.search.model.WrapperGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.TimeAndDistanceToDestinationTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.NaviUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouteLegMyVehicleView_ extends RouteLegMyVehicleView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    private RouteLegMyVehicleView_(Context context) {
        super(context);
        this.alreadyInflated_ = false;
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
        // Keeps the previously current notifier so it can be put back after registration and
        // collaborator lookup.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.dataSyncManager = DataSyncManager_.getInstance_(getContext());
        this.locationManager = LocationManager_.getInstance_(getContext());
        this.naviUtils = NaviUtils_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    public static RouteLegMyVehicleView build(Context context) {
        RouteLegMyVehicleView_ routeLegMyVehicleView_ = new RouteLegMyVehicleView_(context);
        routeLegMyVehicleView_.onFinishInflate();
        return routeLegMyVehicleView_;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies; repeated calls go straight to the superclass.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_my_vehicle, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.containerLeftContentNotInTour = (RelativeLayout) hasViews.internalFindViewById(R.id.containerLeftContentNotInTour);
        this.container = (RelativeLayout) hasViews.internalFindViewById(R.id.container);
        this.ivVehicleIcon = (ImageView) hasViews.internalFindViewById(R.id.ivVehicleIcon);
        this.ivRouteDirectionIcon = hasViews.internalFindViewById(R.id.ivRouteDirectionIcon);
        this.ivRouteDirectionIcon2 = hasViews.internalFindViewById(R.id.ivRouteDirectionIcon2);
        this.tvVehicleName = (TextView) hasViews.internalFindViewById(R.id.tvVehicleName);
        this.tvVehicleAddress = (GeoCoderTextView) hasViews.internalFindViewById(R.id.tvVehicleAddress);
        this.tvTimeToVehicle = (TimeAndDistanceToDestinationTextView) hasViews.internalFindViewById(R.id.tvTimeToVehicle);
        this.btnAddRemove = (ImageButton) hasViews.internalFindViewById(R.id.btnAddRemove);
        // The click handler is attached only when the layout provides the button.
        if (this.btnAddRemove != null) {
            this.btnAddRemove.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    WrapperGeoModel lastParkingPositionGeoModel;
                    // Removes the parking-position stop when the route has one, otherwise adds the
                    // current parking position; both calls pass the maximum walking distance from
                    // the navigation helper.
                    if (routeMapObject.hasLastParkingPositionLeg()) {
                        routeMapObject.deleteLastParkingPositionLeg(naviUtils.getMaxWalkingDistanceInMeters());
                        return;
                    }
                    lastParkingPositionGeoModel = locationManager.getLastParkingPositionGeoModel();
                    routeMapObject.addLastParkingPositionStopOver(lastParkingPositionGeoModel, naviUtils.getMaxWalkingDistanceInMeters());
                }
            });
        }
        // Used without a null check, so the layout has to contain tvTimeToVehicle; the
        // traffic-based label is switched off for this row.
        this.tvTimeToVehicle.setBasedOnTrafficLabelEnabled(false);
    }
}
