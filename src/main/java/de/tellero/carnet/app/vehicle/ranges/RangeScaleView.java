/*
 * Draws a horizontal scale of ten small bars. The first consumedBars bars take the given colour
 * and the rest are grey, and the first and last bars are rounded on their outer ends. Each call to
 * addSteps appends ten more child views and removes none of the existing ones.
 */
package de.tellero.carnet.app.vehicle.ranges;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.LayoutUtils;

public class RangeScaleView extends LinearLayout {

    public RangeScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * consumedBars is compared with bar indices 0 to 9, so 0 or less leaves every bar grey and 10
     * or more fills them all; for example, 3 colours indices 0, 1 and 2.
     */
    public final void addSteps(int consumedBars, int usedBarColor) {

        // The corner radius is well above the 5dp bar height, and it is used only on the outer
        // ends of the first and last bars.
        int roundedBarHeight = (int) LayoutUtils.convertDPToPixel(getContext(), 50f);
        int barWidth = (int) LayoutUtils.convertDPToPixel(getContext(), 13f);
        int barHeight = (int) LayoutUtils.convertDPToPixel(getContext(), 5f);
        int currentBarIndex = 0;
        while (currentBarIndex < 10) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(currentBarIndex < consumedBars ? usedBarColor : ContextCompat.getColor(getContext(), R.color.grey200));
            // one pixel gap between bars, none after the last one
            int barMargin = 1;
            if (currentBarIndex == 0) {
                // GradientDrawable radii are x/y pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so this rounds only the left end of the first bar.
                drawable.setCornerRadii(new float[]{roundedBarHeight, roundedBarHeight, 0f, 0f, 0f, 0f, roundedBarHeight, roundedBarHeight});
            } else if (currentBarIndex == 9) {
                // Rounds only the right end of the last bar and removes its trailing 1px gap, so
                // the scale ends flush.
                drawable.setCornerRadii(new float[]{0f, 0f, roundedBarHeight, roundedBarHeight, roundedBarHeight, roundedBarHeight, 0f, 0f});
                barMargin = 0;
            }
            View view = new View(getContext());
            MarginLayoutParams params = new MarginLayoutParams(barWidth, barHeight);
            params.setMargins(0, 0, barMargin, 0);
            view.setLayoutParams(params);
            view.setBackground(drawable);
            addView(view);

            currentBarIndex++;
        }
    }
}
