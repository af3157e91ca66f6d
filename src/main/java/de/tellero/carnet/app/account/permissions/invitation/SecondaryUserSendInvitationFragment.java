/*
 * Provides the screen for inviting a secondary user, which collects an email address and a
 * free-text message and then posts a send-invitation event on the default EventBus. onStart
 * configures both text fields and sets up the empty search state. For a primary user it also
 * prefills the message with the vehicle alias and the sender's name. Each change to the email
 * field cancels any pending contact search and starts a new one by name and email, if contacts may
 * be read. The message text is captured in onPause and put back in onResume. Views, managers and
 * prefilledMail must already be assigned before onStart runs.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.events.UserInvitation;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.ContactsFinder;
import de.tellero.carnet.app.utils.StringUtils;
import de.tellero.carnet.app.utils.validation.MinLengthValidator;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;

public class SecondaryUserSendInvitationFragment extends InvitationUserFragment {
    public static final String TAG = "SecondaryUserSendInvitationFragment";

    TextView tvEmptyStateContent;

    /**
     * Message field; its text becomes the second argument of the SendInvitationEvent.
     */
    Textfield freeTextInputEditText;

    /**
     * Email to place in the email field on start; stays null unless a "prefilledMail" argument was
     * supplied.
     */
    String prefilledMail;

    DataSyncManager dataSyncManager;

    AccountManager accountManager;

    /**
     * Snapshot of the message text taken in onPause; null until the first pause, and also
     * persisted through the saved instance state.
     */
    String freeTextFieldValue;

    @Override
    public void onStart() {
        super.onStart();
        invitationType = InvitationType.SECONDARY_USER;
        setEnabled(true);
        showProgress = false;

        freeTextInputEditText.setTextfieldListener(this);
        // Validates on every text change, using the given string as the message when the minimum
        // length is not met.
        freeTextInputEditText.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE, new MinLengthValidator(getString(R.string.Textfield_Verification_NoTitle)));

        // Example: alias "My Car" and nickname "Ann" give "My Car - Ann"; each part is passed
        // through abbreviateString with a limit of 20.
        if (accountManager.isPrimaryUser()) {
            String abbreviatedVehicleName = StringUtils.abbreviateString(
                    dataSyncManager.getCurrentVehicle().getMetadata().getAlias(getContext()), 20);
            String abbreviatedSenderName = StringUtils.abbreviateString(
                    accountManager.getCurrentUser().getUserProfile().getNicknameOrEMailAsFallback(), 20);
            freeTextInputEditText.setTextInput(String.format("%s - %s", abbreviatedVehicleName, abbreviatedSenderName));
        }

        freeTextInputEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // The field can be nulled when the view is destroyed, so the listener checks it before
            // validating.
            if (!hasFocus && freeTextInputEditText != null) {
                freeTextInputEditText.validate();
            }
        });

        // Only a non-empty prefilled address replaces the email field's text.
        if (!TextUtils.isEmpty(prefilledMail)) {
            emailInputEditText.setTextInput(prefilledMail);
        }

        showEmptySearchState();
    }

    @Override
    protected final void setEnabled(boolean enabled) {
        freeTextInputEditText.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped before the first pause, so the prefilled or empty text from onStart is kept.
        if (freeTextFieldValue != null) {
            freeTextInputEditText.setTextInput(freeTextFieldValue);
        }
    }

    @Override
    public void onPause() {
        // Read before super.onPause so the value is captured while the view is still intact.
        freeTextFieldValue = freeTextInputEditText.getTextInput();
        super.onPause();
    }

    @Override
    protected void startSearchingContacts(String name) {
        // Runs on the calling thread and hands the matches to updateSearchListResults.
        updateSearchListResults(ContactsFinder.queryByNameAndEmail(getContext(), name));
    }

    private void showEmptySearchState() {
        tvEmptyStateHeadline.setVisibility(View.VISIBLE);
        tvEmptyStateContent.setVisibility(View.VISIBLE);
        listViewTopDivider.setVisibility(View.GONE);
    }

    @Override
    protected final boolean isValid() {
        // && short-circuits, so when the message is invalid the email field is not validated on
        // this call.
        return freeTextInputEditText.validate().isOk() && emailInputEditText.validate().isOk();
    }

    @Override
    protected final void sendUserInvitation() {
        // Disables input and shows progress before the event is posted, so the invitation cannot
        // be submitted twice while it is pending.
        AndroidUtils.closeKeyboard(getContext(), emailInputEditText);
        setEnabled(false);
        showProgress = true;
        updateToolbar();
        EventBus.getDefault().post(new UserInvitation.SendInvitationEvent(getTrimedEmailInputEditText(), freeTextInputEditText.getTextInput()));
    }

    @Override
    public void textChanged(Textfield textfield, String text, boolean isEditing) {

        // Only the email field drives the contact search; changes to the message field are ignored
        // here.
        if (textfield.getId() == R.id.emailInputEditText) {
            // Cancels earlier searches with this tag, interrupting running ones, so stale results
            // cannot overwrite newer ones.
            BackgroundExecutor.cancelAll("SEARCH_CONTACTS_TASK", true);

            if (text == null || text.isEmpty()) {
                contactDetailAdapter.clearList();
            } else {
                // Without read-contacts access no search starts and the current list is left as it
                // is.
                if (PermissionManagementFragment.hasReadContactsAccess(getContext())) {
                    startSearchingContacts(text);
                }
            }

            // Any non-empty text hides the empty-state texts and shows the list divider; empty
            // text restores the empty state.
            if (text != null && text.length() > 0) {
                tvEmptyStateHeadline.setVisibility(View.GONE);
                tvEmptyStateContent.setVisibility(View.GONE);
                listViewTopDivider.setVisibility(View.VISIBLE);
            } else {
                showEmptySearchState();
            }
        }
    }
}
