/*
 * Header bar for the geofence alert list that hands the alert count, a no-alert string and a
 * plural string to the inherited bind, which renders the headline text.
 */
package de.tellero.carnet.app.alerts.geofence.ui;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.ui.AlertNotificationCountHeader;

/**
 * Notification header bar for Geofence alerts
 */
public class GeoFenceNotificationCountHeader extends AlertNotificationCountHeader {

    public GeoFenceNotificationCountHeader(Context context) {
        super(context);
    }


    public final void bind(int numberOfGeofenceAlerts) {
        bind(numberOfGeofenceAlerts, R.string.Geo_Text_No_Alert, R.plurals.Geo_Text);
    }

}
