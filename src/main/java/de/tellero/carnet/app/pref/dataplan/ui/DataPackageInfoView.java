package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Data package info view. It adds nothing beyond the shared formatter and unit fields.
 */
public class DataPackageInfoView extends BaseDataPlanView {

    public DataPackageInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
