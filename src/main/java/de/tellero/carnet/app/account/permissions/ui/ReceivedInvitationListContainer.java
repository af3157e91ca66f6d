/*
 * Fills a vertical list with rows for received invitations and received permissions, then hides
 * the whole container when no row was added. Each call clears the list and rebuilds it from the
 * current data of the invitation manager and the EvreZa manager. Both the managers and
 * invitationListContainer are package-private fields that the subclass assigns, so bindList only
 * works after that subclass has inflated.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitationStatus;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;

import java.util.Collection;
import java.util.List;

public class ReceivedInvitationListContainer
    extends LinearLayout
{

    ViewGroup invitationListContainer;
    InvitationManager invitationManager;
    EvreZaManager5 evreZaUiManager;

    public ReceivedInvitationListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Rebuilds the list from scratch each time, so calling it repeatedly does not stack old rows.
     * The current enabled state of this container is copied to every row.
     */
    public final void bindList(boolean showMenuButton) {
        List<SecondaryUserInvitation> receivedInvitations = invitationManager.getUserInvitations().getReceivedInvitations();
        Collection<MobileKeyElement> receivedPermissions = evreZaUiManager.getReceivedPermissions();

        invitationListContainer.removeAllViews();
        boolean enabled = isEnabled();
        int invitationCount = 0;

        for (SecondaryUserInvitation invitation : receivedInvitations) {
            // Confirmed invitations get no row; only invitations in any other status appear.
            if (invitation.getStatus() == SecondaryUserInvitationStatus.CONFIRMED) {
                continue;
            }
            ReceivedInvitationItem receivedInvitationItem = ReceivedInvitationItem_.build(getContext());
            receivedInvitationItem.bind(enabled, invitation);
            receivedInvitationItem.showMoreButtons(showMenuButton);
            invitationListContainer.addView(receivedInvitationItem);
            ++invitationCount;
        }

        for (MobileKeyElement receivedPermission : receivedPermissions) {
            // Permissions for a VIN that is not among the user's vehicles are skipped.
            if (evreZaUiManager.getVehicleMetadata(receivedPermission.getVin()) == null) {
                continue;
            }
            ReceivedInvitationItem receivedInvitationItem = ReceivedInvitationItem_.build(getContext());
            receivedInvitationItem.bind(enabled, receivedPermission);
            receivedInvitationItem.showMoreButtons(showMenuButton);
            receivedInvitationItem.setEnabled(enabled);
            invitationListContainer.addView(receivedInvitationItem);
            ++invitationCount;
        }

        // display container or not
        if (invitationCount == 0) {
            this.setVisibility(View.GONE);
        } else {
            ((BaseInvitationItemView) invitationListContainer.getChildAt(invitationCount - 1)).indentDivider();
            this.setVisibility(View.VISIBLE);
        }
    }
}
