/*
 * Shows trip statistics for the current vehicle: a graph of trips plus the selected trip's date,
 * distance, travel time, average speed and consumption values, inside one of several layouts. Init
 * installs one-shot layout listeners and runs updateUI, which decides between returning to the
 * main menu or the expired, error, empty, half-empty and full layouts. In the full case,
 * changeValuesForTrip fills the value rows. While resumed, the fragment listens on the default
 * EventBus for data, settings, selection, interval and delete events, and re-renders on them. Trip
 * data, the selected index and the delete-in-progress flag live in TripStatisticsManager; the
 * fragment keeps only currentTripData so that unchanged trips are not rewritten.
 */
package de.tellero.carnet.app.tripstatistics;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.EmptyStateViewFragment;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.tripstatistics.event.DeleteTripEvent;
import de.tellero.carnet.app.tripstatistics.event.SelectedTripChangedEvent;
import de.tellero.carnet.app.tripstatistics.event.TripSettingsChangedEvent;
import de.tellero.carnet.app.tripstatistics.event.UpdateTimeIntervalEvent;
import de.tellero.carnet.app.tripstatistics.model.TripData;
import de.tellero.carnet.app.tripstatistics.ui.GraphView;
import de.tellero.carnet.app.tripstatistics.ui.ScrollViewWithMaxHeight;
import de.tellero.carnet.app.tutorial.TutorialManager;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.LayoutUtils;

import java.text.DateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * genericsEmptyStateView, analyticsManager, dataSyncManager, setEmptyViewImageResource,
 * setEmptyContentText and isVehicleInFlightOrGarageMode are not declared here and are inherited
 * through EmptyStateViewFragment.
 */
public class TripStatisticsOverviewFragment extends EmptyStateViewFragment {

    public static final String TAG = "TripStatisticsOverviewFragment";

    /**
     * Supplies every piece of trip state read here: trip lists, trip type, graph unit, statistic
     * type, lastSelectedTrip and isSingleDeleteActionRunning. It is not assigned in this class, so
     * it must be set before Init or onResume runs.
     */
    TripStatisticsManager tripStatisticsManager;

    TutorialManager tutorialManager;

    /**
     * Turns raw values into value/unit string pairs and formats numbers and dates; every displayed
     * value and label goes through it.
     */
    UnitSpec unitSpec;

    GraphView graphView;

    /**
     * Its maximum height is set once in Init to half the container's content height, minus the
     * navigation bar height when that bar is visible.
     */
    ScrollViewWithMaxHeight scrollViewWithMaxHeight;

    TextView leftTime;

    TextView rightTime;

    TextView consumption;

    TextView recuperation;

    TextView consumptionAux;

    TextView eConsumption;

    TextView cngConsumption;

    TextView consumptionLabel;

    TextView recuperationLabel;

    TextView consumptionAuxLabel;

    TextView eConsumptionLabel;

    TextView cngConsumptionLabel;

    TextView distance;

    TextView time;

    TextView dateText;

    TextView speed;

    LinearLayout expiredLayout;

    ImageView ivExpiredImage;

    TextView tvExpiredHeader;

    TextView tvExpiredContent;

    ImageButton leftButton;

    View leftArrow;

    View rightArrow;

    ImageButton rightButton;

    View dataLayout;

    View graphLayout;

    View navigationBar;

    Button unitButton;

    View divider;

    View vContainer;

    View infoBar;

    LinearLayout emptyCombinationLayout;

    /**
     * Trip whose values are currently written into the views; null means none. changeValuesForTrip
     * compares against it with equals and rewrites the views only on a difference, so resetting it
     * to null forces the next render to write everything.
     */
    private TripData currentTripData;

    /**
     * Height in dp. Init converts it to pixels and subtracts it only when navigationBar is not
     * GONE.
     */
    private final int HEIGHT_DP_NAVIGATION_BAR = 40;
    /**
     * Placed between a value and its unit, so each unit string passed to FormatUtils starts with
     * this space.
     */
    private final String VALUE_UNIT_SPACE = " ";

