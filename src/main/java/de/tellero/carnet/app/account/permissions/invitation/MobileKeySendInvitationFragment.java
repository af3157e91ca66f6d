/*
 * Drives the digital-key invitation screen on top of InvitationUserFragment. Typing in the e-mail
 * field cancels any pending contact search, starts a new one when read-contacts access is granted,
 * and swaps the empty-state headline for the compatibility hint. Sending validates the address,
 * disables input and sets showProgress before the contact goes to evreZaManager. Sticky error and
 * completion events clear showProgress and re-enable input. onStart and updateToolbar also read
 * showProgress, so input stays disabled while an invitation is running.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.model.ContactDetail;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.events.UserInvitation;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.ui.InvitationFailedDialog;
import de.tellero.carnet.app.evreza.ui.model.MobileKeyContactDetail;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.ContactsFinder;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import app.evreza.invitation.events.completed.InvitationCompletedEvent;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Digital-key invitation screen. The user types or picks an e-mail address, EvreZaManager runs
 * the invitation, and the outcome arrives as EventBus events handled on the main thread.
 */
public class MobileKeySendInvitationFragment extends InvitationUserFragment {
    /**
     * Fixed class-name string, assigned once in the static block at the end of the class.
     */
    public static final String TAG;
    protected CustomerWebPortalURLAssembler customerWebPortalURLAssembler;
    /**
     * Receives the contact and starts the invitation; updateToolbar also asks it whether the flow
     * was canceled.
     */
    EvreZaManager3 evreZaManager;
    StringFormatter formatter;
    /**
     * Hint that replaces the empty-state headline while the field holds text.
     */
    ClickableTextView tvCompatibilityHint;

    public MobileKeySendInvitationFragment() {
        super();
    }

    @Override
    protected final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void onStart() {
        // The invitation type is set before super.onStart, so the base class already sees
        // DIGITAL_KEY during its own start-up.
        this.invitationType = InvitationType.DIGITAL_KEY;
        scrollView.setVisibility(View.VISIBLE);
        showEmptySearchState();
        super.onStart();
        // Disabling comes after super.onStart, so it decides the final enabled state while an
        // invitation is still in progress.
        if (showProgress) {
            super.setEnabled(false);
        }
    }

    @Override
    public void updateToolbar() {
        // When evreZaManager reports isTuiCanceled during progress, progress is cleared and input
        // re-enabled before the toolbar redraws, so the toolbar shows the restored state.
        if (showProgress && evreZaManager.isTuiCanceled()) {
            showProgress = false;
            super.setEnabled(true);
        }
        super.updateToolbar();
    }

    @Override
    protected final boolean isValid() {
        // Only the e-mail field's own validation is checked; nothing else about the contact is.
        return this.emailInputEditText.validate().isOk();
    }

    @Override
    protected final void startUserInvitation(MobileKeyContactDetail contactDetail) {
        // The keyboard closes even when validation then fails and the method returns without
        // starting anything.
        AndroidUtils.closeKeyboard(getContext(), this.emailInputEditText);
        L.d("Starting validate email for: ", contactDetail.getEmailAddress());
        if (!this.isValid()) {
            return;
        }
        // Input is disabled and showProgress set before the toolbar update, so the toolbar draws
        // the in-progress state. The contact detail must reach the manager before startInvitation
        // runs.
        super.setEnabled(false);
        this.showProgress = true;
        this.updateToolbar();

        this.evreZaManager.updateContactDetail(contactDetail);
        this.evreZaManager.startInvitation();
    }

    private void showEmptySearchState() {
        this.tvEmptyStateHeadline.setVisibility(View.VISIBLE);
        // The hint shows only while text is entered.
        tvCompatibilityHint.setVisibility(View.GONE);
    }

