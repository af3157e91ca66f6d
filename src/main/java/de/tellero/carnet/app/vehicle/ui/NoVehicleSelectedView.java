/*
 * Plain LinearLayout for the no-vehicle-selected state; its subclass supplies the layout.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NoVehicleSelectedView extends LinearLayout {
    public NoVehicleSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
