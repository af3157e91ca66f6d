/*
 * Animator listener that passes the view's notification container to its
 * InAppNotificationManager's clearAllNotificationsAndRemoveViews, both when the animation ends and
 * when it is cancelled.
 */
package de.tellero.carnet.app.notification.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ClearAllAnimationListener extends AnimatorListenerAdapter {
    final InAppNotificationView view;

    ClearAllAnimationListener(InAppNotificationView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        view.inAppNotificationManager.clearAllNotificationsAndRemoveViews(view.getNotificationContainer());
    }

    /**
     * Cancel repeats the end work, so the clear-all call still runs when the animation is
     * interrupted.
     */
    @Override
    public void onAnimationCancel(final Animator animation) {
        view.inAppNotificationManager.clearAllNotificationsAndRemoveViews(view.getNotificationContainer());
    }
}
