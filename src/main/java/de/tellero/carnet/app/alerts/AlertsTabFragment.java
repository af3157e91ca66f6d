package de.tellero.carnet.app.alerts;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.material.tabs.TabLayout;

import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.AlertsManagerStateChangedEvent;
import de.tellero.carnet.app.alerts.base.events.UpdateAlertsTabFragmentToolbarEvent;
import de.tellero.carnet.app.alerts.geofence.GeofenceMainFragment;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceToolbar;
import de.tellero.carnet.app.alerts.speedalert.SpeedAlertEditFragment;
import de.tellero.carnet.app.alerts.speedalert.SpeedAlertListFragment;
import de.tellero.carnet.app.alerts.speedalert.events.SpeedAlertToolbar;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.adapter.BasicViewPagerAdapter;
import de.tellero.carnet.app.base.ui.tablayout.TabContainer;
import de.tellero.carnet.app.base.ui.tablayout.TabItem;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the alert tabs (message center, geofence, speed alert) in a view pager and owns the shared
 * toolbar while they are shown.
 */
public class AlertsTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener
{
    public static final String TAG = "AlertsTabFragment";

    ViewPager vehicleAlertsViewPager;

    TabContainer tabContainer;

    Integer preselectedIndex;

    BasicViewPagerAdapter basicViewPagerAdapter;

    DataSyncManager dataSyncManager;

    AlertsManager alertsManager;

    PersonalizationUiManager personalizationUiManager;

    TabItem messageCenterTabItem;

    @Override
    public void onResume()
    {
        super.onResume();
        // Events are received only between onResume and onPause, so nothing reaches the fragment
        // while its views may be torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause()
    {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(final AlertsManagerStateChangedEvent e)
    {
        updateToolbar();
        // While the alert list has unsynced changes, tab switching is disabled until the user
        // syncs or cancels.
        boolean enabled = !alertsManager.isAlertListMarkedDirty();
        tabContainer.setEnabled(enabled);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateAlertsTabFragmentToolbarEvent e)
    {
        updateToolbar();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent)
    {
        // Only data changes for alert services or metadata can change the unread count, so other
        // syncs skip the badge update.
        if (dataChangedEvent.isDataChangedForService(Service.GEOFENCE_ALERT) ||
                dataChangedEvent.isDataChangedForService(Service.REMOTE_SPEED_ALERT) ||
                dataChangedEvent.isDataChangedForService(Service.ANTI_THEFT_ALERT) ||
                dataChangedEvent.isMetaDataChanged())
        {
            updateBadgeCount();
        }
    }

    @Override
    public void updateToolbar()
    {
        // When true, the visible child fragment configures the toolbar itself and nothing is
        // posted from here.
        boolean toolbarUpdateInProgress = false;
        final ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();

        // Resolves the page by the tab container's selection, so both must share the same indices.
        Fragment fragment = basicViewPagerAdapter.getItem(tabContainer.getSelectedTabPosition());
        if (fragment instanceof GeofenceMainFragment)
        {
            GeofenceMainFragment geofenceMainFragment = (GeofenceMainFragment) fragment;
            toolbarUpdateInProgress = geofenceMainFragment.willHandleUpdateToolbar();
        }
        else if (fragment instanceof SpeedAlertListFragment)
        {
            SpeedAlertListFragment speedAlertListFragment = (SpeedAlertListFragment) fragment;
            FragmentActivity activity = speedAlertListFragment.getActivity();

            boolean isEditSpeedAlertFragmentVisible = false;
            if (activity != null)
            {
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                if (supportFragmentManager != null)
                {
                    Fragment editSpeedLimitFragment = supportFragmentManager.findFragmentByTag(SpeedAlertEditFragment.TAG);
                    // The speed-alert edit screen is looked up at activity level; while it is
                    // visible, it owns the toolbar.
                    isEditSpeedAlertFragmentVisible = (editSpeedLimitFragment != null) && editSpeedLimitFragment.isVisible();
                }
            }

            toolbarUpdateInProgress = isEditSpeedAlertFragmentVisible;
        }

        if (!toolbarUpdateInProgress)
        {
            if (alertsManager.isAlertListMarkedDirty())
            {
                AlertsManager alertsManager = this.alertsManager;
                Context context = getContext();
                // Geofence changes are checked before speed-alert changes, so with both dirty the
                // geofence sync buttons win. If the list is dirty but neither flag is set, an
                // empty configure event is posted.
                if (alertsManager.isGeofenceDirty())
                {
                    configureToolbarEvent.showTwoButtonLayout(context.getString(R.string.Overall_BTN_Cancel), new GeofenceToolbar.CancelSynchronizeEvent(),
                            context.getString(R.string.Overall_BTN_Sync), new GeofenceToolbar.PerformSynchronizeEvent());
                }
                else if (alertsManager.isSpeedAlertDirty())
                {
                    configureToolbarEvent.showTwoButtonLayout(context.getString(R.string.Overall_BTN_Cancel), new SpeedAlertToolbar.CancelSynchronizeEvent(),
                            context.getString(R.string.Overall_BTN_Sync), new SpeedAlertToolbar.PerformSynchronizeEvent());
                }
            }
            else
            {
                configureToolbarEvent.showArrowBackButton().showTitle(getString(R.string.VA_TopBar));
            }

            EventBus.getDefault().post(configureToolbarEvent);
        }
    }

    @Override
    public boolean handleBackPress()
    {
        int currentItem = vehicleAlertsViewPager.getCurrentItem();
        // Every page in the adapter must be a BaseFragment, or this cast fails. The back press is
        // handled entirely by the current page.
        BaseFragment fragment = (BaseFragment) basicViewPagerAdapter.getItem(currentItem);
        return fragment.handleBackPress();
    }

    public final void showTabContainer(boolean show)
    {
        if (show)
        {
            tabContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            tabContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // Stores the position so that reopening without a preselected index restores this tab.
        personalizationUiManager.messageCenterSelectedTabIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        updateToolbar();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * Does nothing until the message center tab exists. A count of zero leaves the previously set
     * badge value in place.
     */
    final void updateBadgeCount()
    {
        if (messageCenterTabItem != null)
        {
            int newMessageCount = alertsManager.getNewMessagesCount(dataSyncManager.getCurrentVehicle());
            if (newMessageCount > 0)
            {
                messageCenterTabItem.badgeCount = newMessageCount;
            }
        }
    }
}
