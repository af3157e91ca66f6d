/*
 * Animates a view's height by writing a value between the two heights into the view's layout
 * params on each animation frame and then asking for a new layout.
 */
package de.tellero.carnet.app.notification.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's height from one value to another over the animation's duration.
 */
public class SlideAnimation extends Animation {

    private final View view;
    private final int fromHeight;
    private final int toHeight;

    public SlideAnimation(View view, int fromHeight, int toHeight) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the interpolated time, e.g. from 0 to 200 at 0.5 gives 100; the int cast
        // truncates, and the view must already have layout params.
        view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
