/*
 * Loading indicator with an icon and a spinning progress circle. init() must run after the child
 * views are bound, which CircularLoadingAnimationView_ does. It starts an endless rotation on the
 * circle, and stopAnimation cancels it.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class CircularLoadingAnimationView extends RelativeLayout {

    private static final float DECELERATE_INTERPOLATION_FACTOR = 1.5f;

    @SuppressWarnings({"unused"})
    ImageView ivIcon;

    @SuppressWarnings({"unused"})
    ImageView ivProgressCircle;

    @SuppressWarnings({"unused"})
    ProgressBar progressBar;

    private Interpolator decelerateInterpolator;
    private RotateAnimation rotateAnimation;
    RotateAnimation anim;

    public CircularLoadingAnimationView(final Context context) {
        super(context);
    }

    public CircularLoadingAnimationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularLoadingAnimationView(final Context context, final AttributeSet attrs,
                                        final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {
        decelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);
        // Rotates from 0 to 360 degrees around the view's centre, since both pivots are half of
        // its own size.
        rotateAnimation = new RotateAnimation(
                0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        // With factor 1.5 each turn starts fast and slows toward its end; the turn repeats
        // forever, at 3500 ms each.
        rotateAnimation.setInterpolator(decelerateInterpolator);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(3500);
        // Clearing first drops any animation left from an earlier init() call.
        ivProgressCircle.clearAnimation();
        ivProgressCircle.startAnimation(rotateAnimation);
    }

    public void setIcon(final int resId) {
        ivIcon.setImageResource(resId);
    }

    /**
     * Requires init() to have run, or rotateAnimation is null.
     */
    public void stopAnimation() {
        rotateAnimation.cancel();
        rotateAnimation.reset();
    }

}
