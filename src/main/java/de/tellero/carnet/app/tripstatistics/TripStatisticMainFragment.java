/*
 * Hosts the trip statistics screens in a child container. It starts on the overview, and
 * showFragment swaps in the overview for id 0 or the settings for id 1.
 */
package de.tellero.carnet.app.tripstatistics;

import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.utils.L;

public class TripStatisticMainFragment extends ChildContainerFragment {
    public static final String TAG = "TripStatisticMainFragment";

    @Override
    public void createFragment() {
	// The first screen shown is always the overview.
	showFragment(0);
    }

    /**
     * this method allows to replace the currently visible fragment on this child fragment container
     */
    public final void showFragment(int viewId) {

	switch (viewId) {
	case 0:

	    addFragmentToStack(TripStatisticsOverviewFragment_.builder().build(), TripStatisticsOverviewFragment.TAG);
	    break;

        case 1:
            addFragmentToStack(TripStatisticsSettingsFragment_.builder().build(), TripStatisticsSettingsFragment.TAG);
            break;
	default:
	    // Any id other than 0 or 1 only logs, and the fragment stack stays as it was.
	    L.i("Fragment ID undefined in TripstatisticMainFragment");
	    break;

	}
    }

}
