/*
 * A vertical LinearLayout base for the flight mode card; FlightModeView_ inflates its content.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class FlightModeView extends LinearLayout {

    public FlightModeView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }
}
