/*
 * Plain vertical linear layout with no fields of its own; its subclass inflates the content.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class VehicleStatusInvalidView
    extends LinearLayout
{


    public VehicleStatusInvalidView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

}
