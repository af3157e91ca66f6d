package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bar split into a remaining-volume segment and an already-used segment.
 */
class RemainingDataPlanVolumeBar extends LinearLayout {
    
    View remainingDataVolumeView;
    View alreadyUsedDataVolumeView;

    public RemainingDataPlanVolumeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
