/*
 * Collapsible list of appointment attendees with an arrow that switches between a short and a long
 * view. bind keeps the list, hides the view when it is null or empty, and otherwise shows the
 * collapsed form. showAttendees rebuilds the rows up to a limit, and updateToggleArrow sets the
 * arrow's visibility, its icon and isCollapsed, which the click handler in the subclass reads.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.search.model.calendar.Attendee;

import java.util.List;

public class AppointmentParticipantsView extends RelativeLayout {
    ImageButton btnArrow;

    LinearLayout participantsLayoutContainer;

    /**
     * Both the collapsed row count and the list size at or below which no arrow is shown.
     */
    private final int MIN_ATTENDEES = 3;
    private final int MAX_ATTENDEES = 10;
    private List<Attendee> listOfAttendees;

    /**
     * Starts true and is updated by updateToggleArrow; it tells the arrow's click handler which
     * limit to request next.
     */
    boolean isCollapsed = true;


    public AppointmentParticipantsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(List<Attendee> listOfAttendees) {
        this.listOfAttendees = listOfAttendees;
        if (listOfAttendees != null && !listOfAttendees.isEmpty()) {
            setVisibility(VISIBLE);
            showAttendees(MIN_ATTENDEES);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Attendees whose name or email is null are skipped and do not count toward the limit. Example
     * with five attendees, the second null, limit 3: the rows show the first, third and fourth.
     */
    final void showAttendees(int maxNumberOfAttendees) {
        updateToggleArrow(maxNumberOfAttendees);

        participantsLayoutContainer.removeAllViews();
        int counter = 0;
        for (int i = 0; i < listOfAttendees.size(); i++) {

            if (counter == maxNumberOfAttendees) {
                break;
            }

            Attendee attendee = listOfAttendees.get(i);

            if (attendee.getNameOrEmail() != null && counter <= maxNumberOfAttendees) {
                AppointmentParticipantView view = AppointmentParticipantView_.build(getContext());
                view.bind(attendee.getNameOrEmail());
                participantsLayoutContainer.addView(view);
                counter++;
            }
        }
    }

    /**
     * Any limit other than MAX_ATTENDEES counts as collapsed and gets the down arrow; only exactly
     * 10 shows the up arrow.
     */
    private void updateToggleArrow(int maxNumberOfVisibleAttendees) {
        if (listOfAttendees != null && listOfAttendees.size() <= MIN_ATTENDEES) {
            btnArrow.setVisibility(View.GONE);
            return;
        }

        btnArrow.setVisibility(View.VISIBLE);

        if (maxNumberOfVisibleAttendees == MAX_ATTENDEES) {
            isCollapsed = false;
            btnArrow.setImageResource(R.drawable.icn_arrow_up_02_c01);
        } else {
            isCollapsed = true;
            btnArrow.setImageResource(R.drawable.icn_arrow_down_02_c01);
        }
    }
}
