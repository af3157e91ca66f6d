/*
 * Split-view panel for the vehicle's last parking position. It shows the vehicle alias as
 * headline, the address, a live distance and action buttons, or an explanatory message when no
 * position is known. The constructor only sets the layout; collaborators and child views are
 * filled in later by the subclass, which then calls initLastParkingPositionContent. Data-change
 * events on the main thread re-run that fill-in and the height set-up. Both depend on
 * lastParkingPosition, which the fill-in stores first.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSetAsGeoFenceButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShareButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShowRouteButton;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.tutorial.TutorialManager;
import de.tellero.carnet.app.vehicle.VehicleUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LastParkingPositionContent extends AbstractSplitViewContent {

    /**
     * Keeps tvDistance updated for a destination; it is disposed when the view leaves the window.
     */
    DistanceViewModelBinding distanceBinding;

    GeoCoderTextView tvAddress;

    TextView tvErrorTextLong;

    ImageView ivDragPanelIcon;

    TextView tvDistance;

    LinearLayout llAdditionalContent;

    HeadlineView moreButtonHeadline;

    MoreButtonContainer moreButtonContainer;

    MoreSaveAsFavoriteButton btnSetAsFavorite;

    MoreNavigateToVehicleButton navigateToVehicleButton;

    MoreShowRouteButton btnRouteToHere;

    MoreShareButton btnShare;

    MoreSetAsGeoFenceButton btnSetAsGeofence;

    View emptySpace;

    LocationManager locationManager;

    RouteManager routeManager;

    UnitSpec unitSpec;

    TutorialManager tutorialManager;

    /**
     * Mode given at construction and passed to the route button on every fill-in.
     */
    private Main.InteractionMode currentInteractionMode;

    /**
     * Position read from LocationManager on each refresh; null switches the panel to its empty
     * state.
     */
    private GeoModel lastParkingPosition;

    public LastParkingPositionContent(Context context, Main.InteractionMode interactionMode) {
        super(context);

        // Vertical stack, full width, only as tall as its content.
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        currentInteractionMode = interactionMode;
    }

    @Override
    protected void onDetachedFromWindow() {
        distanceBinding.dispose();
        super.onDetachedFromWindow();
    }

    final void initLastParkingPositionContent() {
        // The headline is the vehicle alias in both the found and the empty state.
        setHeadlineText(dataSyncManager.getCurrentVehicle().getMetadata().getAlias(getContext()));
        this.lastParkingPosition = locationManager.getLastParkingPositionGeoModel();

        if (lastParkingPosition != null) {
            tvErrorTextLong.setVisibility(View.GONE);
            tvDistance.setVisibility(View.VISIBLE);
            tvAddress.setVisibility(View.VISIBLE);

            ivDragPanelIcon.setImageResource(R.drawable.icn_car_lpp_c01);
            tvAddress.showAddressFor(lastParkingPosition);

            // Distance is tracked only when the vehicle is accessible, the device has a location
            // and the address has coordinates. Otherwise the destination is cleared and the text
            // blanked, so a value from an earlier refresh isn't left showing.
            if (VehicleUtil.isAccessible(dataSyncManager.getCurrentVehicle()) && locationManager.hasCurrentLocation() && lastParkingPosition.getAddress().hasLatLng()) {
                distanceBinding.setTextView(tvDistance);
                distanceBinding.setDestination(lastParkingPosition.getAddress().getLatLng());
            } else {
                distanceBinding.setDestination((GeoModel) null);
                tvDistance.setText(null);
            }
        } else {
            // Empty state: all three text views are hidden first. The error text reappears below
            // only when metadata is present.
            ivDragPanelIcon.setImageResource(R.drawable.icn_map_pin_carsor_empty);
            tvAddress.setVisibility(View.GONE);
            tvDistance.setVisibility(View.GONE);
            tvErrorTextLong.setVisibility(View.GONE);
            distanceBinding.setDestination((GeoModel) null);

            final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();

            if (metadata != null) {
                final String headline;
                final Feature.DisabledTextKeys disabledTextKeys =
                        VehicleUtil.getLastParkingPositionNotFoundReason(metadata);

                // A known reason supplies its own title and message; otherwise the generic
                // empty-state pair is used. Either way the text is the title, two newlines, then
                // the message, giving a blank line between them.
                if (disabledTextKeys != null) {
                    headline = getContext().getString(disabledTextKeys.getTitleStringResourceId()) + "\n\n" +
                            getContext().getString(disabledTextKeys.getMessageStringResourceId());
                } else {
                    headline = getContext().getString(R.string.Splitview_Text_LPPEmptyState_1) + "\n\n" +
                            getContext().getString(R.string.Splitview_Text_LPPEmptyState_2);
                }

                tvErrorTextLong.setVisibility(View.VISIBLE);
                tvErrorTextLong.setText(headline);
            }
        }

        // More Buttons
        Main.InteractionMode interactionMode = currentInteractionMode;

        // The action buttons and their headline are shown and bound only for a known position. The
        // container's divider margin is set after the buttons are bound.
        if (lastParkingPosition != null) {
            moreButtonHeadline.setVisibility(View.VISIBLE);
            moreButtonContainer.setVisibility(View.VISIBLE);
            btnSetAsFavorite.bind(lastParkingPosition);
            btnRouteToHere.initRouteToButtonFor(lastParkingPosition, interactionMode);
            btnShare.initMoreShareButton(lastParkingPosition);
            btnSetAsGeofence.initMoreSetAsGeoFenceButton(lastParkingPosition);

            moreButtonContainer.setDividerMarginLeftForLastMoreButton();
        } else {
            moreButtonHeadline.setVisibility(View.GONE);
            moreButtonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public SplitViewContent.Type getType() {
        return SplitViewContent.Type.LAST_PARKING_POSITION;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        super.onEvent(event);
        // Refreshes only when the last-parking-position service was updated or the metadata
        // changed. If the feature is still available, extra content is cleared and the panel
        // rebuilt. Content comes before height, since initContentHeight reads the newly stored
        // position. Otherwise an event asks for the current device position to be shown instead.
        if (event.hasPerformedServiceUpdate(Service.LAST_PARKING_POSITION) || event.isMetaDataChanged()) {
            if (dataSyncManager.getCurrentVehicle().getMetadata().getFeatureLastParkingPosition().isAvailable()) {
                llAdditionalContent.removeAllViews();
                initLastParkingPositionContent();
                initContentHeight();
            } else {
                EventBus.getDefault().post(new Main.ShowCurrentDevicePositionEvent());
            }
        }
    }

    @Override
    protected final void initContentHeight() {
        if (lastParkingPosition != null) {
            super.initContentHeight();
        } else {
            // With no position, the drag panel's existing layout params are switched to wrap their
            // content instead of using the base height calculation.
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dragPanel.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Runs in both branches, so the spacer state follows every height refresh.
        handleSpace();
    }

    private void handleSpace() {
        // The spacer is shown when the backend supports all favorites or the points-of-interest
        // feature is enabled and available; otherwise it is hidden.
        boolean showSpace = personalizationManager.areAllFavoritesSupportedByBackend()
                || dataSyncManager.getCurrentVehicle().getMetadata().getFeaturePointsOfInterest().isEnabledAndAvailable();

        emptySpace.setVisibility(showSpace ? View.VISIBLE : View.GONE);
    }
}
