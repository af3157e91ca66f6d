/*
 * Extends DateTimePeriodPickerView so that it fills itself from a layout and connects the period
 * picker's child views. The constructor registers this instance with its own change notifier and
 * sets unitSpec. When inflation finishes, onFinishInflate inflates the layout once and fires the
 * notifier. That calls onViewChanged, which binds the text views and the checkbox, connects the
 * click and checkbox listeners to the parent's handlers, and shows the default period.
 */
package de.tellero.carnet.app.alerts.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeAdapter;
import de.tellero.carnet.app.base.ui.UnitSpec_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class DateTimePeriodPickerView_
        extends DateTimePeriodPickerView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DateTimePeriodPickerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The notifier is swapped only while this constructor registers the instance, and the
        // previous one is restored, so other views built on the same thread keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_(attrs);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes sure the layout is inflated and the fields are bound only once, even if
        // onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_datetime_period_picker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_(AttributeSet attrs) {
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        allDayCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.alldayCheckbox));
        tvStartDate = ((TextView) hasViews.internalFindViewById(R.id.tvStartDate));
        tvStartTime = ((TextView) hasViews.internalFindViewById(R.id.tvStartTime));
        tvEndDate = ((TextView) hasViews.internalFindViewById(R.id.tvEndDate));
        tvEndTime = ((TextView) hasViews.internalFindViewById(R.id.tvEndTime));
        containerBeginEndDateTime = ((LinearLayout) hasViews.internalFindViewById(R.id.container_begin_end_datetime));
        // The checkbox is unchecked before its listener is attached, so this first state does not
        // trigger updateAllDaySetting or the value listener.
        allDayCheckbox.setChecked(false);
        // Each toggle of the checkbox goes through updateAllDaySetting, which may move the end one
        // hour later, redraws both date-times and notifies the value listener.
        allDayCheckbox.setCheckedStateChangeListener(new CheckedStateChangeAdapter() {
            @Override
            public void stateChanged(View view, boolean newState) {
                updateAllDaySetting(newState);
            }
        });
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        // The initial period is drawn only after all views and unitSpec are set, because
        // updateDateTimeTextViews reads the checkbox and both time fields.
        super.updateDateTimeTextViews(tvStartDate, tvStartTime, selectedStartTime);
        super.updateDateTimeTextViews(tvEndDate, tvEndTime, selectedEndTime);
    }

}