    /**
     * EXPIRED is used when the feature is disabled, ERROR when loaded data is invalid, EMPTY when
     * there is no data at all, HALF_EMPTY when there is data but none for the current trip type,
     * and FULL otherwise. ERROR and EMPTY share one layout and differ only in the text that is set
     * afterwards.
     */
    enum UIState {
        ERROR,
        EMPTY, HALF_EMPTY, FULL,
        EXPIRED
    }

    /**
     * Both listeners remove themselves on their first callback, so each sizing runs once. updateUI
     * runs between them, which means the first layout pass sees the visibilities that updateUI
     * chose.
     */
    final void Init() {
        vContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Content height without padding. For example, 1200 px measured with 20 px top and
                // bottom padding gives 1160.
                int vContainerHeight = vContainer.getMeasuredHeight() - vContainer.getPaddingTop() - vContainer.getPaddingBottom();

                int navigationBarHeight = (int)LayoutUtils.convertDPToPixel(getContext(),HEIGHT_DP_NAVIGATION_BAR);

                int offsetNavigationBar = navigationBar.getVisibility() == View.GONE ? 0 : navigationBarHeight;

                // Continuing the example, suppose the 40 dp conversion yields 100 px and the bar
                // is visible. The max height becomes 1160/2 - 100 = 480. If the bar is GONE, it
                // becomes 580.
                scrollViewWithMaxHeight.setMaxHeight(vContainerHeight/2 - offsetNavigationBar);

                // The empty-combination layout gets half the content height, 580 px in the
                // example, regardless of the navigation bar.
                emptyCombinationLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, vContainerHeight/2));

                // After removal, later visibility changes of the navigation bar do not recompute
                // these heights.
                vContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Cleared so that the first call to changeValuesForTrip cannot match a stale trip and skip
        // writing values.
        currentTripData = null;
        updateUI();

        // Sizes the divider to the measured height of the data layout
        dataLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int height = dataLayout.getMeasuredHeight();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();

                layoutParams.height = height;

                divider.setLayoutParams(layoutParams);

                // One-shot like the container listener; the divider keeps the height measured on
                // the first layout.
                dataLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Maps the trip type to a label and reports it with the current graph unit to analytics, then
     * registers for events. Registration happens here, so a sticky TripSettingsChangedEvent posted
     * while the fragment was paused is delivered now.
     */
    @Override
    public void onResume() {
        super.onResume();
        String tripType;
        switch (tripStatisticsManager.getCurrentTripType()) {
            case CYCLIC:
                tripType = "since refuelling";
                break;
            case LONG_TERM:
                tripType = "long-term";
                break;
            case SHORT_TERM:
                tripType = "since start";
                break;
            default:
                tripType = "unknown";
        }
        final GraphUnit currentGraphUnit = tripStatisticsManager.getCurrentUnit();
        analyticsManager.fireRtsEvent(currentGraphUnit.value, tripType);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, so no subscriber method runs while the fragment is
        // paused.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Shows the back arrow and the title. It also shows a progress indicator while a single-trip
     * delete is flagged as running. The configuration is posted on the bus rather than applied
     * directly.
     */
    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();
        configureToolbarElementsEvent.showArrowBackButton();
        configureToolbarElementsEvent.showTitle(getString(R.string.RTS_TopBar_Title));
        if (tripStatisticsManager.isSingleDeleteActionRunning) {
            configureToolbarElementsEvent.showProgress();
        }
        EventBus.getDefault().post(configureToolbarElementsEvent);
    }

    /**
     * main method to update the UI
     */
    private void updateUI() {
        // Checked first: in flight or garage mode, the main menu is requested and no view, toolbar
        // or trip data is touched.
        if (isVehicleInFlightOrGarageMode()) {
            EventBus.getDefault().post(new Main.ShowMainMenuEvent());
            return;
        }

        updateToolbar();

        if (tripStatisticsManager.isDisabled()) {
            showExpiredLayout();
            return;
        }

        // Trip data is loaded only after the disabled check. An expired feature therefore never
        // triggers a load.
        tripStatisticsManager.loadTripData();

        if (tripStatisticsManager.isInvalid()) {
            showErrorLayout();
            return;
        }

        // In the EMPTY branch, execution falls through to the label updates at the end. Only the
        // half-empty branch returns early.
        if (tripStatisticsManager.isEmpty()) {
            showEmptyLayout();
        } else {
            List<TripData> currentTripsForTripType = tripStatisticsManager.getTripsForCurrentType();

            if (!currentTripsForTripType.isEmpty()) {

                int currentTripIndex = tripStatisticsManager.lastSelectedTrip;
                // Clamps a stale or unset selection. For example, with 5 trips and
                // lastSelectedTrip of -1 or 7, the index becomes 4. setLastSelectedTripIndex both
                // stores the index and returns it.
                if (currentTripIndex < 0 || currentTripIndex >= currentTripsForTripType.size()) {
                    currentTripIndex = tripStatisticsManager.setLastSelectedTripIndex(currentTripsForTripType.size() - 1);
                }

                // Runs before changeValuesForTrip. showFullLayout reads lastSelectedTrip from the
                // manager, which has already been clamped above.
                showFullLayout();
                updateUnitButton();
                changeValuesForTrip(currentTripIndex, currentTripsForTripType);
            } else {
                // Reset so that when trips for this type appear later, changeValuesForTrip sees a
                // difference and fills the views.
                currentTripData = null;
                showHalfLayout();
                updateUnitButton();
                return;
            }
        }

        // Labels are rewritten on every non-returning pass, so a unit change in unitSpec shows up
        // after the next updateUI.
        consumptionLabel.setText(TripStatisticUtil.getFuelConsumptionLabel(unitSpec));
        eConsumptionLabel.setText(TripStatisticUtil.getEConsumptionLabel(unitSpec));
        cngConsumptionLabel.setText(TripStatisticUtil.getCNGConsumptionLabel(unitSpec));
    }

    /**
     * Navigation buttons are updated on every call, but the value views only when the trip differs
     * from currentTripData. currentTripIndex must lie within tripsForTripType, because get throws
     * otherwise. The selection event handler passes its index here unchecked.
     */
    private void changeValuesForTrip(int currentTripIndex, List<TripData> tripsForTripType) {
        final int numberOfTrips = tripsForTripType.size();
        updateNavigationButtons(currentTripIndex, numberOfTrips);

        final TripData newSelectedTripData = tripsForTripType.get(currentTripIndex);

        // While currentTripData is null, equals returns false under the usual equals contract, so
        // the first trip is always written.
        if (!newSelectedTripData.equals(currentTripData)) {
            currentTripData = newSelectedTripData;
            setCommonValues();
            TripStatisticType tripStatisticType = tripStatisticsManager.getTripStatisticType();

            // Each statistic type writes only its own value views. Views belonging to other types
            // keep their old text and are hidden by setUiState. Types not listed here write no
            // consumption value.
            switch (tripStatisticType) {
                case COMBUSTION:
                    updateConsumptionValue(currentTripData.getAverageFuelConsumption(), consumption, ConsumptionUnitType.LIQUID);
                    break;
                case ELECTRIC_REDUCED:
                    updateConsumptionValue(currentTripData.getAverageElectricEngineConsumption(), consumption, ConsumptionUnitType.ELECTRIC);
                    break;
                case HYBRID:
                    updateConsumptionValue(currentTripData.getAverageFuelConsumption(), consumption, ConsumptionUnitType.LIQUID);
                    updateConsumptionValue(currentTripData.getAverageElectricEngineConsumption(), eConsumption, ConsumptionUnitType.ELECTRIC);
                    break;
                case ELECTRIC_COMPLETE:
                    updateConsumptionValue(currentTripData.getAverageElectricOverAllConsumption(), consumption, ConsumptionUnitType.ELECTRIC);
                    updateConsumptionValue(currentTripData.getAverageAuxConsumerConsumption(), consumptionAux, ConsumptionUnitType.ELECTRIC);
                    updateConsumptionValue(currentTripData.getAverageRecuperation(), recuperation, ConsumptionUnitType.ELECTRIC);
                    break;
                case CNG_HYBRID:
                    updateConsumptionValue(currentTripData.getAverageGasConsumption(), cngConsumption, ConsumptionUnitType.WEIGHT);
                    updateConsumptionValue(currentTripData.getAverageFuelConsumption(), consumption, ConsumptionUnitType.LIQUID);
                    break;
            }
        }
    }

    /**
     * Chooses the UnitSpec conversion by unit type, defaulting to the fuel conversion. It then
     * writes the value with its unit span. The boxed value is passed to UnitSpec unchanged.
     */
    private void updateConsumptionValue(Float value, TextView valueTextView, ConsumptionUnitType consumptionUnitType) {

        Pair<String, String> consumptionPair;
        switch (consumptionUnitType) {
            case LIQUID:
                consumptionPair = unitSpec.consumptionFuelUnitValuePair(value);
                break;
            case ELECTRIC:
                consumptionPair = unitSpec.consumptionEvUnitValuePair(value);
                break;
            case WEIGHT:
                consumptionPair = unitSpec.consumptionCNGUnitValuePair(value);
                break;
            default:
                consumptionPair = unitSpec.consumptionFuelUnitValuePair(value);
                break;
        }

        valueTextView.setText(FormatUtils.getTextWithUnitSpan(getContext(), consumptionPair.first, VALUE_UNIT_SPACE + consumptionPair.second));
    }

    /**
     * Button text follows the trip type. CYCLIC uses the EV wording when the vehicle has only an
     * electric engine, and SHORT_TERM and any other type get the short-term label. The start-side
     * icon reflects the current graph unit.
     */
    private void updateUnitButton() {

        switch (tripStatisticsManager.getCurrentTripType()) {
            case CYCLIC:
                unitButton.setText(tripStatisticsManager.hasOnlyElectricEngine() ? R.string.RTS_Label_CyclicTerm_EV_Long : R.string.RTS_Label_CyclicTerm_Long);
                break;
            case LONG_TERM:
                unitButton.setText(R.string.RTS_Label_LongTerm_Short);
                break;
            default:
                unitButton.setText(R.string.RTS_Label_ShortTerm_Short);
                break;
        }

        final GraphUnit currentGraphUnit = tripStatisticsManager.getCurrentUnit();
        final TripStatisticType tripStatisticType = tripStatisticsManager.getTripStatisticType();

        // The relative variant places the icon at the start edge, so it moves to the right in
        // right-to-left layouts.
        unitButton.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawableResIdForGraph(currentGraphUnit, tripStatisticType), 0, 0, 0);
    }

    /**
     * Both times are epoch milliseconds; java.text.DateFormat.format accepts a Number as
     * milliseconds. The format is Android's locale-dependent short date format.
     */
    private void updateStartEndDate(long startTime, long endTime) {
        DateFormat shortDateFormat = android.text.format.DateFormat.getDateFormat(getContext());

        final String sStartTime = shortDateFormat.format(startTime);
        final String sEndTime = shortDateFormat.format(endTime);

        // The text is applied through each view's message queue, so it appears on a later
        // main-thread pass, not within this call.
        leftTime.post(new Runnable() {
            @Override
            public void run() {
                leftTime.setText(sStartTime);
            }
        });
        rightTime.post(new Runnable() {
            @Override
            public void run() {
                rightTime.setText(sEndTime);
            }
        });
    }

    /**
     * Writes date, distance, travel time and average speed for currentTripData, which must be
     * non-null. A value of zero or below shows the formatted zero instead. For the date, the zero
     * has no unit; for the other fields, it keeps the unit.
     */
    private void setCommonValues() {
        final String timeUnitText = VALUE_UNIT_SPACE + getString(R.string.Overall_Units_85);
        final String distanceUnitText = VALUE_UNIT_SPACE + unitSpec.distanceMetricsUnitString();
        final String speedUnitText = VALUE_UNIT_SPACE + unitSpec.speedMetricsUnitString();
        final String zeroValue = unitSpec.formatNumber(0);

        final long timestamp = currentTripData.getTimestamp();
        if (timestamp > 0) {
            final Pair<String, String> dateTimePair = unitSpec.getMediumDateTimePair(timestamp);
            dateText.setText(String.format("%s, %s", dateTimePair.first, dateTimePair.second));
        } else {
            dateText.setText(zeroValue);
        }

        final int currentTripMileage = currentTripData.getMileage();
        if (currentTripMileage > 0) {
            final Pair<String, String> distanceValue = unitSpec.distanceUnitValuePair(currentTripMileage);
            // Values of up to 3 characters use the normal span and longer ones the smaller span.
            // For example, "845" stays normal, while "1.234" (5 characters) is drawn smaller.
            if (distanceValue.first.length() <= 3) {
                distance.setText(FormatUtils.getTextWithUnitSpan(getContext(), distanceValue.first, VALUE_UNIT_SPACE + distanceValue.second));
            } else {
                distance.setText(FormatUtils.getTextWithUnitSpanSmaller(getContext(), distanceValue.first, VALUE_UNIT_SPACE + distanceValue.second));
            }
        } else {
            distance.setText(FormatUtils.getTextWithUnitSpan(getContext(), zeroValue, distanceUnitText));
        }

        final int currentTripTraveltimeInMinutes = currentTripData.getTraveltime();
        if (currentTripTraveltimeInMinutes > 0) {

            // Travel time is in minutes. Under 60 minutes, it shows the plain count with the
            // minutes unit; 45 becomes "45". From 60 minutes up, it shows h:mm with the hours
            // unit: 135 gives hours 2 and minutes 135 - 120 = 15, so "2:15". Exactly 60 gives
            // "1:00".
            if (currentTripTraveltimeInMinutes < 60) {
                final String minutesUnitText = VALUE_UNIT_SPACE + getString(R.string.Overall_Units_86);
                final String minutes = String.format("%d", currentTripTraveltimeInMinutes);
                time.setText(FormatUtils.getTextWithUnitSpan(getContext(), minutes, minutesUnitText));
            } else {
                final long hours = TimeUnit.MINUTES.toHours(currentTripTraveltimeInMinutes);
                final long minutes = TimeUnit.MINUTES.toMinutes(currentTripTraveltimeInMinutes) - TimeUnit.HOURS.toMinutes(hours);
                time.setText(FormatUtils.getTextWithUnitSpan(getContext(), String.format("%d:%02d", hours, minutes), timeUnitText));
            }
        } else {
            time.setText(FormatUtils.getTextWithUnitSpan(getContext(), zeroValue, timeUnitText));
        }

        final int currentTripAverageSpeed = currentTripData.getAverageSpeed();
        if (currentTripAverageSpeed > 0) {
            final Pair<String, String> speedValue = unitSpec.speedUnitValuePair(currentTripAverageSpeed);
            speed.setText(FormatUtils.getTextWithUnitSpan(getContext(), speedValue.first, VALUE_UNIT_SPACE + speedValue.second));
        } else {
            speed.setText(FormatUtils.getTextWithUnitSpan(getContext(), zeroValue, speedUnitText));
        }
    }

    /**
     * Only the enabled state changes here; visibility is handled in setUiState. With 3 trips,
     * index 0 enables right only, index 2 enables left only, and index 1 enables both. With a
     * single trip, both are disabled.
     */
    private void updateNavigationButtons(int currentTripIndex, int numberOfTrips) {
        if (numberOfTrips == 1) {
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);
        } else {
            if (currentTripIndex == 0) {
                leftButton.setEnabled(false);
                rightButton.setEnabled(true);
            } else if (currentTripIndex == numberOfTrips - 1) {
                leftButton.setEnabled(true);
                rightButton.setEnabled(false);
            } else {
                leftButton.setEnabled(true);
                rightButton.setEnabled(true);
            }
        }
    }

    /**
     * CONSUMPTION maps to the EV icon for ELECTRIC_REDUCED and ELECTRIC_COMPLETE, and to the fuel
     * icon for every other statistic type. Any unit not listed falls through to the time icon.
     */
    private static int getDrawableResIdForGraph(GraphUnit graphUnit, TripStatisticType tripStatisticType) {
        switch (graphUnit) {
            case DISTANCE:
                return R.drawable.icn_distance_small_c00;
            case CONSUMPTION:
                if (tripStatisticType == TripStatisticType.ELECTRIC_REDUCED || tripStatisticType == TripStatisticType.ELECTRIC_COMPLETE) {
                    return R.drawable.icn_consumption_ev_small_c00;
                } else {
                    return R.drawable.icn_consumption_fuel_small_c00;
                }
            case E_CONSUMPTION:
                return R.drawable.icn_consumption_ev_small_c00;
            case CNG_CONSUMPTION:
                return R.drawable.icn_consumption_cng_small_c00;
            default:
                return R.drawable.icn_time_small_c00;
        }
    }

    /**
     * Delivered on the main thread. A failed update of the trip-statistics service also triggers a
     * re-render, so updateUI can switch to whatever state the manager now reports.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        if (dataChangedEvent.isDataChangedForService(Service.REMOTE_TRIP_STATISTICS)
                || dataChangedEvent.isMetaDataChanged()
                || dataChangedEvent.isFailedServiceUpdate(Service.REMOTE_TRIP_STATISTICS)) {
            updateUI();
        }
    }

    /**
     * No thread mode is given, so delivery uses the poster's thread. Because the subscription is
     * sticky, an event posted before registration reaches this method on register.
     */
    @Subscribe(sticky = true)
    public void onEvent(TripSettingsChangedEvent tripSettingsChangedEvent) {
        // remove the event from the stack else it will be delivered several times
        EventBus.getDefault().removeStickyEvent(tripSettingsChangedEvent);
        updateUI();
    }

    /**
     * Stores the event's index as the selection, then refreshes the values and the date range from
     * the event. The index is not range-checked here.
     */
    @Subscribe
    public void onEvent(SelectedTripChangedEvent selectedTripChangedEvent) {
        List<TripData> trips = tripStatisticsManager.getTripsForCurrentType();
        tripStatisticsManager.setLastSelectedTripIndex(selectedTripChangedEvent.tripIndex);
        changeValuesForTrip(selectedTripChangedEvent.tripIndex, trips);
        updateStartEndDate(selectedTripChangedEvent.startTime, selectedTripChangedEvent.endTime);
    }

    /**
     * Only the date range labels change; the selected trip and its values stay as they are.
     */
    @Subscribe
    public void onEvent(UpdateTimeIntervalEvent updateTimeIntervalEvent) {
        updateStartEndDate(updateTimeIntervalEvent.startTime, updateTimeIntervalEvent.endTime);
    }

    /**
     * The index is checked only against the upper bound of the current list. The flag is set
     * before updateToolbar so that the progress indicator is shown, and long press is turned off
     * before the delete is requested.
     */
    @Subscribe
    public void onEvent(DeleteTripEvent deleteTripEvent) {
        List<TripData> trips = tripStatisticsManager.getTripsForCurrentType();
        if (deleteTripEvent.index < trips.size()) {
            tripStatisticsManager.isSingleDeleteActionRunning = true;

            //decrement selected trip if necessary
            int selectedTrip = tripStatisticsManager.lastSelectedTrip;
            // Keeps the same trip selected after the list shifts. For example, with selection 3
            // and a deletion at index 1, the selection becomes 2. Deleting the selected trip
            // itself leaves the index as it is, and updateUI clamps it later if it falls out of
            // range.
            if (deleteTripEvent.index < selectedTrip) {
                tripStatisticsManager.setLastSelectedTripIndex(selectedTrip - 1);
            }

            graphView.setIsLongPress(false);
            updateToolbar();
            tripStatisticsManager.deleteTrip(trips.get(deleteTripEvent.index));
        }
    }

    /**
     * EXPIRED, ERROR and EMPTY leave dataLayout, emptyCombinationLayout and the date labels
     * untouched. HALF_EMPTY hides the navigation bar, data rows and dates but shows the
     * empty-combination layout. FULL shows the data rows and sets each consumption row by
     * statistic type.
     */
    private void setUiState(UIState uiState) {
        switch (uiState) {
            case EXPIRED:
                genericsEmptyStateView.setVisibility(View.GONE);
                graphLayout.setVisibility(View.GONE);
                graphView.setVisibility(View.GONE);
                scrollViewWithMaxHeight.setVisibility(View.GONE);
                navigationBar.setVisibility(View.GONE);
                infoBar.setVisibility(View.GONE);
                expiredLayout.setVisibility(View.VISIBLE);
                break;
            case ERROR:
            case EMPTY:
                setEmptyViewImageResource(R.drawable.icn_empty_state_rts_c02);
                genericsEmptyStateView.setVisibility(View.VISIBLE);
                graphLayout.setVisibility(View.GONE);
                graphView.setVisibility(View.GONE);
                scrollViewWithMaxHeight.setVisibility(View.GONE);
                navigationBar.setVisibility(View.GONE);
                infoBar.setVisibility(View.GONE);
                expiredLayout.setVisibility(View.GONE);
                break;
            case HALF_EMPTY:
                genericsEmptyStateView.setVisibility(View.GONE);
                graphLayout.setVisibility(View.VISIBLE);
                graphView.setVisibility(View.VISIBLE);
                scrollViewWithMaxHeight.setVisibility(View.VISIBLE);
                navigationBar.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
                emptyCombinationLayout.setVisibility(View.VISIBLE);
                infoBar.setVisibility(View.VISIBLE);
                expiredLayout.setVisibility(View.GONE);
                setTimesVisibility(View.GONE);
                break;
            case FULL:
                genericsEmptyStateView.setVisibility(View.GONE);
                graphLayout.setVisibility(View.VISIBLE);
                graphView.setVisibility(View.VISIBLE);
                scrollViewWithMaxHeight.setVisibility(View.VISIBLE);
                navigationBar.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.VISIBLE);
                infoBar.setVisibility(View.VISIBLE);
                emptyCombinationLayout.setVisibility(View.GONE);
                expiredLayout.setVisibility(View.GONE);
                setTimesVisibility(View.VISIBLE);
                TripStatisticType tripStatisticType = tripStatisticsManager.getTripStatisticType();

                // Consumption is shown for every listed type. HYBRID adds eConsumption and
                // CNG_HYBRID adds cngConsumption. Unlisted types hide consumption too, and aux
                // consumption and recuperation are hidden in every case.
                switch (tripStatisticType) {
                    case COMBUSTION:
                    case ELECTRIC_REDUCED:
                        setRecuperationVisibility();
                        setEConsumptionVisibility(View.GONE);
                        setConsumptionAuxVisibility();
                        setConsumptionVisibility(View.VISIBLE);
                        setCngConsumptionVisibility(View.GONE);
                        break;
                    case ELECTRIC_COMPLETE:
                        setEConsumptionVisibility(View.GONE);
                        setConsumptionVisibility(View.VISIBLE);
                        setConsumptionAuxVisibility();
                        setRecuperationVisibility();
                        setCngConsumptionVisibility(View.GONE);
                        break;
                    case HYBRID:
                        setConsumptionAuxVisibility();
                        setRecuperationVisibility();
                        setEConsumptionVisibility(View.VISIBLE);
                        setConsumptionVisibility(View.VISIBLE);
                        setCngConsumptionVisibility(View.GONE);
                        break;
                    case CNG_HYBRID:
                        setConsumptionAuxVisibility();
                        setRecuperationVisibility();
                        setEConsumptionVisibility(View.GONE);
                        setConsumptionVisibility(View.VISIBLE);
                        setCngConsumptionVisibility(View.VISIBLE);
                        break;
                    default:
                        setConsumptionVisibility(View.GONE);
                        setRecuperationVisibility();
                        setEConsumptionVisibility(View.GONE);
                        setConsumptionAuxVisibility();
                        setCngConsumptionVisibility(View.GONE);
                        break;
                }
        }

    }

    /**
     * The header and message text come from the current vehicle's trip-statistic feature metadata.
     * The image is fixed.
     */
    private void showExpiredLayout() {
        Feature.DisabledTextKeys disabledTextKeys = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureTripStatistic()
                .createDisabledTextKeys();
        setUiState(UIState.EXPIRED);
        tvExpiredHeader.setText(disabledTextKeys.getTitleStringResourceId());
        tvExpiredContent.setText(disabledTextKeys.getMessageStringResourceId());
        ivExpiredImage.setImageResource(R.drawable.icn_empty_state_rts_c02);
    }

    private void showEmptyLayout() {
        setUiState(UIState.EMPTY);
        setEmptyContentText(R.string.RTS_EmptyState_Text1);
    }

    private void showErrorLayout() {
        setUiState(UIState.ERROR);
        setEmptyContentText(R.string.RTS_EmptyState_Text2);
    }

    /**
     * Long press on the graph is enabled only while no single delete is running. The graph
     * receives the full trip list and the stored selection.
     */
    private void showFullLayout() {
        setUiState(UIState.FULL);
        graphView.setIsLongPress(!tripStatisticsManager.isSingleDeleteActionRunning);
        graphView.showDataWithEmptyOrFullState(false, tripStatisticsManager.getCurrentUnit(), tripStatisticsManager.getTripStatisticType(), tripStatisticsManager.getTripsForCurrentType(), tripStatisticsManager.lastSelectedTrip);
    }

    /**
     * The graph is drawn in its empty state from TripStatisticsManager.getEmptyData(), with a
     * fixed index of 2 rather than the stored selection.
     */
    private void showHalfLayout() {
        setUiState(UIState.HALF_EMPTY);
        graphView.showDataWithEmptyOrFullState(true, tripStatisticsManager.getCurrentUnit(), tripStatisticsManager.getTripStatisticType(), TripStatisticsManager.getEmptyData(), 2);
    }

    private void setConsumptionVisibility(int visibility) {
        consumption.setVisibility(visibility);
        consumptionLabel.setVisibility(visibility);
    }

    private void setEConsumptionVisibility(int visibility) {
        eConsumption.setVisibility(visibility);
        eConsumptionLabel.setVisibility(visibility);
    }

    /**
     * Takes no argument and hides both the value and its label, so no UI state ever shows the aux
     * consumption row.
     */
    private void setConsumptionAuxVisibility() {
        consumptionAux.setVisibility(View.GONE);
        consumptionAuxLabel.setVisibility(View.GONE);
    }

    private void setRecuperationVisibility() {
        recuperation.setVisibility(View.GONE);
        recuperationLabel.setVisibility(View.GONE);
    }

    /**
     * Date labels and their arrows always share one visibility.
     */
    private void setTimesVisibility(final int visibility) {
        leftTime.setVisibility(visibility);
        leftArrow.setVisibility(visibility);
        rightTime.setVisibility(visibility);
        rightArrow.setVisibility(visibility);
    }

    private void setCngConsumptionVisibility(int visibility) {
        cngConsumption.setVisibility(visibility);
        cngConsumptionLabel.setVisibility(visibility);
    }

    /**
     * Picks the UnitSpec conversion in updateConsumptionValue: LIQUID uses the fuel conversion,
     * ELECTRIC the EV conversion and WEIGHT the CNG conversion.
     */
    enum ConsumptionUnitType {
        LIQUID,
        ELECTRIC,
        WEIGHT
    }
}
