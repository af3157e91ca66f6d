/*
 * Shows one invitation the user has received: either a secondary user invitation or a mobile key
 * invitation, depending on which bind overload was called. Each bind resets the row widgets, sets
 * the status text and, when the state allows it, shows an accept or create-now action. Accepting a
 * mobile key goes through onAcceptClicked. Demo mode stops it, and missing permissions route it
 * through checkPermissionsNeeded, which calls back into onAcceptClicked once the phone state
 * permission is granted. A required secure element reload parks the VIN, and the flow resumes in
 * onEvent. The row listens on EventBus only while attached, and its more-options menu repeats
 * these actions with reject or decline and information.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.Manifest;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.events.ShowInvitationDetailsEvent;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitationStatus;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.ui.EvreZaGrantPermissionDialog;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.menu.model.BottomSheetMenuEntryDefinition;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.permissions.model.PermissionRequest;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import app.evreza.dialogs.KeyDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceivedInvitationItem extends BaseInvitationItemView {
    private static boolean phonePermissionAsked;
    /**
     * This field is static, so a never-ask-again answer recorded by one row is seen by every other
     * row. Nothing in this class sets it back to false.
     */
    static boolean neverAskAgain;
    DataSyncManager dataSyncManager;
    /**
     * Set to true once READ_PHONE_STATE is known to be held, either after a request or because it
     * was already granted.
     */
    protected boolean phonePermissionGranted = false;
    /**
     * Holds the explanation dialog while it is shown, and is cleared in the dialog's onDismiss
     * callback.
     */
    EvreZaGrantPermissionDialog grantPermissionDialog;

    public ReceivedInvitationItem(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached means a row that is off screen never receives
        // InitSuccesEvent and never resumes an acceptance from onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initUi() {
        // initUi runs at the start of both binds. The sub label therefore stays hidden for
        // secondary user invitations, and only the mobile key bind shows it again with the sender.
        ivIconStart.setImageResource(R.drawable.car_se316_formentor_fr_30);
        tvSubLabel.setVisibility(GONE);
    }

    @Override
    public final void bind(boolean viewEnabled, SecondaryUserInvitation invitation) {
        // A null invitation leaves the row exactly as it was, and the superclass bind is not
        // called.
        if(invitation == null) {
            return;
        }
        super.bind(viewEnabled, invitation);
        initUi();

        tvStatus.setText(invitation.getStatus().getInvitationReceiverStatusText(getContext()));
        ivTypeIcon.setImageResource(R.drawable.icn_my_authorizations_c00);

        // Only INVITED gets the accept action and the enabled state. For other statuses this
        // method touches neither, so they keep whatever the superclass bind left.
        if (invitation.getStatus() == SecondaryUserInvitationStatus.INVITED) {
            showAcceptInvitationButton();
            setEnabled(viewEnabled);
        }
    }

    @Override
    public final void bind(final boolean viewEnabled, final MobileKeyElement dkyInvitation) {
        if(dkyInvitation == null) {
            return;
        }

        super.bind(viewEnabled, dkyInvitation);
        initUi();
        ivTypeIcon.setImageResource(R.drawable.icn_evreza_c00);

        // For CONFIRMED the row offers accept. For ACCEPTED it shows progress text and offers
        // create now only when canCreateKey allows it. Other states get neither action.
        if (dkyInvitation.getState() == MobileKeyElement.Status.CONFIRMED) {
            showAcceptInvitationButton();
            tvStatus.setText(getContext().getText(R.string.DKY_State_InvitationReceived));
            setEnabled(viewEnabled);
        } else if (dkyInvitation.getState() == MobileKeyElement.Status.ACCEPTED) {
            tvStatus.setText(getContext().getText(R.string.DKY_Status_AcceptPermissionProgress));

            if (uiManager.canCreateKey(dkyInvitation)) {
                llInvitationAction.bind(R.string.DKY_BTN_CreateNow);
                llInvitationAction.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View view0) {
                        ReceivedInvitationItem.this.onAcceptClicked();
                    }
                });
                llInvitationAction.setVisibility(VISIBLE);
            }
        }
        // The sender line is set for every state, including states that show no action.
        String invitationSender = this.dkyInvitation.getMkVerwalterUserName();
        tvSubLabel.setText(stringFormatter.getString(R.string.Overall_Label_From, invitationSender));
        tvSubLabel.setVisibility(VISIBLE);
    }

    private void showAcceptInvitationButton() {
        llInvitationAction.bind(R.string.SU_Option_Accept);
        llInvitationAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (invitation != null) {
                    analyticsManager.fireSumAcceptEvent();
                    invitationManager.loadTermsAndConditions(invitation);
                    return;
                }
                onAcceptClicked();
            }
        });
        llInvitationAction.setVisibility(VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.InitSuccesEvent event) {
        // a secure element reload was started for this invitation: continue accepting it
        if (event.action == ContinueAction.ACCEPT_PERMISSION && dkyInvitation != null) {
            // Only the row whose VIN was parked in onAcceptClicked continues. The pending VIN is
            // cleared first, so a repeated event finds no match and does not accept twice.
            if (uiManager.isPendingReloadVin(dkyInvitation.getPermissionVinId())) {
                uiManager.setPendingReloadVin(null);
                acceptDkyInvitation();
            }
        }
    }

    private void onAcceptClicked() {
        // Example: a CONFIRMED key invitation with the required permissions and no reload needed
        // passes all three checks, then goes through acceptDkyInvitation to
        // uiManager.acceptInvitation.
        if (demonstrator.isInDemoMode()) {
            KeyDialogs.showDemoModeNotification();
            return;
        }

        // checkPermissionsNeeded calls back into this method after the phone permission is
        // granted, so every check here runs again from the top.
        if (!uiManager.hasRequiredPermissions()) {
            checkPermissionsNeeded();
            return;
        }

        if (uiManager.isSecureElementReloadRequired()) {
            // If a reload is already running, no second reload starts and no VIN is parked; the
            // click just ends.
            if (!evreZaManager.isSecureElementReloading()) {
                // The VIN is parked before the reload starts so that onEvent can recognise this
                // invitation when the reload reports success.
                uiManager.setPendingReloadVin(dkyInvitation.getPermissionVinId());
                EventBus.getDefault().post(new EvreZaEvents.ShowHardwareReloadProgress());
                reloadSecureElement();
            }
            return;
        }

        acceptDkyInvitation();
    }

    final void acceptDkyInvitation() {
        // Callers reach this for CONFIRMED or ACCEPTED invitations. Any state other than CONFIRMED
        // creates the key instead of accepting.
        if (dkyInvitation.getState() == MobileKeyElement.Status.CONFIRMED) {
            uiManager.acceptInvitation(dkyInvitation);
        } else {
            uiManager.createKey(dkyInvitation);
        }
    }

    final void checkPermissionsNeeded() {
        // Without a hosting activity there is no fragment manager to request permissions through,
        // so the failure is logged and the check stops.
        final AppCompatActivity activity = AndroidUtils.getHostingActivityForView(this);
        if (activity == null) {
            L.e("Something went wrong while checking the permissions. Activity is null");
            return;
        }
        // let's get the permissionManagement fragment.
        PermissionManagementFragment permissionManagementFragment = PermissionManagementFragment.acquire(activity.getSupportFragmentManager());

        if (!PermissionManagementFragment.hasPhoneStatePermission(getContext())) {
            permissionManagementFragment.checkPermissions(Manifest.permission.READ_PHONE_STATE, new PermissionManagementFragment.RequestPermissionsCallback() {
                @Override
                public void onPermissionRequestResult(PermissionRequest permissionRequest) {
                    //let's check if user accepted permissions
                    if (permissionRequest.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                        // Calling onAcceptClicked again repeats every check, so a permission that
                        // is still missing or a needed reload is handled as on the first click.
                        phonePermissionGranted = true;
                        onAcceptClicked();
                    } else {
                        if (permissionRequest.isNeverAskAgain(Manifest.permission.READ_PHONE_STATE)) {
                            // This is recorded so that the explanation dialog's grant button later
                            // opens app settings, because Android no longer shows its own prompt
                            // once never-ask-again was chosen.
                            neverAskAgain = true;
                        }
                        // user denied the permission => let's show the grantPermissionDialog
                        EvreZaGrantPermissionDialog.Builder builder = new EvreZaGrantPermissionDialog.Builder(getContext())
                                .setDefaultTitle()
                                .setDefaultMessage()
                                .setDefaultCancelButtonText();
                        // The dialog is read from the builder's grantPermissionDialog field after
                        // the callback is attached, and is then shown.
                        grantPermissionDialog = builder.setDialogCallback(new EvreZaGrantPermissionDialog.EvreZaGrantPermissionDialogCallback() {
                            @Override
                            public void onGrantPermission() {
                                if (neverAskAgain) {
                                    // user does not want to see Android permission grantPermissionDialog any more, let's
                                    // direct him to App Settings screen to grant the permission manually
                                    AndroidUtils.openAppSettingsScreen(getContext());
                                } else {
                                    // user decided to grant permission, let's check permission needed for digital key again
                                    checkPermissionsNeeded();
                                }
                            }

                            @Override
                            public void onDismiss() {
                                grantPermissionDialog = null;
                            }
                        }).grantPermissionDialog;
                        grantPermissionDialog.show();
                    }
                }
            });
        } else {
            // permission already granted
            phonePermissionGranted = true;
        }
    }

    /**
     * onEvent only reacts to an InitSuccesEvent whose action is ACCEPT_PERMISSION, which is the
     * value passed here.
     */
    protected void reloadSecureElement() {
        evreZaManager.reloadSecureElement(ContinueAction.ACCEPT_PERMISSION);
    }


    @Override
    final void onMoreOptionButtonClick() {
        // The active vehicle only affects the text style of the accept entries.
        final VehicleMetadata activeVehicle = accountManager.getAccountState().getActiveVehicleMetadata();
        // A bound secondary user invitation takes precedence for the menu title; otherwise the
        // title comes from the mobile key invitation.
        final String invitationContent = invitation != null ? invitation.getInvitationMessage() : uiManager.getInvitationTitle(dkyInvitation);

        BottomSheetMenu.Builder builder = new BottomSheetMenu.Builder();
        builder.title = invitationContent;
        // secondary user invitation
        if (invitation != null) {
            if (invitation.getStatus() == SecondaryUserInvitationStatus.INVITED) {
                BottomSheetMenuEntryDefinition acceptMenuEntry = new BottomSheetMenuEntryDefinition(stringFormatter.getString(R.string.SU_Option_Accept),
                        R.drawable.icn_checkmark_c01, getSubmenuTextStyle(activeVehicle), new Runnable() {
                    public final void run() {
                        invitationManager.loadTermsAndConditions(invitation);
                    }
                });
                // The row's enabled state is passed on together with the icon to use when the
                // entry is disabled.
                acceptMenuEntry.setEnabledStateAndDisabledIcon(isEnabled(), R.drawable.icn_checkmark_c02);
                builder.addMenuItem(acceptMenuEntry);
                builder.addMenuItem(new BottomSheetMenuEntryDefinition(stringFormatter.getString(R.string.SU_Option_Reject),
                        R.drawable.icn_close_02_c01, R.style.type_05_grey800_text, new Runnable() {
                    public final void run() {
                        // Rejecting needs a second confirmation. Only the confirm button fires the
                        // decline analytics and rejects the invitation.
                        new ConfirmDialog.Builder(getContext())
                                .setTitle(R.string.SU_Invitation_Popup_Title_Reject)
                                .setMessage(stringFormatter.getString(R.string.SU_Invitation_Popup_Text_Reject,
                                        invitation.getInvitationMessage()))
                                .addButton(R.string.SU_Invitation_Popup_BTN_Reject, true, new Runnable() {
                                    public final void run() {
                                        analyticsManager.fireSumDeclineEvent();
                                        invitationManager.rejectInvitation(invitation);
                                    }
                                })
                                .addButton(R.string.Overall_BTN_Cancel)
                                .show();
                    }
                }));
            }
        }

        // Decline is offered for both CONFIRMED and ACCEPTED key invitations, after accept or
        // create now where those apply. Other states get no key actions.
        if (dkyInvitation != null && (dkyInvitation.getState() == MobileKeyElement.Status.CONFIRMED
                || dkyInvitation.getState() == MobileKeyElement.Status.ACCEPTED)) {
            if (dkyInvitation.getState() == MobileKeyElement.Status.CONFIRMED) {
                BottomSheetMenuEntryDefinition acceptMenuEntry = new BottomSheetMenuEntryDefinition(stringFormatter.getString(R.string.SU_Option_Accept),
                        R.drawable.icn_checkmark_c01, getSubmenuTextStyle(activeVehicle), new Runnable() {
                    public final void run() {
                        onAcceptClicked();
                    }
                });
                acceptMenuEntry.setEnabledStateAndDisabledIcon(isEnabled(), R.drawable.icn_checkmark_c02);
                builder.addMenuItem(acceptMenuEntry);
            } else if (dkyInvitation.getState() == MobileKeyElement.Status.ACCEPTED && uiManager.canCreateKey(dkyInvitation)) {
                    builder.addMenuItem(new BottomSheetMenuEntryDefinition(stringFormatter.getString(R.string.DKY_BTN_CreateNow),
                            R.drawable.icn_checkmark_c01, R.style.type_05_grey800_text, new Runnable() {
                        public final void run() {
                            onAcceptClicked();
                        }
                    }));
            }
            builder.addMenuItem(new BottomSheetMenuEntryDefinition(stringFormatter.getString(R.string.DKY_BTN_DeclineInvitation),
                    R.drawable.icn_close_02_c01, R.style.type_05_grey800_text, new Runnable() {
                public final void run() {
                    // Declining is blocked in demo mode, the same way accepting is in
                    // onAcceptClicked.
                    if (demonstrator.isInDemoMode()) {
                        KeyDialogs.showDemoModeNotification();
                        return;
                    }
                    new ConfirmDialog.Builder(getContext())
                            .setTitle(stringFormatter.getString(R.string.DKY_Header_Decline))
                            .setMessage(stringFormatter.getString(R.string.DKY_DeclineInvitation_Content))
                            .addButton(R.string.DKY_BTN_DeclineInvitation, true, new Runnable() {
                                public final void run() {
                                    evreZaManager.declineInvitation(dkyInvitation);
                                }
                            })
                            .addButton(R.string.Overall_BTN_Cancel, false)
                            .show();
                }
            }));
        }

        // Information is always the last entry. It posts a details event for a secondary user
        // invitation, or otherwise a key information event keyed by the invitation's VIN.
        builder.addMenuItem(new BottomSheetMenuEntryDefinition(stringFormatter.getString(R.string.SU_Option_Information),
                R.drawable.icn_info_c01, R.style.type_05_grey800_text, new Runnable() {
            public final void run() {
                if (invitation != null) {
                    EventBus.getDefault().post(new ShowInvitationDetailsEvent(true, invitation));
                }
                else {
                    EventBus.getDefault().post(new EvreZaEvents.ShowMobileKeyInformation(dkyInvitation.getPermissionVinId()));
                }
            }
        }));
        builder.show();
    }
}
