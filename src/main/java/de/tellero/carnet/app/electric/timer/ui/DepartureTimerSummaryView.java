/*
 * Shows one departure timer as a headline plus a two-line list item. bindTimer checks the timer,
 * keeps it for clicks, and writes the numbered headline and the active state. It then formats the
 * first text line by the timer's frequency: date and time for a single timer, or weekdays and time
 * of day for a cyclic one. A click posts a DepartureTimerClickedEvent on the default EventBus, but
 * only for a bound timer that is still valid. The view fields and the unitSpec and stringFormatter
 * helpers must be set before any of this runs.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.DoubleLinedListItemView;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.electric.timer.events.DepartureTimerClickedEvent;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.Weekday;
import de.tellero.carnet.app.utils.WeekdaySequence;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;

public class DepartureTimerSummaryView extends LinearLayout {

    HeadlineView headlineView;

    DoubleLinedListItemView timerSummary;

    UnitSpec unitSpec;

    StringFormatter stringFormatter;

    TimerElement departureTimer;

    public DepartureTimerSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadline(String headline) {
        headlineView.setText(headline);
    }

    /**
     * Does nothing when no timer has been bound yet, or when the bound timer reports itself
     * invalid at click time.
     */
    void timerSummaryClicked() {
        if (departureTimer != null && !departureTimer.isInvalid()) {
            EventBus.getDefault().post(new DepartureTimerClickedEvent(departureTimer));
        }
    }

    public final void bindTimer(TimerElement departureTimer) {
        // A null or invalid timer is ignored entirely: the view keeps showing, and clicks keep
        // using, the previously bound timer.
        if (departureTimer != null && ! departureTimer.isInvalid()) {
            this.departureTimer = departureTimer;

            headlineView.setText(stringFormatter.getString(R.string.RDT_Header_Departure,
                    String.valueOf(departureTimer.getTimerID())));

            // set timer active state
            if (departureTimer.isActive()) {
                timerSummary.setActive(true);
            } else {
                timerSummary.setActive(false);
            }

            switch (departureTimer.getTimerFrequency()) {
                case SINGLE:
                    bindSingleTimer(departureTimer);
                    break;

                case CYCLIC:
                    bindCyclicTimer(departureTimer);
                    break;

                // An unknown frequency only marks the item invalid and writes no text line, so
                // whatever text it held before remains.
                case UNKNOWN:
                    timerSummary.setInvalid(true);
                    break;
            }
        }
    }

    public void setUIEnabled(boolean enabled) {
        timerSummary.setUIEnabled(enabled);
    }

    private void bindSingleTimer(TimerElement departureTimer) {
        timerSummary.hideIconLine1(true);
        final LocalDateTime departureDateTime = departureTimer.getDepartureDateTime();
        final String time = unitSpec.timeInHourMinute(departureDateTime);
        // The line reads as the medium-format date, a comma and the hour-minute time taken from
        // the same date-time.
        final String date = unitSpec.dateInMediumFormat(departureDateTime.toLocalDate());
        timerSummary.setTextLine1(String.format("%s, %s", date, time));
    }

    private void bindCyclicTimer(TimerElement timerElement) {
        timerSummary.hideIconLine1(false);

        final String departureTime = unitSpec.timeInHourMinute(timerElement.getDepartureTimeOfDay());

        final Weekday[] activeWeekdays = timerElement.getActiveWeekdays();
        // A single active day uses the long weekday name; every other count, including zero, goes
        // through the sequence logic below.
        if (activeWeekdays.length == 1) {
            String weekdayName = unitSpec.weekdayNameLong(activeWeekdays[0]);
            timerSummary.setTextLine1(String.format("%s, %s", weekdayName, departureTime));
        } else {
            final String weekdayString;
            final List<WeekdaySequence> sequences = WeekdaySequence.findSequences(activeWeekdays);
            // Exactly one sequence from findSequences is shown as its first and last short names
            // joined by " - ". A null result, an empty list or several sequences fall back to
            // listing every active day.
            if (sequences != null && sequences.size() == 1) {
                final WeekdaySequence sequence = sequences.get(0);
                weekdayString = unitSpec.weekdayNameShort(sequence.getFirst()) + " - " +
                        unitSpec.weekdayNameShort(sequence.getLast());
            } else {
                final StringBuilder daysStringBuilder = new StringBuilder();
                // The separator goes between names only. With no active weekdays the string stays
                // empty, so the line starts with ", " and then the time.
                for (int i = 0; i < activeWeekdays.length; i++) {
                    if (i != 0) {
                        daysStringBuilder.append(", ");
                    }
                    daysStringBuilder.append(unitSpec.weekdayNameShort(activeWeekdays[i]));
                }
                weekdayString = daysStringBuilder.toString();
            }
            timerSummary.setTextLine1(String.format("%s, %s", weekdayString, departureTime));
        }
    }

    public final void bindTimerProfile(TimerProfile timerProfile) {
        timerSummary.bindTimerProfile(timerProfile);
    }
}
