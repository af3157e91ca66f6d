/*
 * Bottom-pinned notification card that shows an ExpandableTextView with expand, close and
 * close-all controls and runs its entry, exit and swipe animations. As the text view's listener it
 * shows or hides the expand icon, and it slides itself out when a clickable phrase is tapped. Each
 * dismissal here, whether a slide, a swipe past a third of the card width or a fade, ends in a
 * listener from getAnimationListener that removes the card from its NotificationContainer parent,
 * first telling the InAppNotificationManager except for the fade. Touches are intercepted once
 * horizontal motion passes touchSlop, and onTouchEvent then drags translationX until release
 * chooses dismissal or snap-back.
 */
package de.tellero.carnet.app.notification.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import de.tellero.carnet.app.notification.InAppNotificationManager;
import de.tellero.carnet.app.notification.NotificationContainer;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;

public class InAppNotificationView extends RelativeLayout implements ExpandableTextView.OnExpandableTextViewListener {

    static final String TAG = "InAppNotificationView";

    public ExpandableTextView tvExpandable;

    ImageView ivExpandButton;

    ImageButton btnClose;

    TextView btnCLoseAll;

    /**
     * ClearAllAnimationListener reads this field directly; the swipe and slide dismissals also
     * report to it.
     */
    InAppNotificationManager inAppNotificationManager;

    public InAppNotification inAppNotification;

    /**
     * Grows the card once. If the text can expand, the height change is the text's expanded minus
     * collapsed height, and a 300 ms SlideAnimation runs from the current height to that height
     * plus the change. Example: height 300, collapsed 80 and expanded 200 give a change of 120 and
     * yTo 420. isExpanded is set even when the text could not expand, so later calls do nothing.
     */
    final void tvExpandable() {
        if (!isExpanded) {
            final ExpandableTextView exp = tvExpandable;
            int heightChange = 0;
            if (tvExpandable.canExpand()) {
                final int collapsedHeight = exp.measureCollapsedHeight();
                final int expandedHeight = exp.measureExpandedHeight();
                heightChange = expandedHeight - collapsedHeight;
                tvExpandable.expand(true);
            }
            final int yFrom = 0;
            int yTo = yFrom + getHeight() + heightChange;

            SlideAnimation slideAnimation = new SlideAnimation(this, getHeight(), yTo);
            slideAnimation.setDuration(300);
            startAnimation(slideAnimation);
            isExpanded = true;
        }
    }

