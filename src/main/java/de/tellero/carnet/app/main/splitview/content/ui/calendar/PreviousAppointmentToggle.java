/*
 * Header row that starts collapsed and flips between showing and hiding past appointments on each
 * tap. It updates an arrow icon and tells an optional callback the new state.
 */
package de.tellero.carnet.app.main.splitview.content.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

public class PreviousAppointmentToggle extends LinearLayout implements View.OnClickListener {
    private OnPreviousAppointmentToggle callback;
    /**
     * False at construction; each click inverts it.
     */
    private boolean isExpanded;

    /**
     * Assigned by the PreviousAppointmentToggle_ subclass after its layout is inflated; a click
     * before then would find it null.
     */
    ImageView ivToggleIndicator;

    public interface OnPreviousAppointmentToggle {
        void showPreviousAppointments(boolean state);
    }

    public PreviousAppointmentToggle(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT);
        isExpanded = false;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        isExpanded = !isExpanded;

        if(isExpanded){
            // Expanded shows the down arrow, collapsed the up arrow.
            ivToggleIndicator.setImageResource(R.drawable.icn_arrow_down_02_c00);
        } else {
            ivToggleIndicator.setImageResource(R.drawable.icn_arrow_up_02_c00);
        }

        // With no callback set, only the icon changes.
        if(callback != null)
            callback.showPreviousAppointments(isExpanded);
    }

    public void setCallback(OnPreviousAppointmentToggle callback) {
        this.callback = callback;
    }
}
