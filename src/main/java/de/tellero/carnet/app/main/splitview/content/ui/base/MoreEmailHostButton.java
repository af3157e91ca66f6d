/*
 * Button that opens the mail app addressed to an appointment's host, and is hidden when the host
 * has no email.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.utils.AndroidUtils;

public class MoreEmailHostButton extends MoreButton {

    public MoreEmailHostButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }


    /**
     * appointment must not be null, since its email is read at once.
     */
    public final void init(final AppointmentGeoModel appointment) {
        // TextUtils treats both null and "" as empty, and either one hides the button. The other
        // branch attaches the listener but does not set the view visible.
        if (TextUtils.isEmpty(appointment.getHostEmail())) {
            setVisibility(GONE);
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The email is read again at click time, so a change to the appointment's host
                    // email is picked up.
                    AndroidUtils.openEmailApp(getContext(), appointment.getHostEmail());
                }

            });
        }
    }

}