    /**
     * The event's link resource is turned into a portal URL by the assembler and opened in an
     * external app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.ShowWebPortalEvent showWebPortalEvent) {
        AndroidUtils.openExternalLink(getContext(), customerWebPortalURLAssembler.assembleTotalCodeAndCountryCode(showWebPortalEvent.linkResourceId));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final UserInvitation.InvitationErrorEvent errorEvent) {
        // The event is sticky, so an error posted while the screen was unregistered still arrives
        // on registration; removing it at once stops it from being delivered again.
        EventBus.getDefault().removeStickyEvent(errorEvent);
        this.showProgress = false;
        super.setEnabled(true);
        this.updateToolbar();
        // The failure dialog appears only when the event carries a contact; otherwise only the
        // progress state is reset.
        if (errorEvent.contactDetail != null) {
            InvitationFailedDialog.Builder builder = new InvitationFailedDialog.Builder(this.getContext())
                    .setTitle()
                    .setMessage();

            // Both buttons read the current vehicle's alias when clicked, not when the dialog is
            // built.
            builder.dialog.dialogCallback = new InvitationFailedDialog.DKYInvitationsFailedDialogCallback() {

                @Override
                public final void sendMailButtonClicked() {
                    VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
                    String subject = MobileKeySendInvitationFragment.this.formatter.getString(R.string.DKY_Email_Subject, metadata.getAlias(MobileKeySendInvitationFragment.this.getContext()));
                    // The mail goes to the contact from the failed invitation, with the vehicle
                    // alias in the subject and getEmailText as the body.
                    AndroidUtils.openEmailApp(MobileKeySendInvitationFragment.this.getContext(), errorEvent.contactDetail.getEmailAddress(), subject, getEmailText());
                }

                @Override
                public final void shareButtonClicked() {
                    VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
                    // The share text holds the portal base URL and the vehicle alias, for sending
                    // through any share target instead of e-mail.
                    String message = formatter.getString(R.string.DKY_ShortMessage_Text, getString(R.string.customer_web_portal_base), metadata.getAlias(getContext()));
                    AndroidUtils.shareSimpleTextMessage(getContext(), message);
                }
            };
            builder.show();
        }
    }

    /**
     * This sticky event is removed on receipt, so a later registration doesn't replay it and
     * reset the progress state again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(InvitationCompletedEvent invitationCompletedEvent) {
        EventBus.getDefault().removeStickyEvent(invitationCompletedEvent);
        this.showProgress = false;
        super.setEnabled(true);
        this.updateToolbar();
    }

    @Override
    protected void startSearchingContacts(String search) {
        // Queries contacts matching the search text on the calling thread and hands the list to
        // updateSearchListResults.
        List<ContactDetail> detailList = ContactsFinder.queryContact(this.getContext(), search);
        this.updateSearchListResults(detailList);
    }

    @Override
    public final void textChanged(Textfield textfield, String newText, boolean endOfEdit) {
        // Any queued or running contact search for earlier text is canceled first, interrupting a
        // running one, so the new text starts fresh.
        BackgroundExecutor.cancelAll("SEARCH_CONTACTS_TASK", true);
        // Kept so the typed address can be saved and restored with the instance state.
        emailFieldValue = newText;
        // Null or empty text clears the list. Non-empty text is searched only with read-contacts
        // permission; without it the list is left unchanged.
        if (newText == null || newText.length() == 0) {
            this.clearList();
        }
        else if (PermissionManagementFragment.hasReadContactsAccess(this.getContext())) {
            this.startSearchingContacts(newText);
        }

        if (newText != null && newText.length() > 0) {
            this.tvEmptyStateHeadline.setVisibility(View.GONE);
            tvCompatibilityHint.setVisibility(View.VISIBLE);
        }
        else {
            this.showEmptySearchState();
        }
    }

    // Builds the invitation e-mail body from its three text parts, one per line.
    private String getEmailText() {
        VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        return new StringBuilder(formatter.getString(R.string.DKY_Email_Text_Part1, metadata.getAlias(getContext())))
                .append("\n")
                .append(formatter.getString(R.string.DKY_Email_Text_Part2, getString(R.string.customer_web_portal_base)))
                .append("\n")
                .append(getString(R.string.DKY_Email_Text_Part3))
                .toString();
    }

    static {
        TAG = "MobileKeySendInvitationFragment";
    }
}
