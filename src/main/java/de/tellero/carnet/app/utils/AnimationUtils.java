/*
 * Builds animations for views and starts most of them: fade in and fade out AlphaAnimations,
 * ViewPropertyAnimator moves of alpha and Y position, and a ValueAnimator that changes a view's
 * layout width frame by frame. Most of them share the standard 400 ms duration; the fade-out
 * helper uses 500 ms.
 */
package de.tellero.carnet.app.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

public class AnimationUtils {

    /**
     * Default duration in milliseconds for these helpers; animateFadeOut uses its own 500 ms.
     */
    public static final int ANIMATION_STANDARD_DURATION = 400;

    public static AlphaAnimation getFadeInAnimation(int duration) {
        final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(duration);
        // fillAfter keeps the view fully opaque once the animation ends.
        anim.setFillAfter(true);
        return anim;
    }

    public static AlphaAnimation getFadeOutAnimation(int duration) {
        final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(duration);
        // Without fillAfter the view returns to its prior look when the fade ends, so the caller
        // must hide it if it should stay invisible.
        anim.setFillAfter(false);
        return anim;
    }

    public static void animateViewAlphaTo(final View viewToAnimate, final float newAlpha) {
        viewToAnimate.animate()
                .alpha(newAlpha)
                .setDuration(ANIMATION_STANDARD_DURATION)
                .start();
    }

    /**
     * Moves the view with no action at the end.
     */
    public static void animateViewYPositionTo(final View viewToAnimate, final int newY) {
        animateViewYPositionTo(viewToAnimate, newY, null);
    }

    /**
     * The decelerate interpolator makes the movement start fast and slow down toward newY.
     */
    public static void animateViewYPositionTo(final View viewToAnimate, final int newY, @Nullable final Runnable endAction) {
        viewToAnimate.animate()
                .y(newY)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(ANIMATION_STANDARD_DURATION)
                .withEndAction(endAction)
                .start();
    }

    public static ValueAnimator animateViewWidthTo(final View viewToAnimate, final int newWidth) {
        // Starts at the current laid-out width, so a view that has not been measured yet starts
        // from 0; for example, 100 to 300 passes through widths like 250 and reaches 300 after 400
        // ms.
        final ValueAnimator animator = ValueAnimator.ofInt(viewToAnimate.getWidth(), newWidth);
        animator.setDuration(ANIMATION_STANDARD_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Each frame writes the width into the layout params and requests a new layout,
                // because the width is applied only on the next layout pass.
                viewToAnimate.getLayoutParams().width = (int) animation.getAnimatedValue();
                viewToAnimate.requestLayout();
            }
        });
        animator.start();
        // The running animator is returned so that callers can cancel it or add listeners.
        return animator;
    }

    public static void animateFadeOut(final View view, final AnimatorListenerAdapter animatorListenerAdapter) {
        // No start() call is needed, because a ViewPropertyAnimator starts by itself on the next
        // frame; the view also returns to translationY 0 while it fades out.
        view.animate().translationY(0).alpha(0f).setDuration(500).setListener(animatorListenerAdapter);
    }
}
