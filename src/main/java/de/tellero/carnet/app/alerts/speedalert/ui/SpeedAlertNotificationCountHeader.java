/*
 * Binds the inherited alert count header with the speed-alert texts, passing the base bind a text
 * for no alerts and a plural resource for counts.
 */
package de.tellero.carnet.app.alerts.speedalert.ui;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.ui.AlertNotificationCountHeader;

public class SpeedAlertNotificationCountHeader extends AlertNotificationCountHeader {

    public SpeedAlertNotificationCountHeader(Context context) {
        super(context);
    }

    public void bind(int numberOfAlerts) {
        bind(numberOfAlerts,
                R.string.RSA_Text_No_Alert,
                R.plurals.RSA_Text);
    }
}
