/*
 * A RelativeLayout that displays one notification view at a time. show fades out the previous
 * view, builds a new InAppNotificationView, appends it as the last child so it draws above the
 * others, and runs the requested entry animation. createNotificationView sets the view's
 * ExpandableTextView fonts, styles, resolved headline and message, and a five-line truncation. A
 * missing resource yields null, and show then stops without adding anything.
 */
package de.tellero.carnet.app.notification;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.notification.ui.ExpandableTextView;
import de.tellero.carnet.app.notification.ui.InAppNotificationView;
import de.tellero.carnet.app.notification.ui.InAppNotificationView_;
import de.tellero.carnet.app.utils.L;

/**
 * Container for In-App Notifications which is a RelativeLayout.
 * The notification view is added on top of its children.
 */
public class NotificationContainer extends RelativeLayout {

    /**
     * The view added most recently; show only fades the old one out and does not remove it from
     * the layout.
     */
    private InAppNotificationView notificationView;

    public NotificationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void show(InAppNotification inAppNotification, AnimationType animationType) {
        // fade out the previously shown notification view
        if (notificationView != null) {
            notificationView.fadeOut();
        }

        // The field is replaced even when creation fails, so after a failure it is null and the
        // next show has nothing to fade out.
        this.notificationView = createNotificationView(inAppNotification);

        // notificationView was not created successfully
        if (notificationView == null) {
            return;
        }

        // As the last child it is drawn above the earlier children of the layout.
        this.addView(notificationView);
        switch (animationType) {
            case BOUNCE_IN:
                notificationView.bounceIn();
                break;
            case FADE_IN:
                notificationView.fadeIn();
                break;
            // AnimationType.NONE lands here: the view is added without animation and only an info
            // message is logged.
            default:
                L.i("AnimationType not defined in NotificationContainer");
        }
    }

    private InAppNotificationView createNotificationView(InAppNotification inAppNotification) {
        InAppNotificationView result = null;

        // Only Resources.NotFoundException is caught; any other exception propagates to the caller
        // of show.
        try {
            result = InAppNotificationView_.build(getContext());
            result.inAppNotification = inAppNotification;
            result.tvExpandable.setMessageFont(ResourcesCompat.getFont(result.getContext(), R.font.seatbcn_regular));
            result.tvExpandable.setHeaderFont(ResourcesCompat.getFont(result.getContext(), R.font.seatbcn_medium));
            result.tvExpandable.setMessageStyle(R.style.inAppNotificationMessage);
            result.tvExpandable.setHeaderStyle(R.style.inAppNotificationHeader);
            ExpandableTextView tvExpandable = result.tvExpandable;
            tvExpandable.maximumNumberOfLines = 5;
            tvExpandable.showExpandButton = true;
            tvExpandable.inAppNotification = inAppNotification;
            tvExpandable.expanded = false;
            tvExpandable.messageTxt = inAppNotification.getRawMessage(tvExpandable.getContext());
            tvExpandable.headerTxt = inAppNotification.getRawHeadline(tvExpandable.getContext());
            // Headline and message joined by a blank line, e.g. "Title" and "Body" give
            // "Title\n\nBody".
            tvExpandable.completeTxt = tvExpandable.headerTxt + "\n\n" + tvExpandable.messageTxt;
            tvExpandable.applyStyle(tvExpandable.completeTxt, tvExpandable.messageTxt, tvExpandable.messageTxt);
            tvExpandable.applyMessageClickableSpans(inAppNotification);
            // Five lines matches maximumNumberOfLines set above.
            tvExpandable.performTruncate(5, true);
            // reduced text size for the notification text
            result.tvExpandable.setTextSize(14.0f);
        } catch (Resources.NotFoundException e) {
            L.e("Error while creating in app notification", e);
            return null;
        }

        return result;
    }

}
