/*
 * A main-menu entry for vehicle alerts that shows either a syncing state or the number of new
 * messages, and opens the alerts tab when tapped. updateState chooses between the two. It runs on
 * setup, on each attach to a window, on sync requests for the anti-theft, geofence or remote-speed
 * alert services, and on data changes for those services or for metadata. isInSync also treats any
 * running alerts-manager action as syncing.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.AlertsTabFragment;
import de.tellero.carnet.app.alerts.AlertsTabFragment_;
import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncRequestEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuItemMessageCenter extends MenuItemBadgeView {

    AlertsManager alertsManager;

    public MenuItemMessageCenter(Context context) {
        super(context);
    }

    final void setupViews() {
        initIconAndMainLabel(R.drawable.icn_car_alerts_c01,
                getContext().getString(R.string.WOB_Menuitem_Alerts));
        updateState();
    }

    /**
     * Refreshes on each attach, so a reattached item shows current counts rather than the last
     * rendered ones.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateState();
    }

    /**
     * Does nothing unless clicks are enabled. Otherwise it posts events that disable menu clicks,
     * show the toolbar and open the alerts tab fragment.
     */
    public final void onMenuClicked() {
        if (isClickEventEnabled) {
            EventBus.getDefault().post(new Main.DisableMenuItemClickEvent());
            EventBus.getDefault().post(new Main.ShowToolbarEvent());
            AlertsTabFragment fragment = AlertsTabFragment_.builder().build();
            EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, AlertsTabFragment.TAG));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncRequestEvent dataSyncEvent) {
        if (dataSyncEvent.isDataSyncForService(Service.ANTI_THEFT_ALERT) ||
            dataSyncEvent.isDataSyncForService(Service.GEOFENCE_ALERT) || dataSyncEvent.isDataSyncForService(Service.REMOTE_SPEED_ALERT)) {
            updateState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // Refreshes when any of the three alert services succeeded, failed or was ignored, or when
        // metadata changed; other data changes are skipped.
        if(event.isServiceSuccessFulFailedOrIgnored(Service.ANTI_THEFT_ALERT) || event.isServiceSuccessFulFailedOrIgnored(Service.GEOFENCE_ALERT) || event.isServiceSuccessFulFailedOrIgnored(Service.REMOTE_SPEED_ALERT)
                || event.isMetaDataChanged()){
            updateState();
        }
    }

    private boolean isInSync() {
        return dataSyncManager.isSyncInProgressForService(Service.ANTI_THEFT_ALERT) ||
               dataSyncManager.isSyncInProgressForService(Service.GEOFENCE_ALERT) ||
               dataSyncManager.isSyncInProgressForService(Service.REMOTE_SPEED_ALERT) ||
               alertsManager.isAnySyncingActionRunning();
    }

    private void updateState() {
        if (isInSync()) {
            setInSyncState();
        } else {
            // Counted for the current vehicle. For example, 4 new messages set the status text and
            // a badge of 4.
            int alertsNumber = alertsManager.getNewMessagesCount(dataSyncManager.getCurrentVehicle());
            // With zero or fewer new messages, the label and the badge are cleared.
            if (alertsNumber > 0) {
                setTextLine2(getContext().getString(R.string.WOB_Status_Alerts1));
                setBadgeCounter(alertsNumber);
            } else {
                setTextLine2("");
                setBadgeCounter(0);
            }
        }
    }
}
