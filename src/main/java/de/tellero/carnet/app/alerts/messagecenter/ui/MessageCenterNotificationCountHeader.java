/*
 * Count header for the message center that turns the inherited edit button into a visible delete
 * button. The button is enabled in every state except syncing. Pressing it posts a
 * ShowDeleteAlertDialogEvent on the default EventBus, and bind passes the message-specific texts
 * to the parent.
 */
package de.tellero.carnet.app.alerts.messagecenter.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.ui.AlertNotificationCountHeader;
import de.tellero.carnet.app.alerts.messagecenter.events.ShowDeleteAlertDialogEvent;

import org.greenrobot.eventbus.EventBus;

public class MessageCenterNotificationCountHeader extends AlertNotificationCountHeader {

    View bottomDivider;

    public MessageCenterNotificationCountHeader(Context context) {
        super(context);
    }

    /**
     * Requires bottomDivider and btnEdit to be assigned, so it must run after the child views have
     * been looked up.
     */
    final void setupViews() {
        bottomDivider.setVisibility(View.VISIBLE);
        btnEdit.setText(R.string.MC_BTN_Delete);
        btnEdit.setVisibility(View.VISIBLE);
    }

    public static void onEditMessageCenterButtonClick() {
        EventBus.getDefault().post(new ShowDeleteAlertDialogEvent());
    }

    @Override
    public final void showNotificationCountLayout() {
        super.showNotificationCountLayout();
        btnEdit.setEnabled(true);
    }

    @Override
    public final void showPleaseSyncStateLayout() {
        super.showPleaseSyncStateLayout();
        btnEdit.setEnabled(true);
    }

    /**
     * The button is disabled only while syncing; the two other states enable it again.
     */
    @Override
    public final void showSyncingStateLayout() {
        super.showSyncingStateLayout();
        btnEdit.setEnabled(false);
    }

    /**
     * Supplies the message-center resources to the inherited bind, which decides how the count
     * selects between them.
     */
    public final void bind(int numberOfAlerts) {
        bind(numberOfAlerts, R.string.MC_Text_No_Messages, R.plurals.MC_Text);
    }
}
