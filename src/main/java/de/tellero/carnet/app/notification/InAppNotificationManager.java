/*
 * Keeps a stack of in-app notifications, newest first, and mirrors its top entry into a
 * NotificationContainer. Adding a notification pushes it, moving any equal entry to the top, and
 * shows it with a bounce. Dismissing pops the top and fades in the next one. An empty stack
 * removes every notification view. currentInAppNotification records the entry last handed to the
 * container, and show compares it by reference with the top to decide whether to animate. The
 * stack is created in init, so init must run before any other method.
 */
package de.tellero.carnet.app.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.notification.ui.InAppNotificationView;
import de.tellero.carnet.app.tutorial.TutorialManager;
import de.tellero.carnet.app.utils.L;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * This class is responsible for showing InAppNotifications
 */
@EBean
public class InAppNotificationManager {

    private static final String CONTAINER_NOT_NULL_LOG = "notificationContainer must not be null";

    @Bean
    TutorialManager tutorialManager;
    @RootContext
    Context context;
    /**
     * The head of the deque is the top that peek returns; the weakly consistent iterator of
     * LinkedBlockingDeque lets addNotification remove entries while it loops without a
     * ConcurrentModificationException.
     */
    private BlockingDeque<InAppNotification> notificationStack;
    /**
     * Null means no notification is shown; compared by reference, not by equals.
     */
    private InAppNotification currentInAppNotification;

    @AfterInject
    void init() {
        notificationStack = new LinkedBlockingDeque<>();
    }

    public void showInitialState(NotificationContainer notificationContainer) {
        show(notificationContainer, AnimationType.NONE);
    }

    /**
     * Even when the top is already current, the container receives a fresh view for it, only
     * without animation.
     */
    public void show(NotificationContainer notificationContainer, AnimationType animationType) {
        if (notificationContainer == null) {
            L.w(CONTAINER_NOT_NULL_LOG);
            return;
        }

        if (clearIfEmptyNotificationStack(notificationContainer)) {
            return;
        }

        InAppNotification topMostInAppNotification = notificationStack.peek();

        // Example: add A, then add B; B is the top and is not current A, so B bounces in and
        // becomes current; dismissing pops B, A is the top and differs from B, so A fades in.
        if (!isCurrent(topMostInAppNotification)) {
            notificationContainer.show(topMostInAppNotification, animationType);
            currentInAppNotification = topMostInAppNotification;
        } else {
            notificationContainer.show(currentInAppNotification, AnimationType.NONE);
        }
    }

    public boolean isNoMessageShown() {
        return currentInAppNotification == null;
    }

    public boolean isNoMessageAvailable() {
        return notificationStack.isEmpty();
    }

    public void showNotification(InAppNotification inAppNotification, NotificationContainer notificationContainer) {
        if (notificationContainer == null) {
            L.w(CONTAINER_NOT_NULL_LOG);
            return;
        }

        addNotification(inAppNotification);
        // Adding before showing ensures the new notification is the top that show picks up.
        show(notificationContainer, AnimationType.BOUNCE_IN);
        L.d("notification stack count after add:%s", notificationStack.size());
    }

    public void notificationDismissed(NotificationContainer notificationContainer) {
        // pollFirst returns null on an empty stack, and show then clears the views; on a null
        // container show only logs, but the stack is already popped.
        notificationStack.pollFirst();
        show(notificationContainer, AnimationType.FADE_IN);
        L.d("notification stack count after remove:%s", notificationStack.size());
    }

    public void addNotification(InAppNotification inAppNotification) {
        L.d("Add notification to stack");
        // if this notification is already in the stack, remove it so it is added again on top
        for (InAppNotification stackNotification : notificationStack) {
            // Equality covers both resource ids, both parameter lists and watchRelated, so a
            // rebuilt notification with the same content counts as a duplicate.
            if (stackNotification.equals(inAppNotification))
                notificationStack.remove(stackNotification);
        }

        notificationStack.addFirst(inAppNotification);
    }

    public void clearAllNotificationsAndRemoveViews(NotificationContainer notificationContainer) {
        L.d("Clear all notifications");
        if (notificationContainer == null) {
            L.w(CONTAINER_NOT_NULL_LOG);
            return;
        }

        notificationStack.clear();
        currentInAppNotification = null;
        removeAllNotificationViews(notificationContainer);
    }

    /**
     * Unlike the method above, this leaves existing views in place; the next show call finds the
     * stack empty and removes them.
     */
    public void clearAllNotifications() {
        notificationStack.clear();
        currentInAppNotification = null;
    }

    private boolean clearIfEmptyNotificationStack(ViewGroup notificationContainer) {
        L.d("Clear if empty notification stack");
        if (notificationStack.isEmpty()) {
            currentInAppNotification = null;
            removeAllNotificationViews(notificationContainer);
            return true;
        } else {
            return false;
        }
    }

    private boolean isCurrent(InAppNotification topMostInAppNotification) {
        return currentInAppNotification == topMostInAppNotification;
    }

    /**
     * Removes only the notification views from the container; other children are kept.
     */
    private void removeAllNotificationViews(ViewGroup notificationContainer) {
        // Iterating backwards keeps the indices of unvisited children stable after removeViewAt;
        // children [X, N1, N2] remove N2 at 2, then N1 at 1, and keep X.
        for (int i = notificationContainer.getChildCount() - 1; i >= 0; i--) {
            View viewInContainer = notificationContainer.getChildAt(i);
            if (viewInContainer instanceof InAppNotificationView) {
                notificationContainer.removeViewAt(i);
            }
        }
    }
}
