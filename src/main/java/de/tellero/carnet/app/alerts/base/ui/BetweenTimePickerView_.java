/*
 * Extends BetweenTimePickerView so that it fills itself from a layout and binds its child views.
 * The constructor registers this instance with its own change notifier and sets the unit
 * formatter. When inflation finishes, onFinishInflate inflates the layout into this view and fires
 * the notifier. That calls onViewChanged, which finds the child views, sets the start and end
 * times and the all-day state, and attaches the listeners.
 */
package de.tellero.carnet.app.alerts.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.UnitSpec_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class BetweenTimePickerView_
        extends BetweenTimePickerView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BetweenTimePickerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thread-wide notifier is swapped for this instance's notifier, so the registration
        // below goes to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_(attrs);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes sure the layout is inflated and the views are bound only once, even if
        // onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_daytime_picker, this);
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
        containerTime = ((LinearLayout) hasViews.internalFindViewById(R.id.containerTime));
        allDayCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.alldayCheckbox));
        startTime = ((TextView) hasViews.internalFindViewById(R.id.startTime));
        endTime = ((TextView) hasViews.internalFindViewById(R.id.endTime));
        divider = hasViews.internalFindViewById(R.id.divider);
        // The starting values are applied only after every child view is bound, because the
        // setters may update those views.
        setStartTime(BetweenTimePickerView.initStartTime);
        setEndTime(BetweenTimePickerView.initEndTime);
        setAllDayEnable(false);
        // Listeners are attached last, after the all-day state is set to false, so that the
        // initial setup does not go through them.
        allDayCheckbox.setCheckedStateChangeListener(new AllDayCheckedStateChangeAdapter(this));
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
    }

}
