/*
 * Inflates the time interval layout into the view and assigns the parent's child view fields,
 * using the AndroidAnnotations notifier. The constructor registers this view with its own
 * notifier. onFinishInflate inflates the layout once and fires that notifier, which runs
 * onViewChanged to look up each child by id. A bind call is only valid after this has happened.
 */
package de.tellero.carnet.app.alerts.base.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.WeekdayPickerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SelectTimeIntervalView_ extends SelectTimeIntervalView implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectTimeIntervalView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The notifier is swapped in only for the registration and the previous one is restored,
        // so this view is attached only to its own instance.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps a repeated onFinishInflate from inflating the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_select_time_intervall, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        oneTimeCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.oneTime));
        recurringCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.recurring));
        // The always option is bound to the view with id daily.
        alwaysCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.daily));
        weekdayPickerContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.weekdayPickerContainer));
        weekdayPicker = ((WeekdayPickerView) hasViews.internalFindViewById(R.id.weekdayPicker));
        dateTimePeriodPicker = ((DateTimePeriodPickerView) hasViews.internalFindViewById(R.id.dateTimePeriodPicker));
        dateTimePeriodPickerContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.dateTimePeriodPickerContainer));
        betweenTimePicker = ((BetweenTimePickerView) hasViews.internalFindViewById(R.id.betweenTimePicker));
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.container));

        // A zero start delay for CHANGE_DISAPPEARING makes the remaining views move at once when a
        // picker container is set to GONE.
        LayoutTransition transition = new LayoutTransition();
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0L);
        container.setLayoutTransition(transition);
    }

}
