/*
 * Shows one departure timer as a compact card: a headline with the timer ID, one text line saying
 * when it departs, climate and charging icons, and a switch that activates the timer. Its view and
 * service fields are filled by the DepartureTimerSimplifiedSummaryView_ subclass. Callers bind a
 * profile to choose which icons show, and a timer to fill the text and switch. Flipping the switch
 * writes the new state into the bound timer, fires an analytics event, moves a past single timer
 * to today and marks the timer's profile dirty in the manager.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.electric.timer.model.TimerFrequency;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.Weekday;
import de.tellero.carnet.app.utils.WeekdaySequence;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * View that displays a summary for one departure timer
 */
public class DepartureTimerSimplifiedSummaryView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    HeadlineView headlineView;

    TextView textLine1;

    SwitchCompat activateTimerSwitch;

    ImageView iconLine1;

    ImageView climateIcon;

    ImageView chargingIcon;

    UnitSpec unitSpec;

    StringFormatter stringFormatter;

    DepartureTimerManager departureTimerManager;

    AnalyticsManager analyticsManager;

    /**
     * Set only by bindTimer with a valid timer; while it is null, switch changes and clicks have
     * no effect.
     */
    TimerElement departureTimer;

    public DepartureTimerSimplifiedSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadline(String headline) {
        headlineView.setText(headline);
    }

    /**
     * Only shows or hides the icons; which image variant they use is decided by setUIEnabled.
     */
    public final void bindTimerProfile(TimerProfile profile) {
        setClimateSupported(profile.isOperationClimatisation());
        setChargingSupported(profile.isOperationCharging());
    }

    public final void bindTimer(TimerElement timer) {
        // A null or invalid timer leaves the previous timer and texts in place.
        if (timer == null || timer.isInvalid()) {
            return;
        }
        this.departureTimer = timer;
        headlineView.setText(stringFormatter.getString(R.string.RDT_Header_Departure, String.valueOf(timer.getTimerID())));
        // setChecked mutes the switch listener, so showing the stored state is never taken as a
        // user toggle.
        setChecked(timer.isActive());
        switch (timer.getTimerFrequency()) {
            case CYCLIC:
                bindCyclicTimer(timer);
                break;
            case SINGLE:
                bindSingleTimer(timer);
                break;
            case UNKNOWN:
                // A timer of unknown frequency shows the no-data text and hides the repeat icon.
                setInvalid(true);
                break;
            default:
                break;
        }
    }

    /**
     * Disables only the switch and swaps the icons and text colour between two variants; the view
     * itself stays enabled and clickable.
     */
    public void setUIEnabled(boolean enabled) {
        activateTimerSwitch.setEnabled(enabled);
        if(enabled){
            iconLine1.setImageResource(R.drawable.icn_repeat_c01);
            textLine1.setTextColor(getResources().getColor(R.color.blue1100));
            climateIcon.setImageResource(R.drawable.icn_climate_small_c01);
            chargingIcon.setImageResource(R.drawable.icn_charging_small_c01);
        }else {
            iconLine1.setImageResource(R.drawable.icn_repeat_c02);
            textLine1.setTextColor(getResources().getColor(R.color.grey300));
            climateIcon.setImageResource(R.drawable.icn_climate_small_c02);
            chargingIcon.setImageResource(R.drawable.icn_charging_small_c02);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isEnabled()) {
            return;
        }
        // Comparing against the timer's stored state skips calls that bring no change, such as the
        // switch being set to the value the timer already holds.
        if (departureTimer != null && departureTimer.isActive() != activateTimerSwitch.isChecked()) {
            // set the new active state
            departureTimer.setActive(activateTimerSwitch.isChecked());
            TimerProfile profile = departureTimerManager.departureTimers.getProfileWithId(departureTimer.getProfileID());
            // fire the analytics event before corrections are made to the departure timer
            if (isChecked) {
                analyticsManager.fireStartRdtEvent(departureTimer, profile);
            } else {
                analyticsManager.fireStopRdtEvent(departureTimer, profile);
            }
            // special situation: single timer in the past
            if (departureTimer.getTimerFrequency() == TimerFrequency.SINGLE && departureTimer.getDepartureDateTime().isBefore(LocalDateTime.now())) {
                Weekday oldWeekDay = Weekday.forJodaDayOfWeek(departureTimer.getDepartureDateTime().getDayOfWeek());
                departureTimer.setDepartureTime(departureTimer.getTimerFrequency(),
                        LocalDate.now().toLocalDateTime(departureTimer.getDepartureDateTime().toLocalTime()),
                        new Weekday[]{oldWeekDay});
            }
            // Runs after the active state and any date correction, so the manager sees the final
            // timer under its profile ID.
            departureTimerManager.markDepartureTimersDirty(departureTimer.getProfileID());
        }
    }

    public void setChecked(boolean checked) {
        // Detaching the listener first keeps this programmatic change out of onCheckedChanged;
        // afterwards this view is the listener even if none was set before.
        activateTimerSwitch.setOnCheckedChangeListener(null);
        activateTimerSwitch.setChecked(checked);
        activateTimerSwitch.setOnCheckedChangeListener(this);
    }

    private void bindSingleTimer(TimerElement timer) {
        // A single timer does not repeat, so the repeat icon is hidden and the line reads medium
        // date, then time.
        hideIconLine1(true);
        LocalDateTime departureDateTime = timer.getDepartureDateTime();
        String formattedTime = unitSpec.timeInHourMinute(departureDateTime);
        setTextLine1(String.format("%s, %s", unitSpec.dateInMediumFormat(departureDateTime.toLocalDate()), formattedTime));
    }

    /**
     * One active weekday gives its long name. One unbroken run gives its first and last short
     * names joined by a dash. Anything else lists each short name separated by commas. The time of
     * day always follows after a comma.
     */
    private void bindCyclicTimer(TimerElement timer) {
        hideIconLine1(false);
        String formattedTime = unitSpec.timeInHourMinute(timer.getDepartureTimeOfDay());
        Weekday[] activeWeekdays = timer.getActiveWeekdays();
        if (activeWeekdays.length == 1) {
            setTextLine1(String.format("%s, %s", unitSpec.weekdayNameLong(activeWeekdays[0]), formattedTime));
        } else {
            List<WeekdaySequence> sequences = WeekdaySequence.findSequences(activeWeekdays);
            // A null result or several runs fall through to listing each weekday.
            if (sequences != null && sequences.size() == 1) {
                WeekdaySequence sequence = sequences.get(0);
                String timeDetails = unitSpec.weekdayNameShort(sequence.getFirst()) +
                        " - " +
                        unitSpec.weekdayNameShort(sequence.getLast()) +
                        ", " + formattedTime;
                setTextLine1(timeDetails);
            } else {
                StringBuilder weekdaysString = new StringBuilder();
                for (int i = 0; i < activeWeekdays.length; i++) {
                    if (i != 0) { // all except first
                        weekdaysString.append(", ");
                    }
                    weekdaysString.append(unitSpec.weekdayNameShort(activeWeekdays[i]));
                }
                setTextLine1(String.format("%s, %s", weekdaysString.toString(), formattedTime));
            }
        }
    }

    private void setTextLine1(String value) {
        textLine1.setVisibility(VISIBLE);
        textLine1.setText(value);
    }

    private void setInvalid(boolean invalid) {
        // The no-data text is shown whatever the flag; the flag only decides whether the repeat
        // icon is hidden.
        setTextLine1(getContext().getString(R.string.VALUE_NO_DATA));
        hideIconLine1(invalid);
    }

    private void hideIconLine1(boolean hidden) {
        if (hidden) {
            iconLine1.setVisibility(GONE);
        } else {
            iconLine1.setVisibility(VISIBLE);
        }
    }

    private void setChargingSupported(boolean supported) {
        if (supported) {
            chargingIcon.setVisibility(VISIBLE);
        } else {
            chargingIcon.setVisibility(GONE);
        }
    }

    private void setClimateSupported(boolean supported) {
        if (supported) {
            climateIcon.setVisibility(VISIBLE);
        } else {
            climateIcon.setVisibility(GONE);
        }
    }
}
