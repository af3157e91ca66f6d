/*
 * Shows the trip statistics entry of the overview menu. It has an icon, a label and a second line
 * with the average consumption of the most recent trip, formatted for the current trip statistic
 * type. updateState chooses between the in-sync state and that consumption line. It runs once
 * after the views are bound and again on main-thread events about trip statistics data, sync
 * requests, vehicle metadata and distance preferences. A click posts Main events on the default
 * EventBus and leaves the navigation to whoever handles them.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.util.Pair;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.pref.event.PreferenceChange;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncRequestEvent;
import de.tellero.carnet.app.tripstatistics.TripStatisticMainFragment;
import de.tellero.carnet.app.tripstatistics.TripStatisticMainFragment_;
import de.tellero.carnet.app.tripstatistics.TripStatisticType;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager;
import de.tellero.carnet.app.tripstatistics.model.TripData;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_menu_item_badge_next)
public class MenuItemTripStatistic extends MenuItemBadgeView {

    @Bean
    TripStatisticsManager tripStatisticsManager;

    @Bean
    UnitSpec unitSpec;

    public MenuItemTripStatistic(Context context) {
        super(context);
    }

    @AfterViews
    final void setupViews() {
        updateState();
    }

    @Click(R.id.menuBadgeItemClickContainer)
    final void onMenuItemClicked() {
        // Acts only while isClickEventEnabled is set, and the disable event is always posted
        // before the toolbar and fragment events.
        if (isClickEventEnabled) {
            EventBus.getDefault().post(new Main.DisableMenuItemClickEvent());
            EventBus.getDefault().post(new Main.ShowToolbarEvent());
            TripStatisticMainFragment fragment = TripStatisticMainFragment_.builder().build();
            EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, TripStatisticMainFragment.TAG));
        }
    }

    /**
     * Counts as syncing while the sync manager has a REMOTE_TRIP_STATISTICS sync running or the
     * trip manager reports a delete in progress; either case shows the sync state instead of a
     * consumption value.
     */
    private boolean isInSync() {
        return dataSyncManager.isSyncInProgressForService(Service.REMOTE_TRIP_STATISTICS) ||
                tripStatisticsManager.isDeleteActionRunning;
    }

    /**
     * The icon and main label are reset on every call, but the second line is written only when
     * the feature is enabled and available, so with the feature off and no sync running the line
     * is left as it was.
     */
    private void updateState() {
        initIconAndMainLabel(R.drawable.icn_driving_data_c01, getContext().getString(R.string.RTS_Menuitem));

        if (isInSync()) {
            setInSyncState();
        } else if (dataSyncManager.getCurrentVehicle().getMetadata().getFeatureTripStatistic().isEnabledAndAvailable()) {
            tripStatisticsManager.loadTripData();

            // Text stays null for an empty trip list, and the null clears the second line.
            String text = null;
            List<TripData> trips = tripStatisticsManager.getTripsForCurrentType();
            if (!trips.isEmpty()) {
                // the most recent trip is the last entry
                TripData tripData = trips.get(trips.size() - 1);
                Pair unitPair = null;
                TripStatisticType tripStatisticType = tripStatisticsManager.getTripStatisticType();
                // Hybrid and combustion both show fuel consumption, the two electric types use
                // overall versus engine-only electric consumption, and CNG hybrid uses gas; any
                // other type leaves unitPair null and therefore the line empty.
                switch (tripStatisticType) {
                    case HYBRID:
                        unitPair = unitSpec.consumptionFuelUnitValuePair(tripData.getAverageFuelConsumption());
                        break;
                    case COMBUSTION:
                        unitPair = unitSpec.consumptionFuelUnitValuePair(tripData.getAverageFuelConsumption());
                        break;
                    case ELECTRIC_COMPLETE:
                        unitPair = unitSpec.consumptionEvUnitValuePair(tripData.getAverageElectricOverAllConsumption());
                        break;
                    case ELECTRIC_REDUCED:
                        unitPair = unitSpec.consumptionEvUnitValuePair(tripData.getAverageElectricEngineConsumption());
                        break;
                    case CNG_HYBRID:
                        unitPair = unitSpec.consumptionCNGUnitValuePair(tripData.getAverageGasConsumption());
                        break;
                }
                if (unitPair != null) {
                    // The pair's two parts are joined with a space before being inserted into the
                    // status string, so a pair of "5.2" and "l/100km" becomes the argument "5.2
                    // l/100km".
                    text = stringFormatter.getString(R.string.WOB_Status_RTS, (String) unitPair.first + " " + (String) unitPair.second);
                }
            }
            setTextLine2(text);
        }
    }

    /**
     * Text is passed on only while the feature is available or a sync is running; otherwise null
     * goes to the base view, so a value computed earlier is never shown for a vehicle without the
     * feature.
     */
    @Override
    public void setTextLine2(final String text) {
        super.setTextLine2(isFeatureAvailable(dataSyncManager.getCurrentVehicle().getMetadata().getFeatureTripStatistic()) || isInSync() ? text : null);
    }

    /**
     * Recomputes when the trip statistics service has finished, whether it succeeded, failed or
     * was ignored, or when vehicle metadata changed, since metadata decides whether the feature
     * branch runs at all.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataChangedEvent dataChangedEvent) {
        if (dataChangedEvent.isServiceSuccessFulFailedOrIgnored(Service.REMOTE_TRIP_STATISTICS) || dataChangedEvent.isMetaDataChanged()) {
            updateState();
        }
    }

    /**
     * A sync request for trip statistics refreshes the item so isInSync is read again when the
     * sync starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncRequestEvent dataSyncEvent) {
        if (dataSyncEvent.isDataSyncForService(Service.REMOTE_TRIP_STATISTICS)) {
            updateState();
        }
    }

    /**
     * Any distance preference change refreshes the item unconditionally, because the consumption
     * text is built through unitSpec.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PreferenceChange.Distance event) {
        updateState();
    }
}
