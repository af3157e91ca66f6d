package de.tellero.carnet.app.debug.ui;

import android.content.Context;
import android.widget.LinearLayout;

import de.tellero.carnet.app.debug.model.DebugInfoItem;

/**
 * A row of the vehicle debug info list; VehicleInfoAdapter binds each row to its item.
 */
public abstract class DebugInfoItemView extends LinearLayout {

    public DebugInfoItemView(Context context) {
        super(context);
    }

    public abstract void bind(DebugInfoItem debugInfoItem);
}
