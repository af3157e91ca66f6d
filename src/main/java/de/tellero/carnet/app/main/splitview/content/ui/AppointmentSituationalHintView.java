/*
 * Holds a hint message view, a top divider and a UnitSpec, none of which this class assigns; its
 * constructor only passes context and attributes on.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.UnitSpec;

public class AppointmentSituationalHintView extends RelativeLayout {

    TextView tvHintMessage;

    View topDivider;

    UnitSpec unitSpec;

    public AppointmentSituationalHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
