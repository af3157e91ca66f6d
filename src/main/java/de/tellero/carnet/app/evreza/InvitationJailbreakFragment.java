/*
 * Shows an empty-state screen with the jailbreak image and texts, and titles the toolbar by the
 * invitation type. The type defaults to a secondary-user invitation. Every toolbar configuration
 * posted here carries a cancel button that posts a UserInvitation.CancelEvent.
 */
package de.tellero.carnet.app.evreza;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.InvitationType;
import de.tellero.carnet.app.base.EmptyStateViewFragment;
import de.tellero.carnet.app.evreza.events.UserInvitation;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public class InvitationJailbreakFragment extends EmptyStateViewFragment {

    /**
     * This default applies when the arguments carry no invitationType; the subclass overwrites it
     * in onCreate otherwise.
     */
    InvitationType invitationType = InvitationType.SECONDARY_USER;

    public static final String TAG = "InvitationJailbreakFragment";


    /**
     * Needs genericsEmptyStateView to be bound first; the subclass calls this at the end of
     * onViewChanged.
     */
    final void initInvitationJailbreakFragment() {
        genericsEmptyStateView.setImageViewResource(R.drawable.icn_jailbreak_c02);
        genericsEmptyStateView.setHeadlineTextView(R.string.Jailbreak_FirstUsage_AND);
        genericsEmptyStateView.setContentClickableTextView(R.string.Jailbreak_Desc_SPIN_AND);
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent();
        switch (invitationType) {
            case DIGITAL_KEY:
                event.showTitle(getString(R.string.DKY_Topbar_Create));
                break;
            case SECONDARY_USER:
                event.showTitle(getString(R.string.SU_Topbar_Title_SUInvitation));
                break;
            // Other invitation types get no title but still get the cancel button below.
            default:
                break;
        }
        event.showCancelButton(new UserInvitation.CancelEvent());
        EventBus.getDefault().post(event);
    }
}
