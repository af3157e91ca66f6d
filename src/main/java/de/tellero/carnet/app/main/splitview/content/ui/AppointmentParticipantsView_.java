/*
 * Concrete attendee list built from XML with attributes. The constructor registers this view with
 * its own change notifier. onFinishInflate inflates the participants layout into it once and fires
 * that notifier, so onViewChanged can look up the row container and arrow button and wire the
 * toggle. The click handler reads isCollapsed, which updateToggleArrow keeps in sync, and asks for
 * 10 or 3 rows. These literals must stay equal to MAX_ATTENDEES and MIN_ATTENDEES, or the arrow
 * icon and state will stop matching.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class AppointmentParticipantsView_ extends AppointmentParticipantsView implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating the layout twice if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppointmentParticipantsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation runs before super.onFinishInflate so the child views exist when the
            // parent's hook runs.
            inflate(getContext(), R.layout.view_appointment_participants, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * The previous notifier is swapped out only while registering, so this listener attaches to
     * this instance's notifier and other views keep theirs.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave these fields null; only btnArrow is checked before
        // use.
        participantsLayoutContainer = (LinearLayout) hasViews.internalFindViewById(R.id.participantsLayoutContainer);
        btnArrow = (ImageButton) hasViews.internalFindViewById(R.id.btnArrow);
        if (btnArrow != null) {
            btnArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles between the collapsed (3) and expanded (10) attendee list
                    if (AppointmentParticipantsView_.this.isCollapsed) {
                        AppointmentParticipantsView_.this.showAttendees(10);
                    } else {
                        AppointmentParticipantsView_.this.showAttendees(3);
                    }
                }
            });
        }
    }
}
