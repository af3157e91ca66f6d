/*
 * Updates a RefreshStepImageView on each frame of an integer-valued animation. The animated value
 * becomes the timer circle radius, and the elapsed play time decides how many step dots are shown.
 * Countdown events go to the default EventBus.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh.ui;

import android.animation.ValueAnimator;

import de.tellero.carnet.app.main.overview.pulltorefresh.event.PullToRefreshEvents;

import org.greenrobot.eventbus.EventBus;

final class TimerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RefreshStepImageView view;

    TimerUpdateListener(final RefreshStepImageView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires an integer-valued animator; any other value type would throw a
        // ClassCastException here.
        this.view.timerCircleRadius =
                (Integer) valueAnimator.getAnimatedValue();
        // One dot per 666 ms of play time: 700 ms gives 1 and 1400 ms gives 2, capped below at 3
        // so the countedDown index stays within 0 to 2.
        this.view.circlesToDraw =
                (int) valueAnimator.getCurrentPlayTime() / 666;
        if (this.view.circlesToDraw > 3) {
            this.view.circlesToDraw = 3;
        }
        //Send listener event about timer
        if (this.view.circlesToDraw == 3) {
            // Once three dots are reached, an event with 0 is posted on every later frame, not
            // just once.
            EventBus.getDefault().post(new PullToRefreshEvents.RefreshTimerEvent(0));
            this.view.invalidate();
            return;
        }
        // Traced: at 0 ms step 0 posts 2 - 0 = 2, at 666 ms step 1 posts 2, and at 1332 ms step 2
        // posts 2 - 1 = 1.
        if (!this.view.countedDown[this.view.circlesToDraw]) {
            this.view.countedDown[this.view.circlesToDraw] = true;
            EventBus.getDefault().post(
                    new PullToRefreshEvents.RefreshTimerEvent(2 - ((int) valueAnimator.getCurrentPlayTime() / 1000)));
        }
        this.view.invalidate();
    }
}
