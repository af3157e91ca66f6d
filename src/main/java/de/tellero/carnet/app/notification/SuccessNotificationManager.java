package de.tellero.carnet.app.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.tellero.carnet.app.notification.ui.SuccessNotificationView;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shows success messages one after another in the success banner of the main screen. A message
 * stays for DISPLAY_DURATION_MS unless swiped away; the next one follows once it is gone.
 */
public class SuccessNotificationManager {

    static final long DISPLAY_DURATION_MS = 3000L;

    Context context;

    /**
     * Set by the main screen once its views are bound; null while no screen shows the banner.
     */
    public SuccessNotificationView successNotificationView;

    private final Queue<Integer> pendingTextIds = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showing = false;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideNotification();
        }
    };

    /**
     * Queues the message; it is shown at once when no other message is up.
     */
    public void showSuccessNotification(int successNotificationTextId) {
        pendingTextIds.add(successNotificationTextId);
        if (!showing) {
            showNext();
        }
    }

    public void hideNotification() {
        handler.removeCallbacks(hideRunnable);
        if (successNotificationView != null) {
            successNotificationView.hide();
        }
        showing = false;
        checkIfSuccessNotificationQueueIsEmpty();
    }

    /**
     * Shows the next queued message, if any.
     */
    public void checkIfSuccessNotificationQueueIsEmpty() {
        if (!showing && !pendingTextIds.isEmpty()) {
            showNext();
        }
    }

    public void clearAllNotifications() {
        pendingTextIds.clear();
        handler.removeCallbacks(hideRunnable);
        if (successNotificationView != null) {
            successNotificationView.hide();
        }
        showing = false;
    }

    private void showNext() {
        if (successNotificationView == null) {
            return;
        }
        Integer textId = pendingTextIds.poll();
        if (textId == null) {
            return;
        }
        showing = true;
        successNotificationView.show(context.getString(textId));
        handler.postDelayed(hideRunnable, DISPLAY_DURATION_MS);
    }
}
