/*
 * Menu row for auxiliary heating departure timers. Its second line shows the active timer as a day
 * label and a time, or a sync state while a sync runs, and a click opens the combustion departure
 * timer fragment. updateState builds the text and is rerun on setup and on aux heating
 * data-changed or sync-request events. The overridden setTextLine2 drops the text when the vehicle
 * metadata lacks the feature and no sync is running.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.combustion.AuxHeatingManager;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.combustion.model.heating.status.DepartureTimer;
import de.tellero.carnet.app.combustion.timer.CombustionDepartureTimerMainFragment;
import de.tellero.carnet.app.combustion.timer.CombustionDepartureTimerMainFragment_;
import de.tellero.carnet.app.combustion.timer.CombustionDepartureTimerManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncRequestEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class MenuItemCombustionDepartureTimer extends MenuItemBadgeView {

    CombustionDepartureTimerManager departureTimerManager;

    UnitSpec unitSpec;

    AuxHeatingManager auxHeatingManager;

    public MenuItemCombustionDepartureTimer(Context context) {
        super(context);
    }

    /**
     * True while the REMOTE_AUX_HEATING data sync is in progress or the timer manager reports its
     * own sync running; either one puts the row into the sync state.
     */
    private boolean isInSync() {
        return (dataSyncManager.isSyncInProgressForService(Service.REMOTE_AUX_HEATING) ||
                departureTimerManager.isSyncInProgress());
    }


    final void setupViews() {
        initIconAndMainLabel(R.drawable.icn_departure_time_new_clock_c01, getContext().getString(R.string.RAH_Menuitem_New));
        updateState();
    }

    final void onMenuClicked() {
        if (isClickEventEnabled) { // post disable menu item click event
            EventBus.getDefault().post(new Main.DisableMenuItemClickEvent());
            // post show toolbar event
            EventBus.getDefault().post(new Main.ShowToolbarEvent());

            // create fragment to show
            CombustionDepartureTimerMainFragment fragment = CombustionDepartureTimerMainFragment_.builder().build();

            // post the event
            EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, CombustionDepartureTimerMainFragment.TAG));

        }
    }

    private void updateState() {
        if (isInSync()) {
            setInSyncState();
        } else {

            // Timers are loaded before the heating status is read. The returned status is used
            // without a null check, so it must be non-null here.
            departureTimerManager.loadDepartureTimers();

            // get aux heating status
            AuxHeatingStatus auxHeatingStatus = departureTimerManager.getAuxHeatingStatus();

            // Stays null, which clears the subtext, when heating is inactive, the manager is
            // disabled, or there is no valid active timer.
            String subtextLine2 = null;

            if (!auxHeatingStatus.isInactive() && !departureTimerManager.isDisabled()) {

                // get currently active Timer
                DepartureTimer activeTimer = auxHeatingStatus.getActiveTimer();

                if (activeTimer != null && !activeTimer.isInvalid()) {

                    String dayName = null;
                    String time = null;

                    // it is a cyclic timer
                    if (activeTimer.getDepartureTimeCyclic() != null) {

                        LocalTime departureTimeOfDay = activeTimer.getDepartureTimeCyclic()
                                .getDepartureTimeOfDay();

                        dayName = getContext().getString(R.string.Overall_TimeSetup_Daily);
                        time = unitSpec.timeInHourMinute(departureTimeOfDay);
                    }
                    // it is a single timer
                    else {
                        LocalDateTime departureDateTime = activeTimer.getDepartureDateTime();
                        dayName = unitSpec.dateInMediumFormat(departureDateTime.toLocalDate());
                        time = unitSpec.timeInHourMinute(departureDateTime);
                    }
                    // The day text is passed first and the time second into the WOB_Status_RDT
                    // format.
                    subtextLine2 = stringFormatter.getString(R.string.WOB_Status_RDT, dayName, time);
                }
            }
            setTextLine2(subtextLine2);
        }
    }

    @Override
    public void setTextLine2(String subtextLine2) {
        // Feature availability comes from the current vehicle's metadata, which is why a metadata
        // change also triggers updateState.
        boolean isFeatureEnabled = isFeatureAvailable(dataSyncManager.getCurrentVehicle().getMetadata().getFeatureAuxHeating());

        //Set the data only if the feature is available or a sync is running
        if (!isFeatureEnabled && !isInSync()) {
            subtextLine2 = null;
        }
        super.setTextLine2(subtextLine2);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent ev) {
        // A finished, failed or ignored aux heating result, or new metadata, can change both the
        // text and the feature check, so the row is rebuilt.
        if (ev.isServiceSuccessFulFailedOrIgnored(Service.REMOTE_AUX_HEATING) ||
                ev.isMetaDataChanged()) {
            updateState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncRequestEvent ev) {
        // Refreshes on an aux heating sync request so the row can pick up the sync state from
        // isInSync.
        if (ev.isDataSyncForService(Service.REMOTE_AUX_HEATING)) {
            updateState();
        }
    }
}
