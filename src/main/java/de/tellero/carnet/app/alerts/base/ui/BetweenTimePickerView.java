/*
 * Start and end time-of-day picker with an all-day checkbox. Tapping a time field opens a
 * TimePickerDialog on the hosting activity. The chosen time goes through setStartTime or
 * setEndTime, which update the label and notify the ValueChangedListener, and the dialog callback
 * may then move the other end about 30 minutes away. Checking all day hides the time rows and
 * disables them.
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
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.utils.AndroidUtils;

import org.joda.time.LocalTime;

public class BetweenTimePickerView extends LinearLayout implements View.OnClickListener {

    TextView startTime;
    TextView endTime;
    CheckableTextView allDayCheckbox;
    LinearLayout containerTime;
    View divider;

    UnitSpec unitSpec;

    static LocalTime initStartTime = new LocalTime(8, 0);
    static LocalTime initEndTime = new LocalTime(18, 0);

    /**
     * Both stay null until set from outside. showSetTimeDialog reads the hour and minute of the
     * current value, so each must be set before its field can be tapped.
     */
    private LocalTime selectedStartTime;
    private LocalTime selectedEndTime;
    private ValueChangedListener valueChangedListener;
    /**
     * Minute step of the dialog's time selection: 1 allows every minute, and 15 would offer only
     * quarter hours.
     */
    private int minuteSteps = 1;

    public BetweenTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinuteSteps(int minuteSteps) {
        this.minuteSteps = minuteSteps;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disables the checkbox and both time fields along with the container itself.
        allDayCheckbox.setEnabled(enabled);
        setStartAndEndTimeEnabled(enabled);
    }

    public void setAllDayEnable(boolean enable) {
        allDayCheckbox.setChecked(enable);
        setAllDayCheckboxEnable(enable);
    }

    /**
     * Checked hides the time rows and divider and disables the fields. The listener is told every
     * time, even when the state did not change.
     */
    final void setAllDayCheckboxEnable(boolean enable) {
        if (enable) {
            containerTime.setVisibility(GONE);
            divider.setVisibility(GONE);
        } else {
            containerTime.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        }
        setStartAndEndTimeEnabled(!enable);
        if (valueChangedListener != null) {
            valueChangedListener.onDaytimeScheduleChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores taps on disabled fields, which is the case for both while all day is checked.
        if (!view.isEnabled()) {
            return;
        }
        switch (view.getId()) {
            case R.id.startTime:
                showSetTimeDialog(startTime, selectedStartTime);
                break;
            case R.id.endTime:
                showSetTimeDialog(endTime, selectedEndTime);
                break;
            default:
                break;
        }
    }

    private void showSetTimeDialog(final TextView textView, final LocalTime adjustableTime) {
        TimePickerDialog.OnTimeSetListener listener = (view, hourOfDay, minute, second) -> {
            LocalTime selectedTime = new LocalTime(hourOfDay, minute, second);
            switch (textView.getId()) {
                case R.id.startTime:
                    setStartTime(selectedTime);
                    // When the new start lies before the end and isFarApart reports them close,
                    // the end is pushed to start plus 30 minutes. For example, start 08:10 with
                    // end 08:20 makes the end 08:40.
                    if (getStartTime().compareTo(getEndTime()) == -1 && !isFarApart(BetweenTimePickerView.this)) {
                        setEndTime(getStartTime().plusMinutes(30));
                    }
                    break;

                case R.id.endTime:
                    setEndTime(selectedTime);
                    // The mirror rule for the end: end 08:20 after start 08:10 is too close, so
                    // the start moves back to 07:50.
                    if (getEndTime().compareTo(getStartTime()) == 1 && !isFarApart(BetweenTimePickerView.this)) {
                        setStartTime(getEndTime().minusMinutes(30));
                    }
                    break;
                default:
                    break;
            }
        };
        // The dialog opens on the stored hour and minute; seconds are not passed in.
        TimePickerDialog timePicker = TimePickerDialog.newInstance(listener, adjustableTime.getHourOfDay(), adjustableTime.getMinuteOfHour()
                , DateFormat.is24HourFormat(getContext()));
        timePicker.setAccentColor(getResources().getColor(R.color.blue800));
        timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
        // The hour step stays 1, and the minute step follows setMinuteSteps.
        timePicker.setTimeInterval(1, minuteSteps);
        showDialogFragment(timePicker);
    }

    public LocalTime getStartTime() {
        return selectedStartTime;
    }

    public void setStartTime(LocalTime newStartTime) {
        // Equal values return early, so the listener fires only on real changes. The argument must
        // not be null, because equals is called on it.
        if (newStartTime.equals(selectedStartTime)) {
            return;
        }
        selectedStartTime = newStartTime;
        startTime.setText(unitSpec.timeInHourMinute(newStartTime));
        if (valueChangedListener != null) {
            valueChangedListener.onStartTimeValueChanged();
        }

    }

    public LocalTime getEndTime() {
        return selectedEndTime;
    }

    public void setEndTime(LocalTime newEndTime) {
        if (newEndTime.equals(selectedEndTime)) {
            return;
        }
        selectedEndTime = newEndTime;
        endTime.setText(unitSpec.timeInHourMinute(newEndTime));
        if (valueChangedListener != null) {
            valueChangedListener.onEndTimeValueChanged();
        }
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener) {

        this.valueChangedListener = valueChangedListener;
    }



    private void setStartAndEndTimeEnabled(boolean enabled) {
        startTime.setEnabled(enabled);
        endTime.setEnabled(enabled);
    }

    private void showDialogFragment(DialogFragment dialogFragment) {
        // Without a hosting activity or fragment manager, the dialog is not shown and nothing is
        // reported.
        AppCompatActivity activity = AndroidUtils.getHostingActivityForView(this);
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        dialogFragment.show(fragmentManager, "DatePickerDialog");
    }

    /**
     * Uses only the hour and minute fields. A gap of more than one hour counts as far. At exactly
     * one hour apart the minutes are wrapped by adding 60, so 08:50 and 09:10 give 20 minutes (not
     * far), while 08:00 and 09:40 give 100 (far). Within the same hour the plain minute gap must
     * reach 30.
     */
    private static boolean isFarApart(BetweenTimePickerView view) {
        int hours = Math.abs(view.getEndTime().getHourOfDay() - view.getStartTime().getHourOfDay());
        int minutesDiff = Math.abs(hours == 1 ? (view.getEndTime().getMinuteOfHour() - view.getStartTime().getMinuteOfHour() + 60) : (view.getEndTime().getMinuteOfHour() - view.getStartTime().getMinuteOfHour()));
        return hours > 1 || minutesDiff >= 30 || minutesDiff < 0;
    }

    public interface ValueChangedListener {
        void onStartTimeValueChanged();
        void onEndTimeValueChanged();
        void onDaytimeScheduleChanged();
    }
}
