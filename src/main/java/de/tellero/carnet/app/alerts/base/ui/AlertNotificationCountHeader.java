/*
 * Header above an alert list that switches between a notification-count headline and a syncing
 * state, and can show a clickable subline. afterViews must run after the view fields are assigned.
 * bind sets the headline text, and the show methods toggle which container is visible.
 */
package de.tellero.carnet.app.alerts.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.utils.StringFormatter;

public abstract class AlertNotificationCountHeader extends LinearLayout {

    protected LinearLayout syncStateContainer;
    protected LinearLayout notificationCounterContainer;
    protected StringFormatter stringFormatter;
    protected TextView headline;
    protected Button btnEdit;
    protected ClickableTextView ctvSubline;
    protected int paddingFromBottomInDp = 0;

    public AlertNotificationCountHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public final void afterViews() {
        // Only the bottom padding is replaced, converted from dp to pixels; the other three sides
        // keep their layout values. With the default of 0 the counter gets no bottom padding.
        notificationCounterContainer.setPadding(
                notificationCounterContainer.getPaddingLeft(),
                notificationCounterContainer.getPaddingTop(),
                notificationCounterContainer.getPaddingRight(),
                (int) LayoutUtils.convertDPToPixel(getContext(), paddingFromBottomInDp));
    }

    /**
     * @param notificationCount             The notification count to show in the headline
     * @param headlineWithoutMessagesTextId The headline resourceId to be shown when no alerts are available.
     * @param headlineTextId                The headline resourceId to be shown when there are alerts available
     */
    public final void bind(int notificationCount, int headlineWithoutMessagesTextId, int headlineTextId) {
        String headlineText;
        Resources resources = getResources();
        // A count of zero uses its own plain string. Otherwise the plural resource picks its form
        // by the count and also receives the count as the format argument, so 3 picks the form for
        // 3 and fills in 3.
        if (notificationCount == 0) {
            headlineText = resources.getString(headlineWithoutMessagesTextId);
        } else {
            headlineText = resources.getQuantityString(headlineTextId, notificationCount, notificationCount);
        }
        // Headline strings may hold HTML markup; API 24 and up use the overload with flags, and
        // older versions use the single-argument one.
        headline.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(headlineText, Html.FROM_HTML_MODE_COMPACT) :
                Html.fromHtml(headlineText));
    }

    public void showNotificationCountLayout() {
        notificationCounterContainer.setVisibility(VISIBLE);
        syncStateContainer.setVisibility(GONE);
    }

    /**
     * Shows the counter container, but with a fixed headline in place of the count, and keeps the
     * sync container hidden.
     */
    public void showPleaseSyncStateLayout() {
        notificationCounterContainer.setVisibility(VISIBLE);
        headline.setText(getResources().getText(R.string.VA_Text_OnChange));
        syncStateContainer.setVisibility(GONE);
    }

    /**
     * The inverse of showNotificationCountLayout: only the sync container is visible.
     */
    public void showSyncingStateLayout() {
        syncStateContainer.setVisibility(VISIBLE);
        notificationCounterContainer.setVisibility(GONE);
    }

    /**
     * Shows the sub headline with link to phone settings
     *
     * @param textTitle span handling clicks on the link
     */
    public final void showSubline(ClickableSpan textTitle) {
        // The link part of the text is clickable and routes taps to the given span.
        ctvSubline.setText(R.string.MC_Label_Push_Disabled, R.string.MC_Link_PhoneSettings, textTitle);
        ctvSubline.setVisibility(VISIBLE);
    }

    /**
     * Hides the subline
     */
    public final void hideSubline() {
        ctvSubline.setVisibility(GONE);
    }
}
