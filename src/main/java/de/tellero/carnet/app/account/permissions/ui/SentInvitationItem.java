/*
 * Renders one row for an invitation the current user has sent, either a secondary-user invitation
 * or a mobile-key grant, and builds that row's bottom-sheet options menu. Each row is filled by
 * one of the two bind overloads, which set the status, recipient line and icons for that kind.
 * onMoreOptionButtonClick then checks whichever of the inherited invitation and dkyInvitation
 * fields is non-null and offers entries that fit its status. Actions are carried out by posting
 * EventBus events or by calling the injected managers. The dependencies and noData are not set
 * here, so a subclass must assign them before bind or the menu runs.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionManager;
import de.tellero.carnet.app.account.permissions.events.ShowInvitationDetailsEvent;
import de.tellero.carnet.app.account.permissions.events.UserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitationStatus;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.menu.model.BottomSheetMenuEntryDefinition;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

import app.evreza.dialogs.KeyDialogs;

import org.greenrobot.eventbus.EventBus;

public class SentInvitationItem extends BaseInvitationItemView {

    /**
     * Used in the options menu to decide whether the add-secondary-user entry is offered, so it
     * must be set before onMoreOptionButtonClick runs.
     */
    PermissionManager permissionManager;
    /**
     * Placeholder recipient text for a key grant without a user name; it stays null unless a
     * subclass assigns it.
     */
    String noData;

    public SentInvitationItem(Context context) {
        super(context);
    }

    /**
     * Runs after super.bind in both overloads, so it is the last write to ivIconStart during
     * binding.
     */
    private void initUi() {
        ivIconStart.setImageResource(R.drawable.car_se316_formentor_fr_30);
    }

    @Override
    public final void bind(final boolean enabled, final SecondaryUserInvitation invitation) {

        // A null invitation returns before super.bind, so the row keeps whatever it showed before.
        if (invitation == null) {
            return;
        }

        super.bind(enabled, invitation);
        initUi();

        // The status text comes from the status enum in its sender form, resolved against this
        // view's context.
        tvStatus.setText(invitation.getStatus().getInvitationSenderStatusText(getContext()));
        // The recipient line is the invitee's e-mail formatted into the Overall_Label_To string.
        tvSubLabel.setText(stringFormatter.getString(R.string.Overall_Label_To, invitation.getInvitedUserEmail()));
        ivTypeIcon.setImageResource(R.drawable.icn_my_authorizations_c00);

        // Only ACCEPTED invitations get the inline action button. For other statuses this method
        // neither shows nor hides it, and only this branch sets the row's enabled state.
        if (invitation.getStatus() == SecondaryUserInvitationStatus.ACCEPTED) {
            llInvitationAction.bind(R.string.SU_Option_Confirm);
            llInvitationAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsManager.fireSumConfirmEvent();
                    // The listener reads the invitation field, not the parameter. It stores the
                    // field in invitationPendingForConfirm before posting the PIN-verification
                    // event, so the value is in place when the event goes out; this matches the
                    // Confirm menu entry.
                    invitationManager.invitationPendingForConfirm = SentInvitationItem.this.invitation;
                    EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(ServiceOperation.SUM_CONFIRM_INVITATION));
                }
            });
            llInvitationAction.setVisibility(View.VISIBLE);
            this.setEnabled(enabled);
        }
    }

    @Override
    public final void bind(final boolean enabled, final MobileKeyElement dkyInvitation) {
        // Same early return as the other overload: a null element leaves the row untouched.
        if (dkyInvitation == null) {
            return;
        }

        super.bind(enabled, dkyInvitation);
        initUi();

        // CONFIRMED shows DKY_Status_Pending and ACCEPTED shows
        // DKY_Status_AcceptPermissionProgress. Any other state leaves tvStatus as it was after
        // super.bind.
        if (dkyInvitation.getState() == MobileKeyElement.Status.CONFIRMED) {
            tvStatus.setText(getContext().getText(R.string.DKY_Status_Pending));
        } else if (dkyInvitation.getState() == MobileKeyElement.Status.ACCEPTED) {
            tvStatus.setText(getContext().getText(R.string.DKY_Status_AcceptPermissionProgress));
        }

        // This reads the dkyInvitation field rather than the parameter, so it relies on that field
        // already holding the element.
        String mkNutzerUserName = this.dkyInvitation.getMkNutzerUserName();

        // Both null and empty user names fall back to noData; for example, a name of "" puts the
        // noData text into the recipient line.
        if (TextUtils.isEmpty(mkNutzerUserName)) {
            mkNutzerUserName = noData;
        }

        tvSubLabel.setText(stringFormatter.getString(R.string.Overall_Label_To, mkNutzerUserName));
        ivTypeIcon.setImageResource(R.drawable.icn_evreza_c00);
    }

    @Override
    final void onMoreOptionButtonClick() {

        // Fetched once up front, but it only feeds getSubmenuTextStyle for the Confirm and
        // add-secondary-user entries; the other entries use a fixed grey text style.
        VehicleMetadata activeVehicleMetadata = accountManager.getCurrentUser().getActiveVehicleMetadata();

        BottomSheetMenu.Builder evreZaMenuBuilder = new BottomSheetMenu.Builder();
        // If both fields are set, the invitation's message becomes the title; a key row's title
        // comes from uiManager's display name for the key.
        evreZaMenuBuilder.title = invitation != null
                ? invitation.getInvitationMessage()
                : uiManager.getKeyDisplayName(dkyInvitation);

        // Entries are added in a fixed order. For example, an ACCEPTED invitation gives Confirm,
        // Revoke, Information; an INVITED one gives Revoke and Information; a REJECTED or EXCEEDED
        // one gives Delete and Information.
        if (invitation != null) {
            if (invitation.getStatus() == SecondaryUserInvitationStatus.ACCEPTED) {
                BottomSheetMenuEntryDefinition menuEntry = new BottomSheetMenuEntryDefinition(
                        stringFormatter.getString(R.string.SU_Option_Confirm),
                        R.drawable.icn_checkmark_c01,
                        getSubmenuTextStyle(activeVehicleMetadata),
                        new Runnable() {
                            @Override
                            public void run() {
                                analyticsManager.fireSumConfirmEvent();
                                invitationManager.invitationPendingForConfirm = invitation;
                                EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(
                                        ServiceOperation.SUM_CONFIRM_INVITATION));
                            }
                        });
                // Confirm follows the row's enabled state and switches to the alternative
                // checkmark icon when disabled; Revoke and Delete below set no enabled state.
                menuEntry.setEnabledStateAndDisabledIcon(isEnabled(), R.drawable.icn_checkmark_c02);
                evreZaMenuBuilder.addMenuItem(menuEntry);
            }

            // Revoking asks for confirmation first: only the dialog's Revoke button calls
            // removeInvitation, and Cancel just closes the dialog.
            if (invitation.getStatus() == SecondaryUserInvitationStatus.INVITED ||
                    invitation.getStatus() == SecondaryUserInvitationStatus.ACCEPTED) {
                evreZaMenuBuilder.addMenuItem(new BottomSheetMenuEntryDefinition(
                        stringFormatter.getString(R.string.SU_Option_Revoke),
                        R.drawable.icn_close_02_c01, R.style.type_05_grey800_text,
                        new Runnable() {
                            @Override
                            public void run() {
                                new ConfirmDialog.Builder(getContext())
                                        .setTitle(R.string.SU_Invitation_Popup_Title_Revoke)
                                        .setMessage(stringFormatter.getString(R.string.SU_Invitation_Popup_Text_Revoke,
                                                invitation.getInvitedUserEmail()))
                                        .addButton(R.string.SU_Invitation_Popup_BTN_Revoke, true, new Runnable() {
                                            @Override
                                            public void run() {
                                                invitationManager.removeInvitation(invitation);
                                            }
                                        })
                                        .addButton(R.string.Overall_BTN_Cancel)
                                        .show();
                            }
                        }));

            }

            // Unlike revoke, deleting a rejected or exceeded invitation has no confirmation step,
            // and it fires the remove analytics event before removing.
            if (invitation.getStatus() == SecondaryUserInvitationStatus.REJECTED ||
                    invitation.getStatus() == SecondaryUserInvitationStatus.EXCEEDED) {
                evreZaMenuBuilder.addMenuItem(new BottomSheetMenuEntryDefinition(
                        stringFormatter.getString(R.string.SU_Option_DeleteInvit),
                        R.drawable.icn_close_02_c01,
                        R.style.type_05_grey800_text,
                        new Runnable() {
                            @Override
                            public void run() {
                                analyticsManager.fireSumRemoveEvent();
                                invitationManager.removeInvitation(invitation);
                            }
                        }));
            }
        }

        // This flag is decided inside the key branch, but the entry is added only after
        // Information, so it ends up last in the menu.
        boolean addSecondaryUserMenuEntry = false;
        if (dkyInvitation != null) {
            if (dkyInvitation.getState() == MobileKeyElement.Status.CONFIRMED ||
                    dkyInvitation.getState() == MobileKeyElement.Status.ACCEPTED) {
                evreZaMenuBuilder.addMenuItem(new BottomSheetMenuEntryDefinition(
                        stringFormatter.getString(R.string.DKY_Status_InvitationRevoke),
                        R.drawable.icn_close_02_c01, R.style.type_05_grey800_text,
                        new Runnable() {
                            @Override
                            public void run() {
                                // In demo mode, revoke only shows the demo notice; otherwise the
                                // user must accept a confirmation dialog before
                                // disableMobileKeyAction runs.
                                if (demonstrator.isInDemoMode()) {
                                    KeyDialogs.showDemoModeNotification();
                                } else {
                                    new ConfirmDialog.Builder(getContext())
                                            .setTitle(getContext().getString(R.string.DKY_Header_Revoke))
                                            .setMessage(stringFormatter.getString(R.string.DKY_DeleteInvitation_Content))
                                            .addButton(R.string.DKY_BTN_Revoke, true, new Runnable() {
                                                @Override
                                                public void run() {
                                                    evreZaManager.disableMobileKeyAction(dkyInvitation);
                                                }
                                            })
                                            .addButton(R.string.Overall_BTN_Cancel, false)
                                            .show();
                                }
                            }
                        }));
            }
            // add secondary user entry - enabled/disabled
            boolean evrezaOwnedByCurrentUser = uiManager.isOwnedByCurrentUser(dkyInvitation);
            boolean isCurrentUserSecondaryUser = permissionManager.isSecondaryUser(dkyInvitation.getMkNutzerPortalId());

            // Offered only when the key is not owned by the current user and permissionManager
            // does not report the key user's portal id as a secondary user; an owned key never
            // gets the entry.
            if (!evrezaOwnedByCurrentUser && !isCurrentUserSecondaryUser) {
                addSecondaryUserMenuEntry = true;
            }
        }

        // Information is always present. Without an invitation it reads dkyInvitation, when that
        // one has been bound.
        evreZaMenuBuilder.addMenuItem(new BottomSheetMenuEntryDefinition(
                stringFormatter.getString(R.string.SU_Option_Information),
                R.drawable.icn_info_c01, R.style.type_05_grey800_text,
                new Runnable() {
                    @Override
                    public void run() {
                        // The target is chosen at click time and the invitation takes priority; a
                        // key opens its information by its permission VIN id.
                        if (invitation != null) {
                            EventBus.getDefault().post(new ShowInvitationDetailsEvent(false, invitation));
                        } else if (dkyInvitation != null) {
                            EventBus.getDefault().post(new EvreZaEvents.ShowMobileKeyInformation(dkyInvitation.getPermissionVinId()));
                        }
                    }
                }));

        if (addSecondaryUserMenuEntry) {
            final BottomSheetMenuEntryDefinition definition = new BottomSheetMenuEntryDefinition(
                    stringFormatter.getString(R.string.DKY_BTN_AddSecondaryUser),
                    R.drawable.icn_my_authorizations_c01, getSubmenuTextStyle(activeVehicleMetadata),
                    new Runnable() {
                        @Override
                        public void run() {
                            // Demo mode again stops at the notice; otherwise the search-user event
                            // is posted carrying the key user's name.
                            if (demonstrator.isInDemoMode()) {
                                KeyDialogs.showDemoModeNotification();
                            } else {
                                EventBus.getDefault().post(
                                        new UserInvitation.EnterSearchUserEvent(dkyInvitation.getMkNutzerUserName()));
                            }
                        }
                    });
            // Like Confirm, this entry follows the row's enabled state and shows the alternative
            // icon when disabled.
            definition.setEnabledStateAndDisabledIcon(isEnabled(), R.drawable.icn_my_authorizations_c02);
            evreZaMenuBuilder.addMenuItem(definition);
        }

        // The sheet opens on every tap, and because the Information entry is always added it is
        // never empty.
        evreZaMenuBuilder.show();
    }
}
