/*
 * Single row that shows one activity's status label and its date; its two TextViews are bound by
 * EvreZaActivitySubItem_, so bind works only on an instance created through
 * EvreZaActivitySubItem_.build.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.evreza.model.activities.EvreZaActivity;

import org.joda.time.format.DateTimeFormat;

public class EvreZaActivitySubItem extends LinearLayout {

    TextView tvStatusLabel;
    TextView tvTimestamp;

    public EvreZaActivitySubItem(Context context) {
        super(context);
    }

    public final void bind(EvreZaActivity evreZaActivity) {
        int textResourceIdForActivityType = evreZaActivity.getTextResourceIdForActivityType();

        CharSequence statusText;
        // -1 means the activity type has no text resource, so the generic no-data string is shown;
        // passing -1 to getText would throw Resources.NotFoundException.
        if (textResourceIdForActivityType == -1) {
            statusText = this.getContext().getText(R.string.VALUE_NO_DATA);
        } else {
            statusText = this.getContext().getText(textResourceIdForActivityType);
        }

        this.tvStatusLabel.setText(statusText);
        // Joda's mediumDate formatter prints only the date in the default locale's medium style,
        // so the time of day is dropped.
        this.tvTimestamp.setText(evreZaActivity.getTimestamp().toString(DateTimeFormat.mediumDate()));
    }

}
