/*
 * Overview screen of data plan packages, showing active and available package groups, the overall
 * volume and a portal link; field binding and data filling happen in its subclass once the view
 * exists. While resumed it listens on the default EventBus so that expanding one package group
 * collapses the other. It also sets the toolbar to a back arrow with the data title.
 */
package de.tellero.carnet.app.pref.dataplan;

import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.pref.dataplan.events.DataPlanPackageGroupEvents;
import de.tellero.carnet.app.pref.dataplan.ui.ActiveDataPlanPackageGroupView;
import de.tellero.carnet.app.pref.dataplan.ui.AvailableDataPlanPackageGroupView;
import de.tellero.carnet.app.pref.dataplan.ui.OverallDataVolumeView;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_data_plan_overview)
public class DataPlanOverviewFragment extends BaseFragment {

    public static final String TAG = DataPlanOverviewFragment.class.getName();

    @ViewById
    ViewGroup cubicPortalLinkContainer;

    @Bean
    DataPlanManager dataPlanManager;

    @Bean
    DataSyncManager dataSyncManager;

    @ViewById
    ActiveDataPlanPackageGroupView activeDataPlanPackageGroupView;

    @ViewById
    AvailableDataPlanPackageGroupView availableDataPlanPackageGroupView;

    @ViewById
    OverallDataVolumeView overallVolumeView;

    @ViewById
    ViewGroup contractContainer;

    @ViewById
    GenericsEmptyStateView genericsEmptyStateView;

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means group events are handled only
        // while the screen is in front; the pair must stay balanced, since EventBus refuses a
        // second register of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.Properties_Data_TopTitle));
        EventBus.getDefault().post(configureToolbarElementsEvent);
    }

    /**
     * Runs on the main thread because it changes views; an ACTIVE expansion collapses the
     * available group, and any other value collapses the active group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataPlanPackageGroupEvents.PackageGroupExpanded packageGroupExpandedEvent) {
        if (packageGroupExpandedEvent.packageGroup == DataPlanPackageGroupEvents.PackageGroup.ACTIVE) {
            availableDataPlanPackageGroupView.collapseDataPlanPackageGroup();
        } else {
            activeDataPlanPackageGroupView.collapseDataPlanPackageGroup();
        }
    }
}
