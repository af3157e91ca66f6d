/*
 * Subclass that inflates the day-container layout into this view and binds its headline and item
 * container. The constructor makes its own notifier current while registering itself as the
 * listener, then restores the previous one. onFinishInflate inflates the layout once and then
 * fires the notifier, which calls onViewChanged to assign tvDayDivider and
 * llAppointmentItemContainer. Until that has happened, the parent's setDateHeadline and item
 * methods have no views to work with.
 */
package de.tellero.carnet.app.main.splitview.content.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class AppointmentDayContainer_ extends AppointmentDayContainer
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps a second onFinishInflate call from adding another copy of the layout as children.
     */
    private boolean alreadyInflated_ = false;

    public AppointmentDayContainer_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_split_view_calendar_day_container, this);
            // Fired after inflate so that both lookups in onViewChanged resolve against the newly
            // added children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // These ids come from the layout inflated above; if that layout lacked them, the fields
        // would stay null.
        tvDayDivider = hasViews.internalFindViewById(R.id.tvDayDivider);
        llAppointmentItemContainer = hasViews.internalFindViewById(R.id.llAppointmentItemContainer);
    }

}
