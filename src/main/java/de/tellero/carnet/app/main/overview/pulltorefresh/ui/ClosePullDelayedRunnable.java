/*
 * After the delay, this runnable animates the container's content back to offset zero over 700 ms,
 * unless the user has started touching or dragging in the meantime.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh.ui;

final class ClosePullDelayedRunnable implements Runnable {

    final ClosePullAnimationListener listener;

    ClosePullDelayedRunnable(
            final ClosePullAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // If the user has touched or started dragging since the animation ended, the close is
        // skipped so the content does not snap back away from the finger.
        if (!listener.container.isTouchIntercepted && !listener.container.isDragging) {
            listener.container.animateOffsetToPosition(
                    listener.container.closePullViewAnimation,
                    700
            );
        }
    }
}
