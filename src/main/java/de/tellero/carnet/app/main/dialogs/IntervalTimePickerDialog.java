/*
 * A time picker view with hour and minute wheels, plus an AM/PM wheel in 12-hour mode. The minute
 * wheel offers only multiples of minuteInterval. IntervalTimePickerDialog_ fills and wires its
 * package-private fields. setTime turns a LocalTime into wheel indices, and the subclass's OK
 * handler turns the indices back into a LocalTime for OnTimeSetListener. The caller must set the
 * public dialog field, which OK and Cancel both dismiss.
 */
package de.tellero.carnet.app.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.main.ui.ItemPicker;

import java.util.List;

import org.joda.time.LocalTime;

public class IntervalTimePickerDialog extends LinearLayout {

    final int minuteInterval;
    final String[] amPMHourValues =
            {"12", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11"};
    final String[] twentyFourHourValues =
            {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13",
                    "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    int activeColor;
    int inactiveColor;
    boolean isAmSelected;
    public Dialog dialog;
    ItemPicker numberPickerAmPm;
    DividerView topDivider;
    DividerView bottomDivider;
    ItemPicker numberPickerHour;
    ItemPicker numberPickerMinute;
    Button btnOk;
    Button btnCancel;
    TextView tvDialogHeadline;
    View amPmSpacer;
    String[] hourValues;
    List<String> minuteValues;
    OnTimeSetListener onTimeSetListener;
    boolean is24HourFormat;

    public IntervalTimePickerDialog(Context context, final int minuteInterval) {
        super(context);
        // Clamps the interval to 1..30: 0 becomes 1, 45 becomes 30 and 15 stays 15, so the minute
        // wheel has between 2 and 60 entries.
        if (minuteInterval <= 0) {
            this.minuteInterval = 1;
        } else if (minuteInterval > 30) {
            this.minuteInterval = 30;
        } else {
            this.minuteInterval = minuteInterval;
        }
    }

    final void customizePickerAppearance(ItemPicker... numberPickers) {
        // Needs at least three pickers, because the loop indexes 0 to 2; any picker after the
        // third is not styled.
        for (int i = 0; i < 3; i++) {
            numberPickers[i].setDividerColor(getResources().getColor(R.color.grey100));
        }
    }

    /**
     * Depends on the wheels and is24HourFormat having been set up by IntervalTimePickerDialog_
     * when its views were bound.
     */
    public void setTime(LocalTime selectedTime) {
        final int inputSelectedHour = selectedTime.getHourOfDay();
        final int inputSelectedMinute = selectedTime.getMinuteOfHour();

        if (is24HourFormat) {
            if (inputSelectedHour == 24) {
                setHourPicker(0);
            } else {
                setHourPicker(inputSelectedHour);
            }
        } else {
            // In 12-hour mode, 14:37 gives PM and index 2, labelled "02". Both 00:10 and 12:10
            // give index 0, labelled "12", and only the AM/PM flag tells them apart.
            if (inputSelectedHour >= 12) {
                setAmSelected(false);
                setHourPicker(inputSelectedHour - 12);
            } else {
                setAmSelected(true);
                setHourPicker(inputSelectedHour);
            }
            setAmPmPicker(isAmSelected);
        }

        // Rounds down to the nearest wheel entry: minute 37 with an interval of 15 gives index 2,
        // labelled "30".
        setMinutePicker(inputSelectedMinute / minuteInterval);
    }

    public void setOnTimeSetListener(final OnTimeSetListener onTimeSetListener) {
        this.onTimeSetListener = onTimeSetListener;
    }

    /**
     * Only records the flag that the OK handler reads; setAmPmPicker moves the wheel itself.
     */
    void setAmSelected(boolean amSelected) {
        isAmSelected = amSelected;
    }

    void setHourPicker(final int hour) {
        numberPickerHour.setValue(hour);
    }

    void setMinutePicker(int minuteIndex) {
        numberPickerMinute.setValue(minuteIndex);
    }

    private void setAmPmPicker(final boolean selectedIsAm) {
        // Index 0 is AM and index 1 is PM, matching the subclass's wheel listener, which sets AM
        // when the value is 0.
        numberPickerAmPm.setValue(selectedIsAm ? 0 : 1);
    }

    public interface OnTimeSetListener {

        /**
         * Called when the user confirms the selected time.
         *
         * @param selectedTime the selected time
         */
        void onTimeSet(LocalTime selectedTime);
    }
}
