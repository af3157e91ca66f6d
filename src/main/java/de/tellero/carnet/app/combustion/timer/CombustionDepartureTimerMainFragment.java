/*
 * Shows the aux heating timers as a vertical list of text lines built in code. onStart registers
 * for data change events, draws from the stored status at once, then asks for a refresh. When a
 * sync posts a change for the remote aux heating service, the stored status is taken again and the
 * list is redrawn. The manager and unitSpec are set by CombustionDepartureTimerMainFragment_ in
 * onCreate, so the fragment must be created through that class.
 */
package de.tellero.carnet.app.combustion.timer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.combustion.model.heating.status.DepartureTimer;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the departure timers of the auxiliary heating, one line each (daily time or date and
 * time, switched on or off), and reloads them when it is shown.
 */
public class CombustionDepartureTimerMainFragment extends Fragment {

    public static final String TAG = "CombustionDepartureTimerMainFragment";

    /**
     * Both fields stay null unless the subclass sets them, and onStart would then fail on
     * departureTimerManager.
     */
    CombustionDepartureTimerManager departureTimerManager;
    UnitSpec unitSpec;

    LinearLayout timerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no layout resource: a ScrollView wraps the list so that many timers can scroll.
        ScrollView scrollView = new ScrollView(inflater.getContext());
        timerList = new LinearLayout(inflater.getContext());
        timerList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(timerList);
        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before the refresh is requested means a change posted by that refresh cannot
        // arrive while nothing is listening.
        EventBus.getDefault().register(this);
        // The stored timers appear immediately. The refresh runs in the background, and its result
        // arrives later through onEvent.
        departureTimerManager.loadDepartureTimers();
        showTimers();
        departureTimerManager.refreshDepartureTimers();
    }

    @Override
    public void onStop() {
        // This pairs with the register in onStart. EventBus refuses a second register of the same
        // subscriber, so the next onStart needs this removal.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // Data changes for other services are ignored.
        if (event.isDataChangedForService(Service.REMOTE_AUX_HEATING)) {
            departureTimerManager.loadDepartureTimers();
            showTimers();
        }
    }

    final void showTimers() {
        // Nothing can be drawn before onCreateView has made the list.
        if (timerList == null) {
            return;
        }
        // The list is cleared first so that each redraw does not append duplicates.
        timerList.removeAllViews();
        AuxHeatingStatus status = departureTimerManager.getAuxHeatingStatus();
        for (DepartureTimer timer : status.getDepartureTimers()) {
            if (timer.isInvalid()) {
                continue;
            }
            String when;
            // When a timer has both kinds of time, the daily one wins: the line shows the daily
            // label, then the time formatted by unitSpec.
            if (timer.getDepartureTimeCyclic() != null) {
                when = getString(R.string.Overall_TimeSetup_Daily) + " " + unitSpec.timeInHourMinute(timer.getDepartureTimeCyclic().getDepartureTimeOfDay());
            } else {
                // The date and the time come from the same LocalDateTime, so they show the
                // device-zone wall clock set in DepartureTimer.
                when = unitSpec.dateInMediumFormat(timer.getDepartureDateTime().toLocalDate()) + " " + unitSpec.timeInHourMinute(timer.getDepartureDateTime());
            }
            TextView line = new TextView(getContext());
            // An active timer gets a check mark appended and the activated state, which a style
            // can use.
            line.setText(when + (timer.isActive() ? " \u2713" : ""));
            line.setActivated(timer.isActive());
            timerList.addView(line);
        }
    }
}
