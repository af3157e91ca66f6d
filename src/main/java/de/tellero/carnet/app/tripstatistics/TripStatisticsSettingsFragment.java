/*
 * Shows the trip statistics settings: one group of checkable views for the trip type and one for
 * the graph unit, driven by TripStatisticsManager. init calls updateUI, which leaves the screen in
 * flight or garage mode or when statistics are disabled; otherwise it sets which options are
 * visible, which one is checked and their labels. While resumed, the fragment listens on the
 * EventBus and renders again when trip statistics data or metadata change. onResume also reports
 * the current settings to analytics.
 */
package de.tellero.carnet.app.tripstatistics;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.tripstatistics.model.TripType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TripStatisticsSettingsFragment
        extends BaseFragment {

    public static final String TAG = "TripStatisticsSettingsFragment";

    /**
     * The trip type options, assigned outside this class body; they must be set before updateUI
     * runs.
     */
    CheckableTextView rbCyclicTerm;
    CheckableTextView rbShortTerm;
    CheckableTextView rbLongTerm;

    TripStatisticsManager tripStatisticsManager;

    UnitSpec unitSpec;

    final void init() {
        updateUI();
    }

    private void updateUI() {
        if (isVehicleInFlightOrGarageMode()) {
            // In flight or garage mode, go back to the main menu
            EventBus.getDefault().post(new Main.ShowMainMenuEvent());
            return;
        }

        // The parent must be a TripStatisticMainFragment; the fragment removes itself from the
        // parent's child stack instead of rendering.
        if (tripStatisticsManager.isDisabled()) {
            TripStatisticMainFragment parent = (TripStatisticMainFragment) getParentFragment();
            parent.popCurrentChildFragment();
            return;
        }

        TripStatisticType tripStatisticType = tripStatisticsManager.getTripStatisticType();
        TripType currentTripType = tripStatisticsManager.getCurrentTripType();
        GraphUnit currentUnit = tripStatisticsManager.getCurrentUnit();

        // When the vehicle has only an electric engine the cyclic option gets the EV wording.
        rbCyclicTerm.setText(getContext().getString(tripStatisticsManager.hasOnlyElectricEngine() ? R.string.RTS_Label_CyclicTerm_EV_Long : R.string.RTS_Label_CyclicTerm_Long));

        rbCyclicTerm.setVisibility(tripStatisticsManager.isCyclicSupported() ? View.VISIBLE : View.GONE);
        rbShortTerm.setVisibility(tripStatisticsManager.isShortTermSupported() ? View.VISIBLE : View.GONE);
        rbLongTerm.setVisibility(tripStatisticsManager.isLongTermSupported() ? View.VISIBLE : View.GONE);

        // Visibility follows the statistic type: HYBRID shows the fuel and electric options,
        // CNG_HYBRID shows fuel and CNG, the other three named types show only rbConsumption, and
        // any other type hides all three.
        switch (tripStatisticType) {
            case HYBRID:
                rbConsumption.setVisibility(View.VISIBLE);
                rbEConsumption.setVisibility(View.VISIBLE);
                rbCNGConsumption.setVisibility(View.GONE);
                break;
            case CNG_HYBRID:
                rbConsumption.setVisibility(View.VISIBLE);
                rbEConsumption.setVisibility(View.GONE);
                rbCNGConsumption.setVisibility(View.VISIBLE);
                break;
            case COMBUSTION:
            case ELECTRIC_COMPLETE:
            case ELECTRIC_REDUCED:
                rbConsumption.setVisibility(View.VISIBLE);
                rbEConsumption.setVisibility(View.GONE);
                rbCNGConsumption.setVisibility(View.GONE);
                break;
            default:
                rbEConsumption.setVisibility(View.GONE);
                rbConsumption.setVisibility(View.GONE);
                rbEConsumption.setVisibility(View.GONE);
                rbCNGConsumption.setVisibility(View.GONE);
                break;
        }

        // Any trip type other than CYCLIC or LONG_TERM checks short-term; a null trip type would
        // throw NullPointerException at the switch.
        switch (currentTripType) {
            case CYCLIC:
                selectCyclic();
                break;
            case LONG_TERM:
                selectLongTerm();
                break;
            case SHORT_TERM:
            default:
                selectShortTerm();
                break;
        }

        // Checking does not depend on visibility: with type HYBRID and unit CNG_CONSUMPTION,
        // rbCNGConsumption is checked while it is GONE.
        switch (currentUnit) {
            case CONSUMPTION:
                selectConsumption();
                break;
            case DISTANCE:
                selectDistance();
                break;
            case E_CONSUMPTION:
                selectEConsumption();
                break;
            case CNG_CONSUMPTION:
                selectCNGConsumption();
                break;
            case TIME:
            default:
                selectTime();
                break;
        }

        // For an electric-only engine, rbConsumption carries the e-consumption label, so with
        // ELECTRIC_COMPLETE it is the one visible consumption option and reads as electric
        // consumption.
        rbConsumption.setText(getString(tripStatisticsManager.hasOnlyElectricEngine() ? TripStatisticUtil.getEConsumptionLabel(unitSpec) : TripStatisticUtil.getFuelConsumptionLabel(unitSpec)));
        rbEConsumption.setText(getString(TripStatisticUtil.getEConsumptionLabel(unitSpec)));
        rbCNGConsumption.setText(getString(TripStatisticUtil.getCNGConsumptionLabel(unitSpec)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration in onResume is paired with unregistration in onPause, so events arrive only
        // while the fragment is resumed.
        EventBus.getDefault().register(this);

        String tripTypeString = getTripTypeString(tripStatisticsManager.getCurrentTripType());
        GraphUnit tripUnit = tripStatisticsManager.getCurrentUnit();
        // Sends the unit's value together with the wording from getTripTypeString, e.g. LONG_TERM
        // becomes "long-term".
        analyticsManager.fireChangeSettingsRTS(tripUnit.value, tripTypeString);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // Runs on the main thread. The statistic type is recomputed before updateUI so that the
        // visibility switch uses the new type.
        if (event.isDataChangedForService(Service.REMOTE_TRIP_STATISTICS) || event.isMetaDataChanged()) {
            tripStatisticsManager.tripStatisticType = tripStatisticsManager.computeTripStatisticType();
            updateUI();
        }
    }

    /**
     * Each select method checks exactly one option of its group and unchecks the others.
     */
    final void selectShortTerm() {
        rbShortTerm.setChecked(true);
        rbLongTerm.setChecked(false);
        rbCyclicTerm.setChecked(false);
    }

    final void selectLongTerm() {
        rbShortTerm.setChecked(false);
        rbLongTerm.setChecked(true);
        rbCyclicTerm.setChecked(false);
    }

    final void selectCyclic() {
        rbShortTerm.setChecked(false);
        rbLongTerm.setChecked(false);
        rbCyclicTerm.setChecked(true);
    }

    CheckableTextView rbConsumption;

    CheckableTextView rbEConsumption;

    CheckableTextView rbCNGConsumption;

    CheckableTextView rbDistance;

    CheckableTextView rbTime;

    /**
     * Unit counterpart of the trip type selectors: all five unit options are set on every call.
     */
    final void selectConsumption() {
        rbConsumption.setChecked(true);
        rbEConsumption.setChecked(false);
        rbCNGConsumption.setChecked(false);
        rbDistance.setChecked(false);
        rbTime.setChecked(false);
    }

    final void selectEConsumption() {
        rbConsumption.setChecked(false);
        rbEConsumption.setChecked(true);
        rbCNGConsumption.setChecked(false);
        rbDistance.setChecked(false);
        rbTime.setChecked(false);
    }

    final void selectCNGConsumption() {
        rbConsumption.setChecked(false);
        rbEConsumption.setChecked(false);
        rbCNGConsumption.setChecked(true);
        rbDistance.setChecked(false);
        rbTime.setChecked(false);
    }

    final void selectDistance() {
        rbConsumption.setChecked(false);
        rbEConsumption.setChecked(false);
        rbCNGConsumption.setChecked(false);
        rbDistance.setChecked(true);
        rbTime.setChecked(false);
    }

    final void selectTime() {
        rbConsumption.setChecked(false);
        rbEConsumption.setChecked(false);
        rbCNGConsumption.setChecked(false);
        rbDistance.setChecked(false);
        rbTime.setChecked(true);
    }

    /**
     * Any constant other than the three named ones gives "unknown"; a null argument throws
     * NullPointerException at the switch.
     */
    static String getTripTypeString(TripType t) {
        switch (t) {
            case CYCLIC:
                return "since refuelling";
            case LONG_TERM:
                return "long-term";
            case SHORT_TERM:
                return "since start";
        }
        return "unknown";
    }

    @Override
    public void updateToolbar() {
        // Configures the toolbar with a back arrow and the trip statistics title.
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.RTS_TopBar_Title))
        );
    }

    /**
     * Used in onResume to report the settings, so it must be assigned before the fragment resumes.
     */
    AnalyticsManager analyticsManager;
}
