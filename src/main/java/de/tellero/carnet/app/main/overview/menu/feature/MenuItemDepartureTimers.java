/*
 * Menu row for departure timers. Its second line shows the date and time of the next active timer,
 * or a sync state while a departure timer sync or basic settings action runs, and a click opens
 * the departure timer fragment. updateState computes that text and is rerun on setup and on
 * relevant data-changed or sync-request events. setTextLine2 drops the text when the vehicle
 * metadata lacks the departure timer feature and no sync is running.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.electric.timer.DepartureTimerMainFragment;
import de.tellero.carnet.app.electric.timer.DepartureTimerMainFragment_;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncRequestEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class MenuItemDepartureTimers extends MenuItemBadgeView {

    DepartureTimerManager departureTimerManager;

    UnitSpec unitSpec;

    public MenuItemDepartureTimers(Context context) {
        super(context);
    }

    final void setupViews() {
        initIconAndMainLabel(R.drawable.icn_departure_time_new_clock_c01, getContext().getString(R.string.RDT_Menuitem));
        updateState();
    }

    final void onMenuClicked() {
        if (isClickEventEnabled) {
            // post disable menu item click event
            EventBus.getDefault().post(new Main.DisableMenuItemClickEvent());

            // post show toolbar event
            EventBus.getDefault().post(new Main.ShowToolbarEvent());

            // create fragment to show
            DepartureTimerMainFragment fragment = DepartureTimerMainFragment_.builder().build();

            // post the event
            EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, DepartureTimerMainFragment.TAG));
        }
    }

    /**
     * Either a REMOTE_DEPARTURE_TIMER data sync or the manager's running basic settings action
     * counts as syncing.
     */
    private boolean isInSync() {
        return (dataSyncManager.isSyncInProgressForService(Service.REMOTE_DEPARTURE_TIMER) ||
                departureTimerManager.isBasicSettingsActionRunning);
    }

    private void updateState() {
        if (isInSync()) {
            setInSyncState();
        } else {
            DepartureTimers timers = departureTimerManager.getDepartureTimerAndProfiles();
            // Stays null unless timers exist, have no invalid data, are non-empty and have a next
            // active timer; null clears the subtext.
            String receivedData = null;
            if (timers != null && !timers.isAnyDataInvalid()) {
                if (!timers.isEmpty()) {
                    TimerElement nextActiveTimer = timers.getNextActiveTimer();
                    if (nextActiveTimer != null) {
                        // There is no daily case here: the next scheduled time supplies both
                        // parts, its medium-format date and then its hour-minute time, passed to
                        // WOB_Status_RDT in that order.
                        LocalDateTime nextScheduledTime = nextActiveTimer.getNextScheduledTime();
                        String time = unitSpec.timeInHourMinute(nextScheduledTime);
                        String date = unitSpec.dateInMediumFormat(nextScheduledTime.toLocalDate());
                        receivedData = stringFormatter.getString(R.string.WOB_Status_RDT, date, time);
                    }
                }
            }
            setTextLine2(receivedData);
        }
    }

    @Override
    public void setTextLine2(String subtextLine2) {
        // Metadata comes from the current vehicle; a metadata change event reruns updateState so
        // this check sees the new values.
        boolean isFeatureEnabled = isFeatureAvailable(dataSyncManager.getCurrentVehicle().getMetadata()
                .getFeatureDepartureTimer());

        //Set the data only if the feature is available or a sync is running
        if (!isFeatureEnabled && !isInSync()) {
            subtextLine2 = null;
        }
        super.setTextLine2(subtextLine2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent ev) {
        // Rebuilds on a finished, failed or ignored departure timer result or on changed metadata;
        // events for other services are ignored.
        if (ev.isServiceSuccessFulFailedOrIgnored(Service.REMOTE_DEPARTURE_TIMER) ||
                ev.isMetaDataChanged()) {
            updateState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncRequestEvent ev) {
        // Only sync requests for the departure timer service refresh the row.
        if (ev.isDataSyncForService(Service.REMOTE_DEPARTURE_TIMER)) {
            updateState();
        }
    }
}
