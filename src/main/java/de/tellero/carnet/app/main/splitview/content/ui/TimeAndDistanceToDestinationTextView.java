/*
 * A vertical layout that shows a route's travel time and distance, a travel-mode icon and an
 * optional traffic-time note, and lets the user switch between car and walking. bind either starts
 * a calculation through RouteManager or shows the model's current result. calculateRoute shows the
 * loading state, and its callbacks feed updateCalculatedValue, which picks the loading, error or
 * result state. Each state sets the read-only flag, which decides whether a click opens the
 * travel-type dialog; a new choice in that dialog updates the model, recalculates and posts an
 * event. The view fields and helpers must be assigned before bind; the subclass in this package
 * does that.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cupra.connectedcar.mod2connectapp.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.base.ui.dialog.BaseSelectDialog;
import de.tellero.carnet.app.base.ui.dialog.model.SelectDialogModel;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.route.RouteModel;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class TimeAndDistanceToDestinationTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Looked up from the inflated layout by the subclass, so it is null until inflation finishes.
     */
    TextView tvTimeToDestination;

    TextView tvTravelTimeBasedOnInfo;

    ImageView ivTravelMode;

    /**
     * Helper objects assigned by the subclass constructor; calculateRoute and the state methods
     * use them without null checks.
     */
    UnitSpec unitSpec;

    StringFormatter stringFormatter;

    Demonstrator demonstrator;

    RouteManager routeManager;

    /**
     * Set by bind and updateCalculatedValue; calculateRoute, onClick and the read-only UI read it,
     * and it stays null until the first bind.
     */
    RouteModel routeModel;
    /**
     * When false, setResultState hides the traffic-time note whatever the travel type.
     */
    private boolean isBasedOnTrafficLabelEnabled = true;
    /**
     * True turns off the click that opens the travel-type dialog; the loading state sets it, while
     * the error and result states clear it.
     */
    private boolean isReadOnlyModeEnabled = false;

    /**
     * When READ_ONLY_MODE_ENABLED, setReadOnlyModeEnabled ignores its argument and keeps the view
     * read-only.
     */
    private ReadOnlyModeState readOnlyModeState = ReadOnlyModeState.READ_ONLY_MODE_DEFAULT_ROUTE_MODE;
    /**
     * Read in setResultState; a null value counts as expanded, because only COLLAPSED hides the
     * traffic note.
     */
    private SlidingUpPanelLayout.PanelState splitViewPanelState;

    public TimeAndDistanceToDestinationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * With shouldCalculateRoute false, isInitial decides whether an uncalculated but valid model
     * shows loading or error.
     */
    public final void bind(RouteModel model, boolean shouldCalculateRoute, boolean isInitial) {
        routeModel = model;

        if (shouldCalculateRoute) {
            calculateRoute();
        } else {
            updateCalculatedValue(model, isInitial);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; the matching unregister on detach stops the bus from
        // holding this view and updating it off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * If the route options are changed, the current route calculation becomes invalid,
     * so it is recalculated.
     *
     * @param event PersonalizationSyncStartedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_ROUTE_OPTIONS) {
            calculateRoute();
        }
    }

    /**
     * If the route options are changed, the current route calculation becomes invalid,
     * so it is recalculated.
     *
     * @param event PersonalizationSyncFinishedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_ROUTE_OPTIONS) {
            calculateRoute();
        }
    }

    public void setBasedOnTrafficLabelEnabled(boolean shouldBeDisplayed) {
        isBasedOnTrafficLabelEnabled = shouldBeDisplayed;
    }

    public enum ReadOnlyModeState {
        READ_ONLY_MODE_ENABLED,
        READ_ONLY_MODE_DEFAULT_ROUTE_MODE
    }

    /**
     * The state is stored first because setReadOnlyModeEnabled reads it to decide whether to
     * honour its argument.
     */
    public void setReadOnlyMode(ReadOnlyModeState state) {
        readOnlyModeState = state;
        if ( state == ReadOnlyModeState.READ_ONLY_MODE_ENABLED) {
            setReadOnlyModeEnabled( true);
        } else if ( state == ReadOnlyModeState.READ_ONLY_MODE_DEFAULT_ROUTE_MODE) {
            setReadOnlyModeEnabled( false);
        }
    }

    /**
     * For example, setErrorState passes false, but under READ_ONLY_MODE_ENABLED the flag still
     * ends up true and the click stays off.
     */
    private void setReadOnlyModeEnabled(boolean isReadOnly) {
        if (readOnlyModeState != ReadOnlyModeState.READ_ONLY_MODE_ENABLED) {
            isReadOnlyModeEnabled = isReadOnly;
        } else {
            isReadOnlyModeEnabled = true;
        }

        updateTextAndIconUiForReadOnlyState();
    }

    /**
     * Display the text of the travel time and distance if a route was calculated, otherwise the loading
     * state or an error message
     *
     * @param model     the calculated route model
     * @param isInitial whether a route that is valid but not calculated yet should show the loading state
     */
    void updateCalculatedValue(RouteModel model, boolean isInitial) {
        // A null model returns early and leaves the previous text and state on screen.
        if (model == null) {
            L.w("RouteMapObject is null");
            return;
        }

        routeModel = model;

        // The text size is reset to 14sp on every update, so any size set elsewhere is overridden
        // here.
        tvTimeToDestination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (!model.hasCalculatedRoute()) {
            // An initial bind with a valid, uncalculated model shows loading. A callback always
            // passes isInitial false, so a calculation that returns no route shows the error
            // state.
            if (isInitial && model.isValidForRouteCalculation()) {
                setLoadingState();
            } else {
                setErrorState();
            }
        } else {
            setResultState(model);
        }
    }

    /**
     * Set the loading state and calculate the route asynchronously, or show the error state if that is not possible
     */
    final void calculateRoute() {
        // Demo mode always ends in the error state, and setErrorState then picks the demo message.
        if (demonstrator.isInDemoMode() || routeModel == null || !routeModel.isValidForRouteCalculation()) {
            setErrorState();
            return;
        }
        // Loading is shown before dispatch; it also makes the view read-only, so the dialog cannot
        // be opened while a calculation runs.
        setLoadingState();

        switch (routeModel.getType()) {
            case LEG:
            case LEG_TO_LPP:
                // Both callbacks go through updateCalculatedValue, which the subclass routes onto
                // the main thread.
                routeManager.retrieveRouteForLegAsync((RouteLeg) routeModel, routeLeg -> updateCalculatedValue(routeLeg, false), false);
                break;
            case ROUTE:
                routeManager.retrieveRoute((RouteMapObject) routeModel, routeMapObject -> updateCalculatedValue(routeMapObject, false), false);
                break;
        }
    }

    private void setLoadingState() {
        tvTimeToDestination.setText(getContext().getString(R.string.TM_Label_Loading));
        tvTimeToDestination.setTypeface(ResourcesCompat.getFont(getContext(), R.font.seatbcn_regular));
        ivTravelMode.setVisibility(INVISIBLE);
        setReadOnlyModeEnabled(true);
        tvTravelTimeBasedOnInfo.setText(null);
    }

    private void setErrorState() {
        int messageId = demonstrator.isInDemoMode() ? R.string.Demo_Label_Timeout : R.string.TM_Label_Timeout;
        tvTimeToDestination.setText(getContext().getString(messageId));
        tvTimeToDestination.setTypeface(ResourcesCompat.getFont(getContext(), R.font.seatbcn_regular));
        ivTravelMode.setVisibility(INVISIBLE);
        // Unlike loading, the error state allows clicks, so the user can still switch travel type
        // and retry.
        setReadOnlyModeEnabled(false);
        tvTravelTimeBasedOnInfo.setText(null);
    }

    private void setResultState(RouteModel routeModel) {
        setReadOnlyModeEnabled(false);
        ivTravelMode.setVisibility(VISIBLE);

        long travelTime = routeModel.getTravelTimeInMinutes();
        TravelType travelType = routeModel.getTravelType();
        String timeString = FormatUtils.getTimeStringFromMinutes(travelTime);
        String timeUnit;
        // A travel time of 75 minutes uses Overall_Units_85; one of 45 minutes uses
        // Overall_Units_86.
        if (travelTime >= 60) {
            timeUnit = getContext().getString(R.string.Overall_Units_85);
        } else {
            timeUnit = getContext().getString(R.string.Overall_Units_86);
        }

        SpannableStringBuilder destDescriptionSpannableString = new SpannableStringBuilder(timeString + " " + timeUnit);

        if (this.routeModel != null) {
            // Distance comes from the field, not the parameter; updateCalculatedValue assigns the
            // parameter to the field first, so they match on that path. For example, 12500 metres
            // becomes 12.5, and UnitSpec returns a value and unit pair.
            double distance = this.routeModel.getLengthInMeters() / 1e3;
            Pair<String, String> distanceData = unitSpec.distanceWithUnitFor(distance);

            destDescriptionSpannableString.append(" / " + distanceData.first + " " + distanceData.second);
        }

        if (travelType == TravelType.CAR) {
            ivTravelMode.setImageResource(R.drawable.icn_car_side_small_c01);
        } else {
            ivTravelMode.setImageResource(R.drawable.icn_walk_small_c01);
        }

        tvTimeToDestination.setText(destDescriptionSpannableString);
        tvTimeToDestination.setTypeface(ResourcesCompat.getFont(getContext(), R.font.seatbcn_regular));

        // This reapplies the colour, click listener and icon after the read-only flag was cleared
        // above.
        updateTextAndIconUiForReadOnlyState();

        // The note shows the current clock time, not a time taken from the route, and only car
        // routes get it.
        if (isBasedOnTrafficLabelEnabled && showTrafficLabelForTravelType(routeModel.getTravelType())) {
            String time = FormatUtils.getDateAsShortTimeString(LocalDateTime.now());
            tvTravelTimeBasedOnInfo.setText(getContext()
                    .getResources()
                    .getString(R.string.TM_Text_TrafficTime, time));
        } else {
            tvTravelTimeBasedOnInfo.setVisibility(View.GONE);
            tvTravelTimeBasedOnInfo.setText(null);
        }

        // Any state other than COLLAPSED, null included, counts as expanded.
        boolean isPanelExpanded = splitViewPanelState == SlidingUpPanelLayout.PanelState.COLLAPSED
                ? false
                : true;

        // When the note applies, it is VISIBLE if expanded and INVISIBLE (keeping its space) if
        // collapsed; other cases were already set to GONE above.
        if (isPanelExpanded) {
            if (isBasedOnTrafficLabelEnabled && showTrafficLabelForTravelType(this.routeModel.getTravelType())) {
                tvTravelTimeBasedOnInfo.setVisibility(View.VISIBLE);
            }
        } else {
            if (isBasedOnTrafficLabelEnabled && showTrafficLabelForTravelType(this.routeModel.getTravelType())) {
                tvTravelTimeBasedOnInfo.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void updateTextAndIconUiForReadOnlyState() {
        // Colour and icon are set the same way in both branches; the branches differ only in
        // whether this view listens for its own clicks.
        if (!isReadOnlyModeEnabled) {
            tvTimeToDestination.setTextColor(ContextCompat.getColor(getContext(), R.color.time_and_distance_to_destination));
            setOnClickListener(this);
            if (this.routeModel != null) {
                int iconResId = this.routeModel.getTravelType() != TravelType.CAR
                        ? R.drawable.icn_walk_small_c01
                        : R.drawable.icn_car_side_small_c01;
                ivTravelMode.setImageResource(iconResId);
            }
        } else {
            tvTimeToDestination.setTextColor(ContextCompat.getColor(getContext(), R.color.time_and_distance_to_destination));
            setOnClickListener(null);
            if (this.routeModel != null) {
                int iconResId = this.routeModel.getTravelType() != TravelType.CAR
                        ? R.drawable.icn_walk_small_c01
                        : R.drawable.icn_car_side_small_c01;
                ivTravelMode.setImageResource(iconResId);
            }
        }
    }

    private static boolean showTrafficLabelForTravelType(TravelType travelType) {
        return travelType == TravelType.CAR;
    }

    @Override
    public void onClick(View v) {
        // Without a model there is nothing to switch, so no dialog opens.
        if (routeModel == null) {
            return;
        }
        SelectDialogModel<TravelType> modelPedestrian = new SelectDialogModel<>(
                TravelType.PEDESTRIAN.getDialogOptionLabel(getContext()),
                TravelType.PEDESTRIAN
        );
        SelectDialogModel<TravelType> modelCar = new SelectDialogModel<>(
                TravelType.CAR.getDialogOptionLabel(getContext()),
                TravelType.CAR
        );

        // The current travel type is pre-checked so that the single-selection dialog opens on it.
        if (routeModel.getTravelType() == TravelType.CAR) {
            modelCar.checked = true;
        } else {
            modelPedestrian.checked = true;
        }
        List<SelectDialogModel<TravelType>> items = new ArrayList<>();
        items.add(modelPedestrian);
        items.add(modelCar);

        BaseSelectDialog.Builder<TravelType> builder = new BaseSelectDialog.Builder<>(getContext(), items);
        BaseSelectDialog.SelectionConfirmListener<TravelType> listener = (dialog, values) -> {
            // An empty selection, or picking the type already in use, does nothing. Only a real
            // change updates the model, marks it as user-changed, recalculates and notifies
            // listeners.
            TravelType selectedTravelType = values.isEmpty() ? null : values.get(0);
            if (selectedTravelType != null && selectedTravelType != routeModel.getTravelType()) {
                routeModel.setTravelType(selectedTravelType);
                routeModel.setTravelTypeChangedByUser();
                calculateRoute();

                EventBus.getDefault().post(new RouteEvents.OnTravelTypeChangedEvent());
            }
        };
        builder.setSelectionType(BaseSelectDialog.SelectDialogType.SINGLE_SELECTION)
                .setTitle(getContext().getString(R.string.Splitview_Popup_Desc_SwitchRoute))
                .setConfirmListener(listener);
        BaseSelectDialog.showDialog(builder.dialog);
    }
}
