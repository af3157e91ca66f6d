/*
 * A vertical container that rebuilds the list of sent invitations on each bindList call. It clears
 * the inner container and adds one SentInvitationItem per listed secondary-user invitation and per
 * mobile-key grant. Then it hides itself if nothing was added, or indents the last row's divider
 * otherwise. The managers and invitationListContainer must be assigned before bindList, as
 * SentInvitationListContainer_ does.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitationStatus;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;

import java.util.Collection;

public class SentInvitationListContainer extends LinearLayout {

    InvitationManager invitationManager;
    EvreZaManager5 evreZaUiManager;
    ViewGroup invitationListContainer;

    public SentInvitationListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * disableExecution goes to each row's showMoreButtons; the enabled flag is this container's
     * own state at call time, captured once.
     */
    public final void bindList(boolean disableExecution) {

        Collection<SecondaryUserInvitation> secondaryUserInvitations =
                invitationManager.getUserInvitations().getSentInvitations();

        Collection<MobileKeyElement> evreZaInvitations = evreZaUiManager.getSentPermissions();
        int visibilityAggregate = 0;

        invitationListContainer.removeAllViews();
        final boolean enabled = isEnabled();

        for (SecondaryUserInvitation invitation : secondaryUserInvitations) {
            // Invitations that are already confirmed are left out of the list.
            if (invitation.getStatus() != SecondaryUserInvitationStatus.CONFIRMED) {
                SentInvitationItem dkyInvitationView = SentInvitationItem_.build(this.getContext());
                dkyInvitationView.bind(enabled, invitation);
                dkyInvitationView.showMoreButtons(disableExecution);
                invitationListContainer.addView(dkyInvitationView);
                visibilityAggregate++;
            }
        }
        for (MobileKeyElement dkyInvitation : evreZaInvitations) {
            // Key grants for a VIN that is not among the user's vehicles are skipped.
            if (evreZaUiManager.getVehicleMetadata(dkyInvitation.getVin()) != null) {
                SentInvitationItem dkyInvitationView = SentInvitationItem_.build(this.getContext());
                dkyInvitationView.bind(enabled, dkyInvitation);
                dkyInvitationView.showMoreButtons(disableExecution);
                // Key rows also get setEnabled here, while invitation rows set it themselves only
                // when ACCEPTED.
                dkyInvitationView.setEnabled(enabled);
                invitationListContainer.addView(dkyInvitationView);
                visibilityAggregate++;
            }
        }

        if (visibilityAggregate == 0) {
            setVisibility(GONE);
        } else {
            // The count equals the child count because the container was emptied first, so count
            // minus one is the last row. For example, three invitations with one CONFIRMED plus
            // one key with a known vehicle give 3 rows, and index 2 gets the indented divider.
            BaseInvitationItemView lastView = (BaseInvitationItemView) invitationListContainer.getChildAt(visibilityAggregate - 1);
            lastView.indentDivider();
            setVisibility(VISIBLE);
        }
    }
}
