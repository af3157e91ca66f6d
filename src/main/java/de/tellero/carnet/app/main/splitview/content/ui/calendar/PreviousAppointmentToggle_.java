/*
 * Adds the toggle's content. Its constructor takes layout attributes, as the framework passes when
 * it inflates a view from XML. onFinishInflate then inflates the headline layout into the toggle
 * once and assigns the arrow icon. Unlike the appointment row, it has no build method and looks up
 * no managers.
 */
package de.tellero.carnet.app.main.splitview.content.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class PreviousAppointmentToggle_
    extends PreviousAppointmentToggle
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the headline layout twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PreviousAppointmentToggle_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself with its own notifier, then restores whichever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the headline layout with the toggle as parent, then lets this view look up
            // the arrow icon.
            inflate(getContext(), R.layout.a_view_calendar_events_headline, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivToggleIndicator = (ImageView) hasViews.internalFindViewById(R.id.ivToggleIndicator);
    }

}
