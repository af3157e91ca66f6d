package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.widget.LinearLayout;

import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.model.TimerElement;

/**
 * View Container that contains a group of three departure timer summary views that graphically represent maximum three timer elements.
 */
public class DepartureTimerSummaryGroupView extends LinearLayout {

    HeadlineView locationProfilesHeadline;

    DepartureTimerSummaryView departureTimer1;

    DepartureTimerSummaryView departureTimer2;

    DepartureTimerSummaryView departureTimer3;

    public DepartureTimerSummaryGroupView(Context context) {
        super(context);
    }

    /**
     * There are exactly three slots for indices 0 to 2. Timers beyond index 2 are not shown.
     */
    public final void setDepartureTimers(DepartureTimers departureTimers, boolean isChecked) {
        configureTimerView(departureTimer1, departureTimers, 0, isChecked);
        configureTimerView(departureTimer2, departureTimers, 1, isChecked);
        configureTimerView(departureTimer3, departureTimers, 2, isChecked);
    }

    private static void configureTimerView(DepartureTimerSummaryView summaryView, DepartureTimers timers, int index, boolean isChecked) {
        TimerElement timer = timers.getTimer(index);
        // Profile and enabled state apply only to an existing timer. A slot without a timer
        // is hidden so that it neither shows nor acts on a previous timer.
        summaryView.setVisibility(timer != null ? VISIBLE : INVISIBLE);
        if (timer != null) {
            summaryView.bindTimerProfile(timers.getProfileWithId(timer.getProfileID()));
            summaryView.setUIEnabled(isChecked);
        }
        summaryView.bindTimer(timer);
    }
}
