/*
 * Vertical LinearLayout base for the vehicle permissions options, holding the demo-mode checker
 * and vehicle properties manager that its subclass supplies and uses on click.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.pref.VehiclePropertiesManager;

public class VehiclePermissionsOptionsView extends LinearLayout {

    Demonstrator demonstrator;

    VehiclePropertiesManager vehiclePropertiesManager;

    public VehiclePermissionsOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
