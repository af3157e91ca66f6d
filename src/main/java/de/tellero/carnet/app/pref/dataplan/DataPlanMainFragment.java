/*
 * Child container for the data plan screens that starts with the overview fragment on its stack.
 */
package de.tellero.carnet.app.pref.dataplan;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ChildContainerFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_empty_container)
public class DataPlanMainFragment extends ChildContainerFragment {

    public static final String TAG = DataPlanMainFragment.class.getSimpleName();

    @Override
    public void createFragment() {
        // Uses the underscored builder so the pushed fragment gets its fields injected.
        addFragmentToStack(DataPlanOverviewFragment_.builder().build(), DataPlanOverviewFragment.TAG);
    }
}
