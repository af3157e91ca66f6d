/*
 * When an animation ends, this listener waits 500 ms and then posts a ClosePullDelayedRunnable,
 * which closes the pull view of the shared container.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh.ui;

import android.os.Handler;
import android.view.animation.Animation;

final class ClosePullAnimationListener implements Animation.AnimationListener {

    final PullToRefreshContainerView container;

    ClosePullAnimationListener(final PullToRefreshContainerView container) {
        this.container = container;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        final Handler handler = new Handler();
        // The Handler posts to the looper of the calling thread, and the runnable reads the
        // container's touch flags only at that later time.
        handler.postDelayed(new ClosePullDelayedRunnable(this), 500);
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }


    @Override
    public final void onAnimationRepeat(final Animation animation) {

    }
}
