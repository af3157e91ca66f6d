/*
 * Base view with public text fields for an overall data volume value and its unit; its constructor
 * is protected.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class OverallDataVolumeView extends BaseDataPlanView {

    public TextView overallVolumeValue;
    public TextView overallVolumeUnit;

    protected OverallDataVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
