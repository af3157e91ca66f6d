/*
 * Lets the user choose when an alert applies: always, once over a date-time range, or on chosen
 * weekdays within a daily time window. The three occurrence checkboxes behave as a radio group.
 * Each selection runs an init method that sets all three checked states and shows the matching
 * picker container. A bind overload must run after the child view fields are filled; it sets the
 * initial state and then attaches listeners, which set dirtyModel on later user changes.
 * getSelectedTimeInterval reads the pickers back into a schedule object, or null for always.
 */
package de.tellero.carnet.app.alerts.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.tellero.carnet.app.alerts.base.model.PeriodicSchedule;
import de.tellero.carnet.app.alerts.base.model.SimpleSchedule;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeAdapter;
import de.tellero.carnet.app.base.ui.WeekdayPickerView;
import de.tellero.carnet.app.utils.DateUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Weekday;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class SelectTimeIntervalView extends LinearLayout {

    /**
     * The child view fields are not assigned in this class and must be set from the inflated
     * layout before any method here is called, or the calls throw NullPointerException.
     */
    LinearLayout container;
    
    CheckableTextView oneTimeCheckbox;

    CheckableTextView recurringCheckbox;

    CheckableTextView alwaysCheckbox;

    LinearLayout weekdayPickerContainer;

    WeekdayPickerView weekdayPicker;

    DateTimePeriodPickerView dateTimePeriodPicker;

    LinearLayout dateTimePeriodPickerContainer;

    BetweenTimePickerView betweenTimePicker;

    /**
     * Set to true by each listener installed in initListenerAfterUiInitialStateIsSet and never
     * cleared here, so a caller can tell whether the user changed anything after bind.
     */
    public boolean dirtyModel;

    /**
     * While true, the one-time checkbox's stateChangeAllowed returns false; it is raised only
     * around the programmatic check changes in initUiForPeriodicSchedule.
     */
    private boolean allDayOneTimeCheckboxTriggerDisabled;

    /**
     * While true, the recurring checkbox's stateChangeAllowed returns false; it is raised only
     * around the check changes in unitUiForSimpleSchedule.
     */
    private boolean allDayRecurringCheckboxTriggerDisabled;

    public SelectTimeIntervalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the three checkboxes and three pickers are disabled; the containers keep their state.
     */
    public final void disableUI() {
        alwaysCheckbox.setEnabled(false);
        oneTimeCheckbox.setEnabled(false);
        recurringCheckbox.setEnabled(false);
        weekdayPicker.setEnabled(false);
        betweenTimePicker.setEnabled(false);
        dateTimePeriodPicker.setEnabled(false);
    }

    public final void enableUI() {
        alwaysCheckbox.setEnabled(true);
        oneTimeCheckbox.setEnabled(true);
        recurringCheckbox.setEnabled(true);
        weekdayPicker.setEnabled(true);
        betweenTimePicker.setEnabled(true);
        dateTimePeriodPicker.setEnabled(true);
    }

    /**
     * Starts in the always state. The daily window picker is preset to all-day and the one-time
     * picker is not.
     */
    public final void bind() {
        initUiForEmptySchedule();
        betweenTimePicker.setAllDayEnable(true);
        dateTimePeriodPicker.setAllDayEnable(false);

        initListenerAfterUiInitialStateIsSet();
    }

    public final void bind(SimpleSchedule simpleSchedule) {
        unitUiForSimpleSchedule();

        DateTimePeriodPickerView picker = dateTimePeriodPicker;
        // The picker's fields are written directly, so its text views are refreshed by hand below.
        picker.allDayCheckbox.setChecked(simpleSchedule.is24HoursInterval());
        if (!simpleSchedule.is24HoursInterval()) {
            picker.selectedStartTime = simpleSchedule.getStartTime();
            picker.selectedEndTime = simpleSchedule.getEndTime();
        } else {
            // all-day schedules end at the start of the following day, so step back one day for display
            picker.selectedStartTime = DateUtils.localDateTimeToCurrentTimeRoundedDown(simpleSchedule.getStartTime(), 5);
            picker.selectedEndTime = DateUtils.localDateTimeToCurrentTimeRoundedDown(simpleSchedule.getEndTime().minusDays(1), 5);
            // For a single-day schedule, start and end-minus-one-day fall on the same day, so the
            // shown end is moved 30 minutes later.
            if (simpleSchedule.isSingleDayAllDay()) {
                picker.selectedEndTime = picker.selectedEndTime.plusMinutes(30);
            }
        }
        picker.updateDateTimeTextViews(picker.tvStartDate, picker.tvStartTime, picker.selectedStartTime);
        picker.updateDateTimeTextViews(picker.tvEndDate, picker.tvEndTime, picker.selectedEndTime);

        initListenerAfterUiInitialStateIsSet();
    }

    public final void bind(PeriodicSchedule periodicSchedule) {
        initUiForPeriodicSchedule();
        // In the all-day case the stored start and end times of day are not copied into the
        // picker.
        if (periodicSchedule.is24HoursInterval()) {
            betweenTimePicker.setAllDayEnable(true);
        } else {
            betweenTimePicker.setAllDayEnable(false);
            betweenTimePicker.setStartTime(periodicSchedule.getStartTimeOfDay());
            betweenTimePicker.setEndTime(periodicSchedule.getEndTimeOfDay());
        }

        weekdayPicker.setSelectedWeekdays(periodicSchedule.getDays());
        initListenerAfterUiInitialStateIsSet();
    }

    /**
     * @return a {@link SimpleSchedule} or {@link PeriodicSchedule} or null if "Always" option is selected.
     */
    public SimpleSchedule getSelectedTimeInterval() {

        // Read up front, though only the recurring branch uses them.
        LocalTime startTimeOfDay = betweenTimePicker.getStartTime();
        LocalTime endTimeOfDay = betweenTimePicker.getEndTime();

        // Always takes precedence even if another box is also checked.
        if (alwaysCheckbox.isChecked())
            return null;

        if (oneTimeCheckbox.isChecked()) {
            SimpleSchedule.Builder simpleScheduleBuilder = new SimpleSchedule.Builder();

            LocalDateTime startDateTime = dateTimePeriodPicker.getStartDateTime();
            LocalDateTime endDateTime = dateTimePeriodPicker.getEndDateTime();
            if (dateTimePeriodPicker.allDayCheckbox.isChecked()) {
                // All-day ranges are stored as whole days with an exclusive end. Picking day 3 to
                // day 5 gives start day 3 at start of day and end day 6 at start of day. This is
                // the extra day that bind subtracts. Picking a single day uses set24HoursForDate
                // instead.
                LocalDate startDate = startDateTime.toLocalDate();
                LocalDate endDate = endDateTime.toLocalDate();
                if (startDate.isEqual(endDate)) {
                    simpleScheduleBuilder.set24HoursForDate(startDate);
                } else {
                    simpleScheduleBuilder.startTime(DateUtils.dateWithStartOfDay(startDate));
                    simpleScheduleBuilder.endTime(DateUtils.dateWithStartOfDay(endDate.plusDays(1)));
                }
            } else {
                simpleScheduleBuilder.startTime(startDateTime);
                simpleScheduleBuilder.endTime(endDateTime);
            }

            return simpleScheduleBuilder.build();
        } else if (recurringCheckbox.isChecked()) {
            PeriodicSchedule.Builder periodicScheduleBuilder = PeriodicSchedule.buildFromWeekdays(weekdayPicker.getSelectedWeekdays());
            // An all-day window ignores the start and end times read above.
            if (betweenTimePicker.allDayCheckbox.isChecked()) {
                return periodicScheduleBuilder.createWith24HoursInterval();
            }
            return periodicScheduleBuilder.createWithInterval(startTimeOfDay, endTimeOfDay);
        }

        // Reached only when none of the three boxes is checked; the caller then gets null, the
        // same as for always.
        L.e("impossible state! no radiobutton for time interval selected?!");

        return null;
    }

    /**
     * Called last in each bind, so the check and picker changes made while populating happen
     * before these listeners exist and do not set dirtyModel.
     */
    private void initListenerAfterUiInitialStateIsSet() {
        setupTimePickers();
        setupOccurrenceCheckboxes();
        setupWeekdayPicker();
    }

    /**
     * Checks only the one-time box, hides the weekday picker and shows the date-time range picker;
     * the recurring guard flag stays raised while the recurring box is unchecked.
     */
    private void unitUiForSimpleSchedule() {
        allDayRecurringCheckboxTriggerDisabled = true;
        alwaysCheckbox.setChecked(false);
        oneTimeCheckbox.setChecked(true);
        recurringCheckbox.setChecked(false);
        allDayRecurringCheckboxTriggerDisabled = false;
        weekdayPickerContainer.setVisibility(GONE);
        weekdayPicker.setVisibility(GONE);
        dateTimePeriodPickerContainer.setVisibility(VISIBLE);
        dateTimePeriodPicker.setVisibility(VISIBLE);
    }

    /**
     * Hides the range picker, checks only the recurring box with the one-time guard raised, and
     * shows the weekday picker in recurring mode.
     */
    private void initUiForPeriodicSchedule() {
        dateTimePeriodPickerContainer.setVisibility(GONE);
        dateTimePeriodPicker.setVisibility(GONE);
        weekdayPicker.setVisibility(INVISIBLE);

        allDayOneTimeCheckboxTriggerDisabled = true;
        alwaysCheckbox.setChecked(false);
        oneTimeCheckbox.setChecked(false);
        recurringCheckbox.setChecked(true);
        allDayOneTimeCheckboxTriggerDisabled = false;
        weekdayPicker.setRecurring(true);
        weekdayPickerContainer.setVisibility(VISIBLE);
        weekdayPicker.setVisibility(VISIBLE);
    }

    /**
     * Hides only the two containers, not the pickers inside them, and raises no guard flag.
     */
    private void initUiForEmptySchedule() {
        alwaysCheckbox.setChecked(true);
        oneTimeCheckbox.setChecked(false);
        recurringCheckbox.setChecked(false);
        weekdayPickerContainer.setVisibility(GONE);
        dateTimePeriodPickerContainer.setVisibility(GONE);
    }

    private void setupTimePickers() {
        betweenTimePicker.setValueChangedListener(new BetweenTimePickerView.ValueChangedListener() {
            @Override
            public void onStartTimeValueChanged() {
                dirtyModel = true;
            }

            @Override
            public void onEndTimeValueChanged() {
                dirtyModel = true;
            }

            @Override
            public void onDaytimeScheduleChanged() {
                dirtyModel = true;
            }
        });
        // The daily window picker moves in 30-minute steps.
        betweenTimePicker.setMinuteSteps(30);

        dateTimePeriodPicker.setValueChangedListener(new DateTimePeriodPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged() {
                dirtyModel = true;
            }
        });
    }

    private void setupOccurrenceCheckboxes() {
        oneTimeCheckbox.setCheckedStateChangeListener(new CheckedStateChangeAdapter() {
            @Override
            public boolean stateChangeAllowed(View v, boolean oldChecked) {
                // A checked box cannot be unchecked by tapping. The selection changes only by
                // checking another option, whose init method clears this one. The change is also
                // refused while the guard flag is raised.
                return !allDayOneTimeCheckboxTriggerDisabled && !oldChecked;
            }

            @Override
            public void stateChanged(View v, boolean newState) {
                dirtyModel = true;
                unitUiForSimpleSchedule();
            }
        });
        recurringCheckbox.setCheckedStateChangeListener(new CheckedStateChangeAdapter() {
            @Override
            public boolean stateChangeAllowed(View v, boolean oldChecked) {
                return !allDayRecurringCheckboxTriggerDisabled && !oldChecked;
            }

            @Override
            public void stateChanged(View v, boolean newState) {
                dirtyModel = true;
                initUiForPeriodicSchedule();
            }
        });
        alwaysCheckbox.setCheckedStateChangeListener(new CheckedStateChangeAdapter() {
            @Override
            public void stateChanged(View v, boolean newState) {
                dirtyModel = true;
                initUiForEmptySchedule();
            }

            @Override
            public boolean stateChangeAllowed(View view, boolean oldChecked) {
                // No guard flag here; like the other two, it only refuses turning off an already
                // checked box.
                return !oldChecked;
            }
        });
    }

    private void setupWeekdayPicker() {
        weekdayPicker.setValueChangedListener(new WeekdayPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(WeekdayPickerView v, Weekday[] weekdays) {
                dirtyModel = true;
            }
        });
    }
}
