/*
 * Scroll view whose measured height is capped by a value set through setMaxHeight, or left
 * uncapped while that value is -1.
 */
package de.tellero.carnet.app.tripstatistics.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import de.tellero.carnet.app.utils.L;

public class ScrollViewWithMaxHeight extends ScrollView {

    private int WITHOUT_MAX_HEIGHT_VALUE = -1;
    private int maxHeight = WITHOUT_MAX_HEIGHT_VALUE;

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // Example: a parent offering 900 with maxHeight 400 yields 400, while with maxHeight
            // -1 the 900 passes through.
            if (maxHeight != WITHOUT_MAX_HEIGHT_VALUE && height > maxHeight) {
                height = maxHeight;
            }

            // The height is passed on as an AT_MOST bound, whatever mode the parent gave.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = height;

        } catch (Exception ex) {
            // If layout params are missing, the exception is only logged, and finally still
            // measures with the computed spec.
            L.e(ex);
        } finally {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaxHeight(int value) {
        maxHeight = value;
        requestLayout();
    }

}
