/*
 * Sets up the edit-in-calendar button. The constructor fetches the CalendarAppointmentManager, and
 * onFinishInflate inflates the layout once and triggers onViewChanged. onViewChanged binds the
 * divider and a click handler that opens the appointment's calendar event by its id. It also hides
 * the whole button when the appointment already lies in the past.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.AndroidUtils;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MoreEditInCalendarButton_
    extends MoreEditInCalendarButton
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public MoreEditInCalendarButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // This view's notifier is made current only while it registers itself, and the previous
        // one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        // Inflates once; a repeated onFinishInflate only forwards to the parent.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_more_button_edit_in_calendar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        dividerBottom = ((DividerView) hasViews.internalFindViewById(R.id.dividerBottom));
        {
            View view = hasViews.internalFindViewById(R.id.btnContainer);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public final void onClick(View view) {
                        // The appointment is read at click time; with none set, the click does
                        // nothing.
                        if (appointment!= null) {
                            AndroidUtils.openCalendarEventById(getContext(), appointment.getEventId());
                        }
                    }

                });
            }
        }
        // This check runs only inside onViewChanged, during the first onFinishInflate. An
        // appointment assigned later is not tested here, and no code shown makes the button
        // visible again.
        if (appointment!= null) {
            if (appointment.isInThePast()) {
                setVisibility(View.GONE);
            }
        }
    }

}
