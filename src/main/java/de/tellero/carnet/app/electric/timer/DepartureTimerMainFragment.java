/*
 * Container screen for departure timers that loads the timer data and places one of three child
 * screens on its stack. For the overview and timer screens it picks the full or simplified variant
 * according to whether the vehicle's feature shows location profiles.
 */
package de.tellero.carnet.app.electric.timer;

import androidx.fragment.app.Fragment;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.utils.L;

public class DepartureTimerMainFragment extends ChildContainerFragment {

    public static final String TAG = "DepartureTimerMainFragment";

    /**
     * Assigned from its singleton in DepartureTimerMainFragment_.onCreate.
     */
    DepartureTimerManager departureTimerManager;

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.VehicleDepartureTimes;
    }

    @Override
    public void createFragment() {
        // Loading first means the overview built next reads the current vehicle's timers; the load
        // itself is skipped while a save is still pending.
        departureTimerManager.loadDepartureTimers();
        showFragment(0);
    }

    private Fragment createOverviewFragment() {
        // The same feature check decides both the overview and the timer screen, so the two
        // variants are never mixed.
        if (departureTimerManager.getDepartureTimerFeature().shouldShowLocationProfiles()) {
            return DepartureTimerOverviewFragment_.builder().build();
        } else {
            return DepartureTimerSimplifiedOverviewFragment_.builder().build();
        }
    }

    private Fragment createTimerFragment() {
        if (departureTimerManager.getDepartureTimerFeature().shouldShowLocationProfiles()) {
            return DepartureTimerFragment_.builder().build();
        } else {
            return DepartureTimerSimplifiedFragment_.builder().build();
        }
    }

    // 0 = overview, 1 = timer, 2 = location profile
    public final void showFragment(int fragmentType) {
        switch (fragmentType) {
            case 0:
                addFragmentToStack(createOverviewFragment(), "DepartureTimerOverviewFragment");
                break;
            case 1:
                addFragmentToStack(createTimerFragment(), "DepartureTimerFragment");
                break;
            case 2:
                addFragmentToStack(LocationProfileFragment_.builder().build(), LocationProfileFragment.TAG);
                break;
            // Unknown types only log and leave the stack unchanged.
            default:
                L.i("Fragment ID not defined in DepartureTimerMainFragment");
        }
    }
}
