/*
 * Split-view panel for a single location the user selected, shown as a dropped pin or as a
 * stopover. bind hides the loading placeholder and fills the headline, address, distance and
 * more-option buttons from a GeoModel; the stopover overload unwraps its inner model first.
 * Data-change events refresh the distance, while either share-error event swaps the content for an
 * error message and hides the action buttons. The view fields and distanceBinding are assigned by
 * UserDroppedPinContent_ before init runs, and the distance binding is disposed when the view
 * leaves the window.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.deeplink.events.DeeplinkEvents;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButtonContainer;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToStopButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreNavigateToVehicleButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSetAsGeoFenceButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShareButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreShowRouteButton;
import de.tellero.carnet.app.main.ui.SendToXButtonView;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDroppedPinContent extends AbstractSplitViewContent {

    DistanceViewModelBinding distanceBinding;

    MoreShowRouteButton btnRouteToHere;
    MoreShareButton btnShare;
    ViewGroup sharedPoiLoadingStateContainer;
    ViewGroup contentLayout;

    ImageView ivDragPanelIcon;
    LinearLayout llMoreOptions;
    MoreSaveAsFavoriteButton btnSetAsFavorite;
    MoreNavigateToVehicleButton btnNavigateToVehicle;
    MoreNavigateToStopButton btnNavigateToStop;
    MoreSetAsGeoFenceButton btnSetAsGeofence;
    GeoCoderTextView tvAddress;
    TextView tvDistance;
    MoreButtonContainer moreButtonContainer;
    SendToXButtonView sendToXButtonView;
    UnitSpec unitSpec;

    /**
     * Null until the first bind, and showErrorMessage leaves it unchanged.
     */
    private GeoModel userDroppedPin;

    public UserDroppedPinContent(Context context) {
        super(context);
        // Stacks children vertically, at full width and only as tall as its content.
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public final void init() {
        distanceBinding.setTextView(tvDistance);
    }

    @Override
    public Type getType() {
        return Type.USER_DROPPED_PIN_DETAIL;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposed on every detach, before the superclass handling runs.
        distanceBinding.dispose();
        super.onDetachedFromWindow();
    }

    public final void bind(GeoModel userDroppedPinGeoModel, Main.InteractionMode currentInteractionMode) {
        hideLoadingState();
        showHeadlineText();
        llMoreOptions.setVisibility(View.VISIBLE);
        // Stored before the address, headline and distance are set, because getGeoModelName and
        // updateRightLayoutContent read this field rather than the parameter.
        userDroppedPin = userDroppedPinGeoModel;
        // Favorite-wrapped locations take their address through the personalization path; every
        // other type goes through showAddressFor.
        if (userDroppedPinGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_WRAPPED_LOCATION) {
            tvAddress.showAddressForPersonalization(userDroppedPinGeoModel, false);
        }
        else {
            tvAddress.showAddressFor(userDroppedPin, true, -1, false);
        }
        sendToXButtonView.bind(userDroppedPinGeoModel);
        setHeadlineText(getGeoModelName());
        updateRightLayoutContent();
        btnSetAsFavorite.bind(userDroppedPin);
        btnNavigateToStop.bind(userDroppedPin, currentInteractionMode);
        btnRouteToHere.initRouteToButtonFor(userDroppedPin, currentInteractionMode);
        btnShare.initMoreShareButton(userDroppedPin);
        btnSetAsGeofence.initMoreSetAsGeoFenceButton(userDroppedPin);
        // Runs after every button above has been initialized.
        moreButtonContainer.setDividerMarginLeftForLastMoreButton();
    }

    public final void bind(StopoverWrapperGeoModel stopoverWrapperGeoModel, Main.InteractionMode currentInteractionMode) {
        hideLoadingState();
        // The inner model drives all text and buttons; only the drag-panel icon comes from the
        // wrapper's default icon.
        bind(stopoverWrapperGeoModel.getStopoverGeoModel(), currentInteractionMode);
        ivDragPanelIcon.setImageResource(stopoverWrapperGeoModel.getDefaultIconResId());
    }

    /**
     * Replaces the address with the share-error text and the headline with the dropped-pin title,
     * then hides the more options and the send-to button. A later bind makes the more options
     * visible again.
     */
    public final void showErrorMessage() {
        hideLoadingState();
        showHeadlineText();
        tvAddress.setText(R.string.Splitview_Text_SharePOI_Error);
        setHeadlineText(getContext().getString(R.string.Splitview_Title_DroppedPIN));
        hideMoreOptionsAndSendToXButton();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        super.onEvent(event);
        // After the superclass handling, the distance is refreshed only when the last parking
        // position or the metadata changed; other data changes leave it as it is.
        if (event.isDataChangedForService(Service.LAST_PARKING_POSITION) || event.isMetaDataChanged()) {
            updateRightLayoutContent();
        }
    }

    /**
     * Both share-error events end in the same error display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeeplinkEvents.ShareUserDroppedErrorEvent event) {
        showErrorMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeeplinkEvents.ShareUserDroppedErrorMessageEvent event) {
        showErrorMessage();
    }

    private void hideLoadingState() {
        sharedPoiLoadingStateContainer.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void updateRightLayoutContent() {
        distanceBinding.setTextView(tvDistance);
        distanceBinding.setDestination(userDroppedPin);
    }

    /**
     * Falls back to the stopover title when there is no pin yet or its name is null or empty. For
     * example, a pin named "" shows the stopover title, while a pin named "Harbour" shows
     * "Harbour".
     */
    private String getGeoModelName() {
        if (userDroppedPin == null) {
            return getContext().getString(R.string.Splitview_Title_Stopover);
        }
        else {
            String name = userDroppedPin.getName();
            return TextUtils.isEmpty(name) ? getContext().getString(R.string.Splitview_Title_Stopover) : name;
        }
    }

    final void hideMoreOptionsAndSendToXButton() {
        sendToXButtonView.setVisibility(View.GONE);
        llMoreOptions.setVisibility(View.GONE);
    }
}
