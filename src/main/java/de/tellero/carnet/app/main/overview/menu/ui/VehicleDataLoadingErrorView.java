/*
 * Base panel for the vehicle-data loading-error state; its constructor only calls the LinearLayout
 * constructor.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class VehicleDataLoadingErrorView extends LinearLayout {
    public VehicleDataLoadingErrorView(Context context) {
        super(context);
    }
}
