/*
 * Builds and binds IntervalTimePickerDialog. build constructs it and calls onFinishInflate, which
 * inflates the layout once and fires the notifier registered in the constructor. onViewChanged
 * then finds the views, wires OK and Cancel, and fills the wheels. Minute labels come from the
 * interval, and the hour labels depend on the device's 24-hour setting. The AM/PM wheel is shown
 * only in 12-hour mode. The wheels start at 08:00, which is 8 AM in 12-hour mode.
 */
package de.tellero.carnet.app.main.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.main.ui.ItemPicker;

import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.LocalTime;

public final class IntervalTimePickerDialog_
        extends IntervalTimePickerDialog
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    private IntervalTimePickerDialog_(Context context, int minuteInterval) {
        super(context, minuteInterval);
        init_();
    }

    public static IntervalTimePickerDialog build(Context context, int minuteInterval) {
        IntervalTimePickerDialog_ instance_ = new IntervalTimePickerDialog_(context, minuteInterval);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_dialog_select_start_stop_time, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Same notifier swap as in InputDialog_: this object's notifier is current only while
        // registering, and the colours are resolved in the same step.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        activeColor = ContextCompat.getColor(getContext(), R.color.seat_black);
        inactiveColor = ContextCompat.getColor(getContext(), R.color.grey600);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDialogHeadline = (TextView) hasViews.internalFindViewById(R.id.tvDialogHeadline);
        amPmSpacer = hasViews.internalFindViewById(R.id.am_pm_spacer);
        numberPickerAmPm = (ItemPicker) hasViews.internalFindViewById(R.id.am_pm);
        numberPickerHour = (ItemPicker) hasViews.internalFindViewById(R.id.hour);
        numberPickerMinute = (ItemPicker) hasViews.internalFindViewById(R.id.minute);
        btnOk = (Button) hasViews.internalFindViewById(R.id.btn_ok);
        btnCancel = (Button) hasViews.internalFindViewById(R.id.btn_cancel);
        topDivider = (DividerView) hasViews.internalFindViewById(R.id.topDivider);
        bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.bottomDivider);
        if (btnOk!= null) {
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Without a listener no time is computed, but the dialog still closes below.
                    if (onTimeSetListener != null) {
                        // The labels are parsed back into numbers, so in 12-hour mode index 0
                        // yields 12.
                        int hour = Integer.parseInt(hourValues[numberPickerHour.getValue()]);
                        final int minute = Integer.parseInt(minuteValues.get(numberPickerMinute.getValue()));
                        // convert the 12-hour picker value to an hour of day
                        if (!is24HourFormat) {
                            // PM "02" gives 14; PM "12" gives 24, which becomes noon (12); AM "12"
                            // gives midnight (0); other AM hours stay as shown.
                            if (!isAmSelected) {
                                hour += 12;
                                if (hour == 24) {
                                    hour = 12;
                                }
                            } else if (hour == 12) {
                                hour = 0;
                            }
                        }
                        onTimeSetListener.onTimeSet(new LocalTime(hour, minute));
                    }
                    // Needs the caller to have set the inherited dialog field; both buttons
                    // dismiss it.
                    dialog.dismiss();
                }
            });
        }
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        {
            tvDialogHeadline.setText(
                    R.string.Overall_Popup_SetTime);

            minuteValues = new ArrayList<>();
            // Labels step up from 00 by the interval while below 60: an interval of 7 gives 00, 07
            // … 56, which is nine labels.
            for (int i = 0; i < 60; i += minuteInterval) {
                minuteValues.add(String.format("%02d", i));
            }


            // The device setting is read only here, when the views are bound, and decides both the
            // hour labels and whether the AM/PM wheel is shown.
            is24HourFormat = DateFormat.is24HourFormat(getContext());
            if (is24HourFormat) {
                hourValues = twentyFourHourValues;
                amPmSpacer.setVisibility(View.GONE);
                numberPickerAmPm.setVisibility(View.GONE);
            } else {
                hourValues = amPMHourValues;
                amPmSpacer.setVisibility(View.VISIBLE);
                numberPickerAmPm.setVisibility(View.VISIBLE);
                // Starts at AM so that the initial 08 hour set below means morning.
                super.setAmSelected(true);
            }

            numberPickerHour.setDisplayedValues(hourValues);
            numberPickerHour.setMinValue(0);
            numberPickerHour.setMaxValue(hourValues.length - 1);
            // Blocking descendant focus keeps each wheel's inner views from taking focus.
            numberPickerHour.setDescendantFocusability(ItemPicker.FOCUS_BLOCK_DESCENDANTS);

            numberPickerMinute.setDisplayedValues(
                    minuteValues.toArray(new String[minuteValues.size()]));
            numberPickerMinute.setMinValue(0);
            // For example, an interval of 15 gives four labels, so the highest index is 3.
            numberPickerMinute.setMaxValue(minuteValues.size() - 1);
            numberPickerMinute.setDescendantFocusability(ItemPicker.FOCUS_BLOCK_DESCENDANTS);

            Resources res = getResources();

            numberPickerAmPm.setDisplayedValues(
                    new String[]{res.getString(R.string.Overall_Units_50), res.getString(R.string.Overall_Units_55)});
            numberPickerAmPm.setMinValue(0);
            numberPickerAmPm.setMaxValue(1);
            numberPickerAmPm.setDescendantFocusability(ItemPicker.FOCUS_BLOCK_DESCENDANTS);


            numberPickerAmPm.setOnValueChangedListener(new ItemPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(final int value) {
                    // Index 0 means AM. Only the flag changes here, and the OK handler reads it
                    // later.
                    setAmSelected(value == 0);
                }
            });
            super.customizePickerAppearance(numberPickerHour, numberPickerMinute, numberPickerAmPm);
            // The "08" label is at index 8 in both label sets, so the default is 08:00 in 24-hour
            // mode and 8 AM otherwise.
            super.setHourPicker(Arrays.asList(hourValues).indexOf("08"));
            // Index 0 is minute 00 for every interval.
            super.setMinutePicker(0);

            topDivider.setIndentDivider(true);
            bottomDivider.setIndentDivider(true);
        }
    }

}
