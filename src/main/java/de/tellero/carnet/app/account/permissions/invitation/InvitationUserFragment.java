/*
 * Base screen for inviting someone by e-mail, either as a secondary user or for a digital key,
 * with a contact list below the input field. Subclasses supply isValid and the contact search, and
 * may override startUserInvitation or sendUserInvitation, which do nothing here. initViews wires
 * the validators, list adapter and no-permission footer. It must run after the views are bound and
 * before onResume, which uses the footer. While the fragment is resumed it listens on the default
 * EventBus for toolbar clicks. Both the Done key and the next button route to one of the two
 * invitation paths, chosen by invitationType.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.Manifest;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.model.ContactDetail;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.NoPermissionBoxView;
import de.tellero.carnet.app.base.ui.NoPermissionBoxView_;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.evreza.events.UserInvitation;
import de.tellero.carnet.app.evreza.ui.model.MobileKeyContactDetail;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.notification.InAppNotificationManager;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.permissions.model.PermissionRequest;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.ContactsFinder;
import de.tellero.carnet.app.utils.validation.EmailValidator;
import de.tellero.carnet.app.utils.validation.MaxLengthValidator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class InvitationUserFragment extends BaseFragment implements Textfield.TextfieldListener {

    protected ContactsFinder contacts;

    ListView lvSearchUsers;

    TextView tvEmptyStateHeadline;

    Textfield emailInputEditText;

    DividerView listViewTopDivider;

    InAppNotificationManager inAppNotificationManager;

    AccountManager accountManager;

    ScrollView scrollView;

    protected ContactDetailAdapter contactDetailAdapter;
    protected NoPermissionBoxView noPermissionBoxView;

    /**
     * Holds the trimmed input saved in onPause, which onResume writes back into the field.
     */
    String emailFieldValue;
    protected boolean showProgress = false;
    protected final String BACKGROUND_TASK_SEARCH_CONTACTS = "SEARCH_CONTACTS_TASK";
    protected InvitationType invitationType;
    /**
     * Makes updateToolbar hide the validation message only once: on the first call that finds the
     * input invalid while no progress is shown.
     */
    private boolean wasValidated = false;
    /**
     * Keeps onResume from requesting the contacts permission more than once for this fragment
     * instance.
     */
    private boolean wasPermissionAsked = false;

    public final void initViews() {
        emailInputEditText.setTextfieldListener(this);

        emailInputEditText.textInput.requestFocus();
        // Length is limited to 255 characters under the text-change strategy. The e-mail format
        // check is added under the manual strategy; here it runs when the field loses focus.
        emailInputEditText.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE, new MaxLengthValidator(255, getContext().getString(R.string.Textfield_Verification_MaxLength)));
        emailInputEditText.addValidator(Textfield.ValidationStrategy.VALIDATE_MANUAL, new EmailValidator(getString(R.string.Textfield_Verification_NoEmail)));
        emailInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // An empty field is skipped, so no validation runs for it when focus is lost.
                if (!hasFocus && emailInputEditText != null && !emailInputEditText.getTextInput().isEmpty()) {
                    emailInputEditText.validate();
                }
            }
        });

        contactDetailAdapter = new ContactDetailAdapter();
        lvSearchUsers.setAdapter(contactDetailAdapter);

        noPermissionBoxView = NoPermissionBoxView_.build(getContext(), NoPermissionBoxView.UsageContext.DIGITAL_KEY_PERMISSION);
        lvSearchUsers.addFooterView(noPermissionBoxView);
        emailInputEditText.hideValidationMessageFromOutside();

        // For digital keys the list starts with one entry for the signed-in user, added by
        // addCurrentUserAccount.
        if (invitationType == InvitationType.DIGITAL_KEY) {
            List<ContactDetail> contactDetailList = new ArrayList<>();
            addCurrentUserAccount(contactDetailList);
            contactDetailAdapter.addContactDetails(contactDetailList);
        }
    }

    protected void setEnabled(boolean enabled) {
        emailInputEditText.setEnabled(enabled);
        lvSearchUsers.setEnabled(enabled);
        // contactDetailAdapter is null before initViews, hence the check. The loop then updates
        // each row view currently attached to the list.
        if (contactDetailAdapter != null) {
            contactDetailAdapter.enabled = enabled;
        }
        for (int i = 0; i < lvSearchUsers.getChildCount(); i++) {
            lvSearchUsers.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public final void onValidationChanged(boolean valid) {

    }

    @Override
    public final void onTextfieldAction(Textfield textField, int imeOptions) {
        // Only the Done key with valid input does anything. Secondary users are sent directly.
        // Digital keys close the keyboard and start with a contact that uses the trimmed text for
        // both its first two values, the same argument order as addCurrentUserAccount.
        if (imeOptions == EditorInfo.IME_ACTION_DONE && isValid()) {
            if (invitationType == InvitationType.SECONDARY_USER) {
                sendUserInvitation();
            } else {
                AndroidUtils.closeKeyboard(getContext(), emailInputEditText);
                String trimedEmailInput = getTrimedEmailInputEditText();
                startUserInvitation(new MobileKeyContactDetail(trimedEmailInput, trimedEmailInput, AndroidUtils.getUriFromDrawableSource(getContext(), R.drawable.icn_user_c01)));
            }
        }
    }

    protected abstract boolean isValid();

    protected abstract void startSearchingContacts(String radioInput);

    protected void startUserInvitation(MobileKeyContactDetail contactDetail) {

    }

    protected void sendUserInvitation() {

    }

    protected void openKeyboard() {
        // The keyboard opens only when the notification manager reports no message shown and none
        // waiting.
        if (inAppNotificationManager.isNoMessageShown() && inAppNotificationManager.isNoMessageAvailable()) {
            AndroidUtils.showKeyboard(getContext(), emailInputEditText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarEvent.NextButtonClickEvent nextButtonClickEvent) {
        // Same routing as the Done key. Here the digital key path builds its contact from
        // emailFieldValue, which onPause sets to the trimmed field text.
        if (isValid()) {
            if (invitationType == InvitationType.SECONDARY_USER) {
                sendUserInvitation();
            } else {
                startUserInvitation(new MobileKeyContactDetail(emailFieldValue, emailFieldValue, AndroidUtils.getUriFromDrawableSource(getContext(), R.drawable.icn_user_c01)));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means the toolbar event handlers run only
        // while the fragment is resumed.
        EventBus.getDefault().register(this);
        if (emailFieldValue != null) {
            emailInputEditText.setTextInput(emailFieldValue);
        }

        // With contacts access, the keyboard opens at once. Otherwise the permission is requested
        // only on the first resume, and the host context must be an AppCompatActivity for the
        // cast. The callback refreshes the footer and tries the keyboard whatever the request
        // result.
        if (PermissionManagementFragment.hasReadContactsAccess(getContext())) {
            openKeyboard();
        } else if (!wasPermissionAsked) {
            wasPermissionAsked = true;
            PermissionManagementFragment.acquire(((AppCompatActivity) getContext()).getSupportFragmentManager())
                    .checkPermissions(Manifest.permission.READ_CONTACTS, new PermissionManagementFragment.RequestPermissionsCallback() {
                        @Override
                        public void onPermissionRequestResult(PermissionRequest permission) {
                            noPermissionBoxView.update();
                            openKeyboard();
                        }
                    });
        }

        // Runs on every resume, so the footer is refreshed even when no permission request is
        // made.
        noPermissionBoxView.update();
    }

    @Override
    public void onPause() {
        // Saved before unregistering. getTrimedEmailInputEditText returns an empty string when the
        // field is null.
        emailFieldValue = getTrimedEmailInputEditText();
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void updateToolbar() {
        String toolbarTitleText;

        if (invitationType == InvitationType.SECONDARY_USER) {
            toolbarTitleText = getString(R.string.SU_Topbar_Title_SUInvitation);
        } else {
            toolbarTitleText = getString(R.string.DKY_Topbar_Create);
        }

        ToolbarEvent.ConfigureToolbarElementsEvent toolbarMainUpdateEvent = new ToolbarEvent.ConfigureToolbarElementsEvent().showTitle(toolbarTitleText);

        // Digital key screens get a cancel button carrying a MainCancelButtonClickEvent, which the
        // handler below turns into a UserInvitation.CancelEvent. Secondary user screens get a back
        // arrow instead.
        if (invitationType == InvitationType.DIGITAL_KEY) {
            toolbarMainUpdateEvent.showCancelButton(new ToolbarEvent.MainCancelButtonClickEvent());
        } else {
            toolbarMainUpdateEvent.showArrowBackButton();
        }

        // While showProgress is true, a progress indicator replaces the next button.
        if (showProgress) {
            toolbarMainUpdateEvent.showProgress();
        } else {
            toolbarMainUpdateEvent.showNextButton();
            if (!isValid() && !wasValidated) {
                wasValidated = true;
                emailInputEditText.hideValidationMessageFromOutside();
            }
        }

        EventBus.getDefault().post(toolbarMainUpdateEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarEvent.MainCancelButtonClickEvent mainCancelButtonClickEvent) {
        // The event is ignored for secondary user invitations.
        if (invitationType == InvitationType.DIGITAL_KEY) {
            EventBus.getDefault().post(new UserInvitation.CancelEvent());
        }
    }

    void updateSearchListResults(List<ContactDetail> contactDetails) {
        // The caller's list itself is modified and must allow insertion, since the current user is
        // prepended before the list reaches the adapter.
        if (invitationType == InvitationType.DIGITAL_KEY) {
            addCurrentUserAccount(contactDetails);
        }
        contactDetailAdapter.addContactDetails(contactDetails);
    }

    private void addCurrentUserAccount(List<ContactDetail> contactDetails) {
        MobileKeyContactDetail contactDetail = new MobileKeyContactDetail(accountManager.getCurrentUser().getNicknameOrEMailAsFallback(),
                accountManager.getCurrentUser().getEmail(),
                AndroidUtils.getUriFromDrawableSource(getContext(), R.drawable.icn_user_c01));
        // Inserted at index 0, so the current user's entry comes before every entry already in the
        // list.
        contactDetails.add(0, contactDetail);
    }

    protected final void clearList() {
        // After clearing, digital key lists get the current-user entry back, matching the state
        // initViews leaves.
        contactDetailAdapter.clearList();
        if (invitationType == InvitationType.DIGITAL_KEY) {
            List<ContactDetail> contactDetailList = new ArrayList<>();
            addCurrentUserAccount(contactDetailList);
            contactDetailAdapter.addContactDetails(contactDetailList);
        }
    }

    protected final String getTrimedEmailInputEditText() {
        // Returns an empty string rather than null once the field reference is gone.
        if (emailInputEditText != null) {
            return emailInputEditText.getTextInput().trim();
        }
        return "";
    }


}
