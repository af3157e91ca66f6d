/*
 * Wires `WeekdayPickerView` at runtime. On the first `onFinishInflate`, this subclass inflates the
 * picker layout into itself. It then collects the seven day views in Monday-to-Sunday order into
 * `weekdayCheckboxes` and calls `setupViews`. Until then the list is null, so the parent's setters
 * need inflation to have finished.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class WeekdayPickerView_
        extends WeekdayPickerView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WeekdayPickerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes this instance's notifier current so that the registration below attaches here.
        // Restoring the previous notifier afterwards leaves any enclosing view's notifier
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the layout inflate only once, even if `onFinishInflate` runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_weekday_picker, this);
            // Notifying runs `onViewChanged`, which fills the list and sets up the labels before
            // the superclass finishes inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
            "unchecked",
            "SameReturnValue"
    })
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A new list is built on each notification. The order of the adds below fixes the index
        // that the parent treats as each day's ordinal.
        weekdayCheckboxes = new ArrayList<CheckableTextView>();
        CheckableTextView mondayCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.mondayCheckbox));
        CheckableTextView tuesdayCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.tuesdayCheckbox));
        CheckableTextView wednesdayCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.wednesdayCheckbox));
        CheckableTextView thursdayCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.thursdayCheckbox));
        CheckableTextView fridayCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.fridayCheckbox));
        CheckableTextView saturdayCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.saturdayCheckbox));
        CheckableTextView sundayCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.sundayCheckbox));
        // A view missing from the layout is skipped. That shortens the list and shifts later days
        // to lower indexes, which breaks the parent's assumption of exactly seven boxes in order.
        if (mondayCheckbox!= null) {
            weekdayCheckboxes.add(mondayCheckbox);
        }
        if (tuesdayCheckbox!= null) {
            weekdayCheckboxes.add(tuesdayCheckbox);
        }
        if (wednesdayCheckbox!= null) {
            weekdayCheckboxes.add(wednesdayCheckbox);
        }
        if (thursdayCheckbox!= null) {
            weekdayCheckboxes.add(thursdayCheckbox);
        }
        if (fridayCheckbox!= null) {
            weekdayCheckboxes.add(fridayCheckbox);
        }
        if (saturdayCheckbox!= null) {
            weekdayCheckboxes.add(saturdayCheckbox);
        }
        if (sundayCheckbox!= null) {
            weekdayCheckboxes.add(sundayCheckbox);
        }

        // Runs only after the list is complete, because `setupViews` labels each box by its index
        // and attaches the tap listener.
        setupViews();
    }

}
