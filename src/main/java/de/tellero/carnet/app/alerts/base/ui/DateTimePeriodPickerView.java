/*
 * A LinearLayout that lets the user pick a start and an end date-time, with an all-day mode that
 * hides the time fields. Tapping a field opens a date or time picker dialog through the hosting
 * activity. When all-day is off, picking a date leads straight on to picking a time. Each pick
 * goes through handleStartTimeChange or handleEndTimeChange, which keep the start before the end.
 * The two selected values are the only state shared between these methods. Every change redraws
 * both pairs of text views and notifies the optional ValueChangedListener. The child views and
 * unitSpec are assigned by a subclass once the view is inflated, so most methods need that step to
 * have run first.
 */
package de.tellero.carnet.app.alerts.base.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cupra.connectedcar.mod2connectapp.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.DateUtils;

import org.joda.time.LocalDateTime;
import org.joda.time.Period;

/**
 * Component for DateTime period picking: has visual elements TextViews:
 * <ul>
 * <li>start date and time;</li>
 * <li>end date and time;</li>
 * <li>all day checkbox;</li>
 * </ul>
 */
public class DateTimePeriodPickerView
        extends LinearLayout
        implements View.OnClickListener
{

    /**
     * Optional listener, which may be null. It is called after each change to the selection or the
     * all-day mode.
     */
    private ValueChangedListener valueChangedListener;
    /**
     * Captured when the view is created, so every instance opens with the current time.
     * Seconds and millis are cleared before rounding with 30.
     */
    private LocalDateTime initStartTime = DateUtils.roundLocalDateTimeDownTo(LocalDateTime.now()
            .withSecondOfMinute(0)
            .withMillisOfSecond(0), 30);
    /**
     * The default end is one day after the start. This initializer reads initStartTime, so it must
     * stay below it.
     */
    private LocalDateTime initEndTime = initStartTime.plusDays(1);

    /**
     * Assigned from outside this class before the text views are filled. Both formatting calls in
     * updateDateTimeTextViews use it.
     */
    UnitSpec unitSpec;
    LinearLayout containerBeginEndDateTime;
    CheckableTextView allDayCheckbox;
    TextView tvStartDate;
    TextView tvStartTime;
    TextView tvEndDate;
    TextView tvEndTime;
    /**
     * The selection starts at the default values. Because these initializers read the fields above
     * them, the order of declaration matters.
     */
    LocalDateTime selectedStartTime = initStartTime;
    LocalDateTime selectedEndTime = initEndTime;

    public DateTimePeriodPickerView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        super.setEnabled(enabled);
        // The child views are null until they are bound, so calling this before inflation finishes
        // throws a NullPointerException.
        allDayCheckbox.setEnabled(enabled);
        tvStartDate.setEnabled(enabled);
        tvEndDate.setEnabled(enabled);
        tvStartTime.setEnabled(enabled);
        tvEndTime.setEnabled(enabled);
    }

    /**
     * @param enable whether the all day checkbox is checked
     */
    public void setAllDayEnable(final boolean enable) {
        // The checked state is set first, because updateAllDaySetting and the text view update
        // both read it back from the checkbox.
        allDayCheckbox.setChecked(enable);
        updateAllDaySetting(enable);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks on disabled fields are ignored, so setEnabled(false) also blocks the dialogs.
        if (!v.isEnabled()) return;
        switch (v.getId()) {
            case R.id.tvStartDate:
                // The date fields open the date dialog, starting from the current value of the
                // matching end of the period.
                showSetDateDialog(selectedStartTime, TimeType.START);
                return;
            case R.id.tvEndDate:
                showSetDateDialog(selectedEndTime, TimeType.END);
                return;
            case R.id.tvStartTime:
                showSetTimeDialog(selectedStartTime, TimeType.START);
                return;
            case R.id.tvEndTime:
                showSetTimeDialog(selectedEndTime, TimeType.END);
                break;
        }
    }

    /**
     * @return the selected start date and time
     */
    public LocalDateTime getStartDateTime() {
        return selectedStartTime;
    }

    /**
     * @return the selected end date and time
     */
    public LocalDateTime getEndDateTime() {
        return selectedEndTime;
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener)
    {
        this.valueChangedListener = valueChangedListener;
    }


    /**
     * Runs both when all-day mode is set from code and when the checkbox is toggled. When the mode
     * is turned off with equal start and end, the end moves one hour later so that the timed range
     * is not empty. For example, 10:00 to 10:00 becomes 10:00 to 11:00.
     */
    final void updateAllDaySetting(boolean enable)
    {
        if ((!enable) && selectedStartTime.isEqual(selectedEndTime)) {
            selectedEndTime = selectedEndTime.plusHours(1);
        }
        // Both pairs are redrawn, because this call also shows or hides both time fields.
        updateDateTimeTextViews(tvStartDate, tvStartTime, selectedStartTime);
        updateDateTimeTextViews(tvEndDate, tvEndTime, selectedEndTime);
        // The listener is notified after the adjustment above.
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged();
        }
    }

    private void showSetDateDialog(final LocalDateTime adjustableTime, final TimeType timeType)
    {
        // The dialog counts months from 0 and Joda counts them from 1, which is why there is a +1
        // here and a -1 in the arguments below. The hour and minute of adjustableTime are kept.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((view, year, month, day) -> {
                    LocalDateTime time = adjustableTime.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
                    if (allDayCheckbox.isChecked()) {
                        switch (timeType) {
                            case START:
                                handleStartTimeChange(time);
                                return;
                            case END:
                                handleEndTimeChange(time);
                        }
                    } else {
                        // In timed mode the picked date is not stored yet. It is passed on to the
                        // time dialog, and the whole date-time is applied only once the time is
                        // chosen.
                        showSetTimeDialog(time, timeType);
                    }
                },
                adjustableTime.getYear(),
                adjustableTime.getMonthOfYear() -1,
                adjustableTime.getDayOfMonth());
        if (!allDayCheckbox.isChecked()) {
            // In timed mode the confirm button is labelled as a step to the next dialog, because a
            // time dialog follows.
            datePickerDialog.setOkText(R.string.Overall_BTN_Next);
        }
        datePickerDialog.setAccentColor(getResources().getColor(R.color.blue800));
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        showDialogFragment(datePickerDialog);
    }

    private void showSetTimeDialog(final LocalDateTime adjustableTime, final TimeType timeType)
    {
        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view, hourOfDay, minute, second) -> {
            // Only the hour and minute come from the dialog. The date comes from adjustableTime,
            // which may be a date that was just picked in the date dialog.
            final LocalDateTime previousTime = adjustableTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute).withSecondOfMinute(0);

            // on the same day and less than 30 minutes apart: keep a 30 minute gap to the other time
            switch (timeType) {
                case START:
                    handleStartTimeChange(previousTime);
                    // After the change, the end is pushed to 30 minutes after the new start when
                    // all of the following hold: the start is before the end, both fall on the
                    // same day and month, their hours differ by at most one, and the minute gap is
                    // under 30. If the hours differ by one, 60 is added to the minute difference.
                    // For example, start 10:50 and end 11:10 give 10 - 50 + 60 = 20, so the end
                    // becomes 11:20.
                    if ((selectedStartTime.compareTo(selectedEndTime) == -1) &&
                            ((selectedStartTime.getDayOfMonth() == selectedEndTime.getDayOfMonth())
                                    && (selectedStartTime.getMonthOfYear() == selectedEndTime.getMonthOfYear()))
                            && !((Math.abs(selectedEndTime.getMonthOfYear() - selectedStartTime.getMonthOfYear()) > 1) ||
                            (Math.abs(selectedEndTime.getDayOfMonth() - selectedStartTime.getDayOfMonth()) > 1) ||
                            (Math.abs(selectedEndTime.getHourOfDay() - selectedStartTime.getHourOfDay()) > 1) ||
                            (Math.abs(Math.abs(selectedEndTime.getHourOfDay() - selectedStartTime.getHourOfDay())
                                    == 1 ? selectedEndTime.getMinuteOfHour() -
                                    selectedStartTime.getMinuteOfHour() + 60 : selectedEndTime.getMinuteOfHour() -
                                    selectedStartTime.getMinuteOfHour()) >= 30)
                            || (Math.
                            abs(Math.abs(selectedEndTime.getHourOfDay() - selectedStartTime.getHourOfDay()) == 1 ?
                                    selectedEndTime.getMinuteOfHour() - selectedStartTime.getMinuteOfHour() + 60 :
                                    selectedEndTime.getMinuteOfHour() - selectedStartTime.getMinuteOfHour()) < 0))) {
                        handleEndTimeChange(previousTime.plusMinutes(30));
                    }
                    break;
                case END:
                    handleEndTimeChange(previousTime);
                    // This mirrors the START case. For example, with a start of 14:00 and a newly
                    // picked end of 14:15, the gap is 15, so the start moves to 13:45.
                    if ((selectedEndTime.compareTo(selectedStartTime) == 1) &&
                            ((selectedStartTime.getDayOfMonth() == selectedEndTime.getDayOfMonth())
                                    && (selectedStartTime.getMonthOfYear() == selectedEndTime.getMonthOfYear()))
                            && !((Math.abs(selectedEndTime.getMonthOfYear() - selectedStartTime.getMonthOfYear()) > 1) ||
                            (Math.abs(selectedEndTime.getDayOfMonth() - selectedStartTime.getDayOfMonth()) > 1) ||
                            (Math.abs(selectedEndTime.getHourOfDay() - selectedStartTime.getHourOfDay()) > 1) ||
                            (Math.abs(Math.abs(selectedEndTime.getHourOfDay() - selectedStartTime.getHourOfDay())
                                    == 1 ? selectedEndTime.getMinuteOfHour() -
                                    selectedStartTime.getMinuteOfHour() + 60 : selectedEndTime.getMinuteOfHour() -
                                    selectedStartTime.getMinuteOfHour()) >= 30)
                            || (Math.
                            abs(Math.abs(selectedEndTime.getHourOfDay() - selectedStartTime.getHourOfDay()) == 1 ?
                                    selectedEndTime.getMinuteOfHour() - selectedStartTime.getMinuteOfHour() + 60 :
                                    selectedEndTime.getMinuteOfHour() - selectedStartTime.getMinuteOfHour()) < 0))) {
                        handleStartTimeChange(previousTime.minusMinutes(30));
                    }
                    break;
            }
        }, adjustableTime.getHourOfDay(), adjustableTime.getMinuteOfHour(), DateFormat.is24HourFormat(getContext()));
        timePickerDialog.setAccentColor(getResources().getColor(R.color.blue800));
        // Hours step by 1 and minutes step by 5 in the picker.
        timePickerDialog.setTimeInterval(1, 5);
        timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        showDialogFragment(timePickerDialog);
    }

    // if the new start time is not before the end time, the end time is moved along keeping the previous period.
    private void handleStartTimeChange(LocalDateTime newDateTime)
    {
        // A new start that is after the end, or equal to it outside all-day mode, moves the end
        // forward by the same period as before. For example, 10:00–12:00 with a new start of 13:00
        // becomes 13:00–15:00. The period is measured before selectedStartTime is overwritten.
        if ((!allDayCheckbox.isChecked() && newDateTime.isEqual(selectedEndTime))
                || newDateTime.isAfter(selectedEndTime)) {
            selectedEndTime = newDateTime.plus(Period.fieldDifference(selectedStartTime,selectedEndTime));
        }
        selectedStartTime = newDateTime;
        updateDateTimeTextViews(tvStartDate, tvStartTime, newDateTime);
        updateDateTimeTextViews(tvEndDate, tvEndTime, selectedEndTime);
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged();
        }
    }

    // if the new end time is not after the start time, the start time is moved along keeping the previous period.
    private void handleEndTimeChange(LocalDateTime newDateTime)
    {
        if ((!allDayCheckbox.isChecked()&& newDateTime.isEqual(selectedStartTime))
                || newDateTime.isBefore(selectedStartTime)) {
            // The mirror of the start rule: the start moves back by the old period. In all-day
            // mode an equal start and end are allowed and left as they are.
            selectedStartTime = newDateTime.minus(Period.fieldDifference(selectedStartTime,selectedEndTime));
        }
        selectedEndTime = newDateTime;
        updateDateTimeTextViews(tvStartDate, tvStartTime, selectedStartTime);
        updateDateTimeTextViews(tvEndDate, tvEndTime, selectedEndTime);
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged();
        }
    }

    /**
     * The visibility of both time fields is set on every call, whichever pair is passed in, so the
     * two fields always match the current all-day state. In timed mode a comma is added after the
     * date so it reads as date, time.
     */
    final void updateDateTimeTextViews(final TextView dateTextView, final TextView timeTextView, final LocalDateTime currentTime)
    {
        if (allDayCheckbox.isChecked()) {
            tvStartTime.setVisibility(GONE);
            tvEndTime.setVisibility(GONE);
            dateTextView.setText(unitSpec.dateInMediumFormatWithDay(currentTime));
        } else {
            tvStartTime.setVisibility(VISIBLE);
            tvEndTime.setVisibility(VISIBLE);
            final String date = String.format("%s,", unitSpec.dateInMediumFormatWithDay(currentTime));
            final String time = unitSpec.timeInHourMinute(currentTime);
            dateTextView.setText(date);
            timeTextView.setText(time);
        }
    }

    private void showDialogFragment(final DialogFragment dialogFragment)
    {
        // If no hosting AppCompatActivity is found, or it has no fragment manager, no dialog
        // appears and the selection stays unchanged.
        final AppCompatActivity activity = AndroidUtils.getHostingActivityForView(this);
        if (activity != null) {
            final FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            if (supportFragmentManager != null) {
                dialogFragment.show(supportFragmentManager, "DatePickerDialog");
            }
        }
    }

    enum TimeType {
        START,
        END
    }

    /**
     * Callback for any change to the selected period or to the all-day mode.
     */
    public interface ValueChangedListener
    {
        void onValueChanged();
    }
}
