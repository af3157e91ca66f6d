/*
 * Base panel for the no-vehicle-selected state; its constructor only sets vertical orientation.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class NoVehicleSelectedView extends LinearLayout {
    public NoVehicleSelectedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
