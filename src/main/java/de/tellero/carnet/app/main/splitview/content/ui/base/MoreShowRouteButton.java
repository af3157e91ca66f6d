/*
 * Decides whether a "show route" entry is hidden, shows a demo notice, or, when clicked, starts a
 * route to a destination. initRouteToButtonFor walks its checks in a fixed order, and the first
 * one that matches wins. The normal case installs a click listener that gets location permission,
 * checks GPS and whether a start position is known, then asks routeManager to build the route.
 * While attached, the view listens on the default EventBus so that a location-ready event posted
 * after a permission grant replays the click. The manager fields are filled in by the subclass
 * constructor and must be set before init runs.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.permissions.model.PermissionRequest;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Dialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreShowRouteButton extends MoreButton
{
    /**
     * Package-private and never assigned in this class; MoreShowRouteButton_ assigns all five in
     * its constructor, which is what initRouteToButtonFor and the click listener rely on.
     */
    DataSyncManager dataSyncManager;
    LocationManager locationManager;
    AccountManager accountManager;
    RouteManager routeManager;
    Demonstrator demonstrator;

    public MoreShowRouteButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Registering here lets onEvent receive the location event; unregistering on detach stops
        // the bus from keeping a reference to a view that is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    /**
     * No branch sets the view VISIBLE, so a view hidden by an earlier call stays hidden even if a
     * later call installs a listener.
     */
    public final void initRouteToButtonFor(final GeoModel geoModel, final Main.InteractionMode interactionMode)
    {
        // Must come first because later branches call geoModel.getType() and the listener captures
        // geoModel.
        if (geoModel == null)
        {
            L.w("Hide Show Route button because destination is null");
            setVisibility(GONE);
        }
        else if (isVehicleInFlightOrGarageMode())
        {
            L.w("Hide Show Route button because vehicle is in flight or garage mode");
            setVisibility(GONE);
        }
        else if (demonstrator.isInDemoMode())
        {
            setOnClickListener(view -> InAppNotification.create(R.string.MSG_Short_DemoMode,
                    R.string.MSG_Long_DemoMode).post());
        }
        else if (!accountManager.isUserLoggedIn())
        {
            L.w("Hide Show Route button because user is not logged in");
            setVisibility(GONE);
        }
        else if (interactionMode.isRouteMode())
        {
            L.w("Hide Show Route button because interaction mode is already route mode");
            setVisibility(GONE);
        }
        else if (geoModel.getType() == GeoModel.GeoModelType.LAST_PARKING_POSITION && routeManager.isLastParkingPositionPartOfRoute())
        {
            L.w("Hide Show Route button because LPP is already part of a route");
            setVisibility(GONE);
        }
        else
        {
            setOnClickListener(view ->
            {
                // Without permission, the click only requests it; the route is created on a later
                // click, once permission exists.
                if (!PermissionManagementFragment.hasLocationAccess(getContext()))
                {
                    FragmentActivity activity = AndroidUtils.getHostingActivityForView(MoreShowRouteButton.this);
                    // A view not hosted in a FragmentActivity cannot get a fragment manager, so
                    // the click is dropped.
                    if (activity == null)
                    {
                        return;
                    }

                    PermissionManagementFragment.acquire(activity.getSupportFragmentManager())
                            .checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION, permissionRequest ->
                            {
                                if (permissionRequest.isGranted(Manifest.permission.ACCESS_FINE_LOCATION))
                                {
                                    // Starts location updates tagged with
                                    // OnUserLocationAvailableForRoute; when that event arrives,
                                    // onEvent clicks again and now takes the permission-granted
                                    // branch.
                                    locationManager.start(null, new RouteEvents.OnUserLocationAvailableForRoute());
                                }
                                // Checked on its own rather than as an else, so grant and
                                // never-ask-again are each handled as reported.
                                if (permissionRequest.isNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION))
                                {
                                    Dialogs.showLocationPermissionDeniedDialog(getContext());
                                }
                            });
                }
                else
                {
                    if (!AndroidUtils.isGPSEnabled(getContext()))
                    {
                        L.w("GPS is disabled");
                        Dialogs.showGPSDisabledDialog(getContext());
                    }
                    else
                    {
                        // A last-parking-position destination needs the current location as its
                        // start, while any other destination can also start from the last parking
                        // position.
                        if (geoModel.getType() == GeoModel.GeoModelType.LAST_PARKING_POSITION)
                        {
                            if (!locationManager.hasCurrentLocation())
                            {
                                L.w("CDP not available for route to LPP, showing CDP pending popup");
                                Dialogs.showCdpPendingPopup(getContext());
                                return;
                            }
                        }
                        else
                        {
                            if (!locationManager.hasCurrentLocation()
                                    && !locationManager.hasLastParkingPosition())
                            {
                                L.w("CDP and LPP not available, showing CDP pending popup");
                                Dialogs.showCdpPendingPopup(getContext());
                                return;
                            }
                        }

                        // Always passes ROUTE_TO_CONTEXT_MODEL; the interactionMode argument is
                        // only used above to decide whether the button is hidden.
                        routeManager.createNewRouteTo(geoModel, Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL);
                    }
                }
            });
        }
    }

    // Retries the click once the user location has become available after the permission grant
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RouteEvents.OnUserLocationAvailableForRoute event)
    {
        // Runs the listener installed by initRouteToButtonFor; if none is set, callOnClick does
        // nothing. Every attached instance receives the event, so each one replays its own click.
        callOnClick();
    }

    private boolean isVehicleInFlightOrGarageMode()
    {
        VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        // Either mode alone is enough to hide the button.
        return metadata.isInGarageMode() || metadata.isInFlightMode();
    }
}
