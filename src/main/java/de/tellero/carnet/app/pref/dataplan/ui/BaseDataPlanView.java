/*
 * Shared base for data-plan views that holds a unit formatter and a string formatter. Subclasses
 * assign both fields after this constructor has returned.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.utils.StringFormatter;

public abstract class BaseDataPlanView extends LinearLayout {
    public UnitSpec unitSpec;
    StringFormatter stringFormatter;

    protected BaseDataPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
