/*
 * Shows the detail panel for an entry from the destination history: a headline, the address, the
 * distance, a send button, a line with the date and fetch state of the last change, and a row of
 * more-option buttons. A caller passes a DestinationGeoModel, or a stopover wrapper holding one,
 * to bind. That method stores the model, hands it to the shared distance binding and each child
 * view, and then binds the more-option buttons from the stored model. The view and service fields
 * are filled in by DestinationHistoryContent_ during construction and inflation, so bind needs an
 * instance made through that class's build method.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.poi.DestinationGeoModel;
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
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.VehicleUtil;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DestinationHistoryContent extends AbstractSplitViewContent {

    UnitSpec unitSpec;

    StringFormatter stringFormatter;
    LocationManager locationManager;

    /**
     * The view fields below are package-private so that onViewChanged in
     * DestinationHistoryContent_ can assign them from the inflated layout; they stay null until
     * then.
     */
    ImageView ivDragPanelIcon;
    TextView tvDestinationSent;
    GeoCoderTextView tvAddress;
    RelativeLayout containerDestinationSent;

    MoreButtonContainer moreButtonContainer;

    MoreSaveAsFavoriteButton btnSetAsFavorite;
    MoreShowRouteButton btnRouteToHere;
    MoreShareButton btnShare;
    MoreSetAsGeoFenceButton btnSetAsGeofence;
    SendToXButtonView sendToXButtonView;
    TextView tvDistance;
    MoreNavigateToStopButton btnNavigateToStop;
    MoreNavigateToVehicleButton btnNavigateToVehicle;

    /**
     * Assigned from DistanceViewModelBinding_.getInstance_ in the subclass, and released in
     * onDetachedFromWindow.
     */
    DistanceViewModelBinding distanceBinding;

    /**
     * The model from the latest bind call; createMoreOptionButtons reads it, so it must be set
     * before that method runs.
     */
    private GeoModel destinationGeoModel;

    /**
     * Lays children out vertically, filling the parent's width and wrapping the content's height.
     */
    public DestinationHistoryContent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposes the distance binding before the view leaves the window; a later bind passes it
        // a text view and destination again.
        distanceBinding.dispose();
        super.onDetachedFromWindow();
    }

    @Override
    public Type getType() {
        return Type.USER_DROPPED_PIN_DETAIL;
    }

    /**
     * The stopover model is cast to DestinationGeoModel, so a wrapper holding any other GeoModel
     * type throws ClassCastException here. The main bind does not touch ivDragPanelIcon, and the
     * wrapper's default icon is set afterwards.
     */
    public final void bind(StopoverWrapperGeoModel stopoverWrapperGeoModel, Main.InteractionMode currentInteractionMode) {
        bind((DestinationGeoModel) stopoverWrapperGeoModel.getStopoverGeoModel(), currentInteractionMode);
        ivDragPanelIcon.setImageResource(stopoverWrapperGeoModel.getDefaultIconResId());
    }

    public final void bind(DestinationGeoModel destinationContextModel, Main.InteractionMode currentInteractionMode) {
        // Stored first because createMoreOptionButtons, at the end of this method, reads this
        // field rather than the parameter.
        destinationGeoModel = destinationContextModel;

        distanceBinding.setDestination(destinationContextModel);

        // Set Headline
        setHeadlineText(destinationContextModel.getName());

        // Set Address
        tvAddress.showAddressFor(destinationContextModel);

        // The send button is shown and bound only when VehicleUtil.isAccessible approves the
        // current vehicle from dataSyncManager; otherwise it is set to GONE and not bound.
        if (VehicleUtil.isAccessible(dataSyncManager.getCurrentVehicle())) {
            sendToXButtonView.setVisibility(VISIBLE);
            sendToXButtonView.bind(destinationContextModel);
        } else {
            sendToXButtonView.setVisibility(GONE);
        }

        // The destination is passed to the binding a second time once tvDistance is attached, so
        // it gets the model again with the text view already in place.
        distanceBinding.setTextView(tvDistance);
        distanceBinding.setDestination(destinationGeoModel);

        bindDestinationSentTextView(destinationContextModel);

        // setup more button container
        createMoreOptionButtons(currentInteractionMode);
    }

    /**
     * Fills the "destination sent" line from the destination's last change time and fetch status,
     * or hides the whole container when there is no time.
     */
    private void bindDestinationSentTextView(DestinationGeoModel destinationContextModel) {

        // Joda medium date and short time formats, both using the default locale. For example, a
        // change at 14:05 might print as a medium date plus "2:05 PM", depending on that locale.
        DateTimeFormatter mediumDateFormat = DateTimeFormat.mediumDate();
        DateTimeFormatter timeFormat = DateTimeFormat.shortTime();

        LocalDateTime destinationDate = destinationContextModel.getDestination().getLastChange();

        // A null lastChange hides the container and returns before any formatting, so the
        // formatters never receive null.
        if (destinationDate == null) {
            containerDestinationSent.setVisibility(GONE);
            return;
        }
        containerDestinationSent.setVisibility(VISIBLE);

        String dateString = mediumDateFormat.print(destinationDate);
        String timeString = timeFormat.print(destinationDate);

        // Each of the four fetch states picks its own string resource, and every one is given the
        // same date and time strings. Any other status leaves tvDestinationSent with whatever text
        // it already had, while the container stays visible.
        switch (destinationContextModel.getDestination().getFetchStatus()) {
            case FETCH_PENDING:
                tvDestinationSent.setText(stringFormatter.getString(R.string.Splitview_State_Destination_Accept, dateString, timeString));
                break;
            case FETCH_DEACTIVATED:
                tvDestinationSent.setText(stringFormatter.getString(R.string.Splitview_State_Destination_Saved, dateString, timeString));
                break;
            case FETCH_FAILED:
                tvDestinationSent.setText(stringFormatter.getString(R.string.Splitview_State_Destination_Failed, dateString, timeString));
                break;
            case FETCH_SUCCEEDED:
                tvDestinationSent.setText(stringFormatter.getString(R.string.Splitview_State_Destination_Sent, dateString, timeString));
                break;
            default:
                break;
        }
    }

    /**
     * Binds the more-option buttons to the stored model; the route and stop buttons also receive
     * the interaction mode. The divider margin is set last, after all the buttons have been bound.
     */
    private void createMoreOptionButtons(Main.InteractionMode currentInteractionMode) {
        btnSetAsFavorite.bind(destinationGeoModel);
        btnNavigateToStop.bind(destinationGeoModel, currentInteractionMode);
        btnRouteToHere.initRouteToButtonFor(destinationGeoModel, currentInteractionMode);
        btnShare.initMoreShareButton(destinationGeoModel);
        btnSetAsGeofence.initMoreSetAsGeoFenceButton(destinationGeoModel);
        moreButtonContainer.setDividerMarginLeftForLastMoreButton();
    }
}
