/*
 * A slider variant whose subclass inflates a layout meant for dialogs; it adds no behavior of its
 * own.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;

public class SliderViewForDialogs extends SliderView {

    public SliderViewForDialogs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
