/*
 * Single attendee row whose bind writes the given text into participantNameView, which must be
 * assigned before bind is called.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppointmentParticipantView extends LinearLayout {
    TextView participantNameView;

    public AppointmentParticipantView(Context context) {
        super(context);
    }

    public final void bind(String text) {
        participantNameView.setText(text);
    }
}