    /**
     * Shows either the close-all or the single close button and re-lays the text with 4 lines next
     * to close-all, 5 otherwise. setText collapses the text, so a text that was expanded is
     * expanded again without animation. With no notification or an empty headline, the text is
     * left as it is.
     */
    final void showCloseAllButton(boolean visible) {
        String headline = inAppNotification != null ? inAppNotification.getRawHeadline(getContext()) : "";
        String message = inAppNotification != null ? inAppNotification.getRawMessage(getContext()) : "";
        if (visible) {
            btnCLoseAll.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.GONE);
            if (headline.length() > 0) {
                boolean expanded = tvExpandable.expanded;
                tvExpandable.setText(headline, message, 4);
                if (expanded) {
                    tvExpandable.expand(false);
                }
            }
        } else {
            if (headline.length() > 0) {
                boolean expanded = tvExpandable.expanded;
                tvExpandable.setText(headline, message, 5);
                if (expanded) {
                    tvExpandable.expand(false);
                }
            }
            btnClose.setVisibility(View.VISIBLE);
            btnCLoseAll.setVisibility(View.GONE);
        }
    }

    public InAppNotificationView(final Context context) {
        super(context);

        // Fixed 118 dp card with 10 dp margins on all sides, pinned to the parent's bottom and
        // shifted 5 dp down.
        final int HEIGHT = (int) LayoutUtils.convertDPToPixel(getContext(), 118);
        final int MARGINS = (int) LayoutUtils.convertDPToPixel(getContext(), 10);
        final int TOP_PADDING = (int) LayoutUtils.convertDPToPixel(getContext(), 5);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEIGHT);
        layoutParams.setMargins(MARGINS, MARGINS, MARGINS, MARGINS);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        setLayoutParams(layoutParams);
        setTranslationY(TOP_PADDING);
    }

    @Override
    public void showExpandButton(boolean show) {
        if (show) {
            ivExpandButton.setVisibility(VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the icon's space in the layout.
            ivExpandButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void textResourceClicked() {
        // Tapping a clickable phrase dismisses the card with a left slide that notifies the
        // manager.
        slideOut();
    }

    /**
     * Fades to transparent in 300 ms, then removes the view without notifying the manager.
     */
    public void fadeOut() {
        ObjectAnimator animFadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animFadeOut.setDuration(300);
        animFadeOut.setInterpolator(new AccelerateInterpolator());
        animFadeOut.addListener(getAnimationListener(false));
        animFadeOut.start();
    }

    public void fadeIn() {
        ObjectAnimator animFadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animFadeIn.setDuration(300);
        animFadeIn.setInterpolator(new AccelerateInterpolator());
        animFadeIn.start();
    }

    public void bounceIn() {
        // Rises 24 dp and returns to 0 over one second, with the bounce interpolator shaping the
        // settle.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, -(int) LayoutUtils.convertDPToPixel(getContext(), 24), 0f);
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new BounceInterpolator());
        objectAnimator.start();
    }


    void slideOut() {
        // Slides left off the screen and reports the dismissal to the manager.
        slideOut(getAnimationListener(true));
    }

    void slideOut(final AnimatorListenerAdapter animationListenerAdapter) {
        // Ends at minus the display width, moving the card past the left edge.
        ObjectAnimator objectAnimator = getTranslationXObjectAnimator(animationListenerAdapter, 0f, -AndroidUtils.getDisplayWidth(InAppNotificationView.this.getContext()));

        objectAnimator.start();
    }

    /**
     * End and cancel share the same work, which runs only once, so the view is removed even when
     * the animation is cancelled. With notifyManager, the dismissal is reported first, even when
     * the container is null.
     */
    private AnimatorListenerAdapter getAnimationListener(final boolean notifyManager) {
        return new AnimatorListenerAdapter() {
            // Per listener; each dismissal builds a new listener, so the flag only guards the end
            // and cancel calls of one animation.
            private boolean handled;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (handled) {
                    return;
                }
                handled = true;
                final NotificationContainer notificationContainer = getNotificationContainer();
                if (notifyManager) {
                    inAppNotificationManager.notificationDismissed(notificationContainer);
                }
                if (notificationContainer != null) {
                    notificationContainer.removeView(InAppNotificationView.this);
                } else {
                    L.d("Notification container is null");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (handled) {
                    return;
                }
                handled = true;
                final NotificationContainer notificationContainer = getNotificationContainer();
                if (notifyManager) {
                    inAppNotificationManager.notificationDismissed(notificationContainer);
                }
                if (notificationContainer != null) {
                    notificationContainer.removeView(InAppNotificationView.this);
                } else {
                    L.d("Notification container is null");
                }
            }
        };
    }

    private boolean isDragging = false;
    /**
     * Pointer x at ACTION_DOWN, in this view's coordinates; drags are measured from it.
     */
    private float initialMotionX;
    /**
     * Horizontal distance in pixels that a move must exceed before a drag starts.
     */
    int touchSlop;
    /**
     * Set by tvExpandable() and not cleared in this class.
     */
    private boolean isExpanded;

    /**
     * Returns true once a move drifts more than touchSlop horizontally from the down point, which
     * takes the gesture from the children and sends the rest to onTouchEvent. Example: touchSlop
     * 16, down at x 100 and a move to 120 give 20, which exceeds 16 and starts a drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down with extra pointers keeps the earlier start point and drag state.
                boolean hasNoMoreThanOnePointer = event.getPointerCount() <= 1;
                if (hasNoMoreThanOnePointer) {
                    setDragging(false);
                    float x = event.getX(0);
                    if ((int) x == -1) {
                        return false;
                    }
                    initialMotionX = x;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX(0);
                if ((int) x == -1) {
                    return false;
                }
                float xDiff = Math.abs(x - initialMotionX);

                if (xDiff > touchSlop && !isDragging) {
                    setDragging(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setDragging(false);
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a drag is handled here; otherwise the default RelativeLayout handling applies.
        if (!isDragging) {
            return super.onTouchEvent(event);
        }

        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int pointer = event.findPointerIndex(event.getPointerId(0));
                if (pointer < 0) {
                    return false;
                }
                float x = event.getX(event.findPointerIndex(event.getPointerId(0)));
                // Adds the pointer's offset from the down point to the current translation.
                // Example: down at 100 and pointer at 130 add 30 px.
                setTranslationX(getTranslationX() + x - initialMotionX);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A third of the card width decides the outcome on release. Example: width 900
                // gives 297; translation 320 slides right to the display width, -320 slides left
                // to minus the display width and the card width, and 100 returns to 0.
                float lowerTresh = getWidth() * 0.33f;
                ObjectAnimator objectAnimator;
                if (getTranslationX() > lowerTresh) {
                    AnimatorListenerAdapter animationListenerAdapter = getAnimationListener(true);
                    int displayWidth = AndroidUtils.getDisplayWidth(InAppNotificationView.this.getContext());
                    objectAnimator = getTranslationXObjectAnimator(animationListenerAdapter, getTranslationX(), displayWidth);
                    objectAnimator.start();
                } else if (getTranslationX() < -lowerTresh) {
                    AnimatorListenerAdapter animationListenerAdapter = getAnimationListener(true);
                    int displayWidth = AndroidUtils.getDisplayWidth(InAppNotificationView.this.getContext());
                    objectAnimator = getTranslationXObjectAnimator(animationListenerAdapter, getTranslationX(), -displayWidth - getWidth());
                    objectAnimator.start();
                } else {
                    // An animator from 0 to 0 with an empty listener puts translationX back to 0,
                    // so the card snaps back and stays attached.
                    objectAnimator = getTranslationXObjectAnimator(new AnimatorListenerAdapter() {
                    }, 0, 0);
                    objectAnimator.start();
                }
                break;
            default:
                // Other actions are consumed so that the gesture keeps coming to this view.
                return true;
        }
        return false;
    }

    /**
     * requestDisallowInterceptTouchEvent passes the flag up to the ancestors, asking them to leave
     * the gesture to this view while dragging and letting them intercept again afterwards.
     */
    private void setDragging(boolean state) {
        isDragging = state;
        this.requestDisallowInterceptTouchEvent(state);
    }

    /**
     * Shared by every horizontal animation: 300 ms, accelerating, with the given listener
     * attached.
     */
    private ObjectAnimator getTranslationXObjectAnimator(AnimatorListenerAdapter animatorListenerAdapter, float startPoint, float endPoint) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationX", startPoint, endPoint);
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(animatorListenerAdapter);
        return objectAnimator;
    }


    /**
     * The parent must be a NotificationContainer or null; null means the view is already detached,
     * which the dismissal listeners allow for.
     */
    NotificationContainer getNotificationContainer() {
        return (NotificationContainer) getParent();
    }
}
