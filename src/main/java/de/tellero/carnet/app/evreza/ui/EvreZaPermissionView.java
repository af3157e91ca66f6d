/*
 * Renders one mobile key permission as a list row. bind stores the element and updateUI picks the
 * displayed name, then setupActionState sets the status text, expiry text, colours and icon from
 * the key's state and refills overflowActionList with the menu actions that apply. Each action is
 * a Runnable that opens a dialog, posts an event or calls evreZaManager, and the delete, rename,
 * renew and retry-create actions stop early in demo mode. The view is subscribed to the default
 * EventBus only while attached, so a deferred key creation completes only if an InitSuccesEvent
 * arrives during that time. setEnabled reads the currentType left by setupActionState to decide
 * whether the overflow icon reappears.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionManager;
import de.tellero.carnet.app.account.permissions.events.UserInvitation;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucherList;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;
import de.tellero.carnet.app.evreza.ui.model.OverflowAction;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.dialogs.InputDialog;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.validation.MaxLengthValidator;
import de.tellero.carnet.app.utils.validation.NonSpecialCharactersValidator;

import app.evreza.dialogs.KeyDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EvreZaPermissionView extends LinearLayout {
    /**
     * Set only by the retry-create action when the secure element must be reloaded first; onEvent
     * clears it before creating the key, so one pending retry creates at most one key.
     */
    private boolean initHardwareTriggered;

    public EvreZaPermissionView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscription is tied to the window lifetime and paired with the unregister in
        // onDetachedFromWindow, so a detached row receives no init events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    EvreZaManager5 uiManager;

    ImageManager imageManager;

    EvreZaManager3 evreZaManager;

    AccountManager accountManager;

    StringFormatter stringFormatter;

    PermissionManager permissionManager;

    protected DataSyncManager dataSyncManager;

    /**
     * Colour values passed to setTextColor: textColorDisabled for the name of a disabled row,
     * mainTextColorEnabled for an enabled name, secondaryTextColorEnabled for normal expiry text
     * and textColorExpiresSoon for the expiry warning.
     */
    int textColorDisabled;

    int secondaryTextColorEnabled;

    int mainTextColorEnabled;

    int textColorExpiresSoon;

    DividerView dividerBottom;

    ImageView avatar;

    ImageView carAvatar;

    TextView tvName;

    TextView tvDkyMobileKeyStatus;

    TextView tvValidUntil;

    LinearLayout rlMobileKeyContainer;

    ImageView ivExpirationWarningIcon;

    TextView tvValidationInfo;

    ImageView overflow;

    LinearLayout llextendPermissionButton;

    /**
     * May be null, in which case updateUI skips the name logic and setupActionState leaves the
     * action list empty.
     */
    MobileKeyElement mobileKeyElement;

    /**
     * Rebuilt on every setupActionState; the order is info first, then state-specific actions
     * (renew, retry create, rename), then delete and add-secondary-user.
     */
    List<OverflowAction> overflowActionList = new ArrayList<>();

    private boolean singleText;

    /**
     * true hides and clears the status line and lets the name wrap to two lines; false returns the
     * name to one line and shows the status line again.
     */
    private void setSingleText(boolean singleText) {
        this.singleText = singleText;
        if (singleText) {
            tvDkyMobileKeyStatus.setText("");
            tvDkyMobileKeyStatus.setVisibility(GONE);

            tvName.setMaxLines(2);
        } else {
            tvName.setMaxLines(1);
            tvDkyMobileKeyStatus.setVisibility(VISIBLE);
        }
    }

    /**
     * Switches to the two-line layout, resets the icon to c01 and hides both expiry views, so when
     * it runs after setValidationInfo the status text replaces the expiry info.
     */
    private void setStatusText(int stringId) {
        setSingleText(false);

        setupIcon(R.drawable.icn_evreza_c01);

        tvDkyMobileKeyStatus.setText(stringId);
        tvDkyMobileKeyStatus.setVisibility(VISIBLE);

        tvValidUntil.setVisibility(GONE);
        tvValidationInfo.setVisibility(GONE);
    }

    /**
     * The reverse of setStatusText: the label goes into tvValidationInfo, the value into
     * tvValidUntil, and the status line is hidden; whichever of the two runs last decides what the
     * row shows.
     */
    private void setValidationInfo(int labelId, String info) {
        tvValidationInfo.setText(labelId);
        tvValidUntil.setText(info);

        tvValidationInfo.setVisibility(VISIBLE);
        tvValidUntil.setVisibility(VISIBLE);

        tvDkyMobileKeyStatus.setVisibility(GONE);
    }

    /**
     * Shows the drawable avatar and hides the car image; setupIconDependingOnMobilekey does the
     * opposite for own keys on other vehicles.
     */
    private void setupIcon(int resId) {
        avatar.setVisibility(VISIBLE);
        carAvatar.setVisibility(GONE);
        avatar.setImageResource(resId);
    }

    /**
     * Replaces the element and redraws at once; every view field read by updateUI and
     * setupActionState must already be set, since none is null-checked.
     */
    public final void bind(MobileKeyElement mobileKeyElement) {
        this.mobileKeyElement = mobileKeyElement;

        updateUI();
    }

    Demonstrator demonstrator;

    /**
     * The name is chosen in this order: the vehicle alias for an own key for another vehicle with
     * metadata, the "my key" label for an own key on this device, the key alias if non-empty and
     * the current user is primary, otherwise the user name. setType(0) then hides the overflow
     * icon whatever branch ran, and only setEnabled(true) can show it again.
     */
    final void updateUI() {
        rlMobileKeyContainer.setVisibility(VISIBLE);
        if (mobileKeyElement != null) {
            // When metadata is null, even an own key for another vehicle falls into the else
            // branch and is named by the rules below.
            VehicleMetadata metadata = uiManager.getVehicleMetadata(mobileKeyElement.getVin());
            if (uiManager.isOwnKeyForOtherVehicle(mobileKeyElement) && metadata != null) {
                tvName.setText(metadata.getAlias(getContext()));
                overflow.setVisibility(GONE);
            } else {
                if (uiManager.isOwnKeyOnThisDevice(mobileKeyElement)) {
                    tvName.setText(stringFormatter.getString(R.string.DKY_Label_MyKey));
                } else {
                    // The alias is shown only to primary users; a secondary user sees the user
                    // name even when a non-empty alias exists.
                    if (!TextUtils.isEmpty(mobileKeyElement.getAlias()) && uiManager.isPrimaryUser()) {
                        tvName.setText(mobileKeyElement.getAlias());
                    } else {
                        tvName.setText(mobileKeyElement.getMkNutzerUserName());
                    }
                }
                overflow.setVisibility(VISIBLE);
            }

        }
        setType(0);

        // Default layout is the single expanded name; the failed-create and removal branches
        // switch back to the two-line form through setStatusText.
        setSingleText(true);
        setupActionState();
    }

    /**
     * 0 means setEnabled(true) leaves the overflow icon hidden; 1 means it is shown unless the key
     * is an own key for another vehicle. Changed only by setType.
     */
    private int currentType = 0;


    /**
     * Always hides the overflow icon in addition to recording the type.
     */
    private void setType(int type) {
        overflow.setVisibility(GONE);
        currentType = type;
    }

    private void setupActionState() {
        // Cleared first so that binding the same row again does not append duplicate actions.
        overflowActionList.clear();

        // With no element the list stays empty and currentType stays 0, so setEnabled(true) keeps
        // the overflow hidden.
        if (mobileKeyElement == null) {
            return;
        }

        addInfoAction();

        // Only USED and ENDED are handled here; any other state keeps type 0 and the views as
        // updateUI left them, while info and delete are still added.
        switch (mobileKeyElement.getState()) {
            case USED: {
                setType(1);

                // Medium-style date in the default locale, used for every expiry text in this
                // branch.
                final DateTimeFormatter formatter = DateTimeFormat.mediumDate();
                DateTime expirationDate = mobileKeyElement.getExpirationTimestamp();

                if (expirationDate != null) {

                    // When isWithinValidity returns true the key is shown as expiring soon:
                    // warning icon, ExpiresSoon label and the warning colour on both texts.
                    if (uiManager.isWithinValidity(expirationDate)) {
                        ivExpirationWarningIcon.setVisibility(VISIBLE);
                        setValidationInfo(R.string.DKY_State_ExpiresSoon, expirationDate.toString(formatter));

                        tvValidUntil.setTextColor(textColorExpiresSoon);
                        tvValidationInfo.setTextColor(textColorExpiresSoon);
                        // Show the renewal button for keys that expire soon
                        llextendPermissionButton.setVisibility(GONE);
                        // The button is reset to GONE first so a re-bound row does not keep it; it
                        // and the renew action are added only for a primary user who manages this
                        // key.
                        if (uiManager.isPrimaryUser() && uiManager.isManagedByCurrentUser(mobileKeyElement)) {
                            llextendPermissionButton.setVisibility(VISIBLE);
                            addRenewAction();
                        }
                    } else {

                        llextendPermissionButton.setVisibility(GONE);
                        ivExpirationWarningIcon.setVisibility(GONE);
                        setValidationInfo(R.string.DKY_Label_ExpirationDate, expirationDate.toString(formatter));

                        tvValidUntil.setTextColor(secondaryTextColorEnabled);
                        tvValidationInfo.setTextColor(secondaryTextColorEnabled);
                    }

                } else {
                    // Without an expiry timestamp the label is paired with the VALUE_NO_DATA text
                    // and no warning is shown.
                    llextendPermissionButton.setVisibility(GONE);
                    ivExpirationWarningIcon.setVisibility(GONE);
                    setValidationInfo(R.string.DKY_Label_ExpirationDate, stringFormatter.getString(R.string.VALUE_NO_DATA));

                    tvValidUntil.setTextColor(secondaryTextColorEnabled);
                    tvValidationInfo.setTextColor(secondaryTextColorEnabled);
                }

                // An own key whose installation failed gets the retry action, and setStatusText
                // hides the expiry info set above and shows the failure status.
                if (uiManager.isOwnedByCurrentUser(mobileKeyElement) && mobileKeyElement.getInstallationState() == MobileKeyElement.InstallationStatus.FAILED) {
                    addCreateAction();

                    setStatusText(R.string.DKY_Status_CreateKeyFailed);
                } else {
                    // Rewrites the same plain expiry info as above for keys outside
                    // isWithinValidity; an expiring-soon key keeps its warning text here.
                    if (mobileKeyElement.getExpirationTimestamp() != null && !uiManager.isWithinValidity(mobileKeyElement.getExpirationTimestamp())) {
                        setValidationInfo(R.string.DKY_Label_ExpirationDate, mobileKeyElement.getExpirationTimestamp().toString(formatter));
                    }

                    setupIconDependingOnMobilekey(mobileKeyElement);

                    // Rename is offered to primary users except for a key that is both their own
                    // on this device and managed by them.
                    if (uiManager.isPrimaryUser() && !(uiManager.isOwnKeyOnThisDevice(mobileKeyElement) && uiManager.isManagedByCurrentUser(mobileKeyElement))) {
                        addRenameAction();
                    }
                }
            }
            break;
            case ENDED: {
                // An ENDED key changes the row only while its removal is in progress or has
                // failed; otherwise type stays 0 and no status is set.
                if (shouldHandleRemoveState()) {
                    // In-progress removal gets type 0, so no overflow menu when enabled; a failed
                    // removal gets type 1 so the user can act on it again.
                    setType(KeyDialogs.isRemovalInProgress(mobileKeyElement) ? 0 : 1);

                    ivExpirationWarningIcon.setVisibility(GONE);

                    setSingleText(false);

                    final int statusText = KeyDialogs.isRemovalInProgress(mobileKeyElement) ? R.string.DKY_Status_InDeletion : R.string.DKY_Status_DeletionFailed;
                    setStatusText(statusText);

                    setupIconDependingOnMobilekey(mobileKeyElement);
                }
            }
            break;
        }

        // Delete and add-secondary-user are appended for every non-null element in any state;
        // addSUAction filters by state itself.
        addDeleteAction();
        addSUAction();
    }

    /**
     * Own keys for another vehicle show a car image, falling back to default_vehicle_10_right;
     * other keys get c01 when shared by another user or held on another device, and c03 otherwise.
     */
    private void setupIconDependingOnMobilekey(MobileKeyElement mobileKeyElement) {
        if (uiManager.isOwnKeyForOtherVehicle(mobileKeyElement)) {
            avatar.setVisibility(GONE);
            carAvatar.setVisibility(VISIBLE);

            // Metadata is read from the account here, not from uiManager, and is used only for the
            // demo-mode image.
            final VehicleMetadata vehicleMetadata = accountManager.getAccount().getVehicleMetadataForVin(mobileKeyElement.getVin());
            if (demonstrator.isInDemoMode()) {
                imageManager.loadImageIntoViewWithDefault(this.carAvatar, vehicleMetadata, VehicleModel.ImageSuffix.SUFFIX_10, R.drawable.default_vehicle_10_right);
            } else {
                imageManager.loadImageIntoViewWithDefault(this.carAvatar, mobileKeyElement.getCarImageUrlLeft(), VehicleModel.ImageSuffix.SUFFIX_10, R.drawable.default_vehicle_10_right);
            }
        } else {
            if (uiManager.isSharedByOtherUser(mobileKeyElement) || uiManager.isKeyOnOtherDevice(mobileKeyElement)) {
                setupIcon(R.drawable.icn_evreza_c01);
            } else {
                setupIcon(R.drawable.icn_evreza_c03);
            }
        }
    }

    private void addSUAction() {
        boolean isUserOwner = uiManager.isOwnedByCurrentUser(mobileKeyElement);
        // Secondary-user status is looked up by the key user's portal id, not by user name.
        boolean isSecondaryUser = permissionManager.isSecondaryUser(mobileKeyElement.getMkNutzerPortalId());

        // Offer adding a secondary user only for active keys of other users who are not secondary users yet
        if (mobileKeyElement.getState() == MobileKeyElement.Status.USED && !isUserOwner && !isSecondaryUser) {

            overflowActionList.add(new OverflowAction(
                    getContext().getString(R.string.DKY_BTN_AddSecondaryUser),
                    R.drawable.icn_my_authorizations_c01,
                    new Runnable() {
                        public void run() {
                            // Starts the invitation flow with the search prefilled with this key's
                            // user name.
                            EventBus.getDefault().post(new UserInvitation.EnterSearchUserEvent(mobileKeyElement.getMkNutzerUserName()));
                        }
                    }));
        }
    }

    /**
     * True while removal is in progress or after it failed; used by the ENDED case.
     */
    private boolean shouldHandleRemoveState() {
        return KeyDialogs.isRemovalFailed(mobileKeyElement) || KeyDialogs.isRemovalInProgress(mobileKeyElement);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the key creation call below starts
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EvreZaEvents.InitSuccesEvent event) {
        // Events for other continue actions, or arriving without a pending retry, are ignored; the
        // flag is cleared before creating so a second success event does nothing.
        if (event.action == ContinueAction.CREATE_KEY_PERMISSION && initHardwareTriggered) {
            initHardwareTriggered = false;

            evreZaManager.createKeyForUser(mobileKeyElement.getMkNutzerUserName(), mobileKeyElement.getVin());
        }
    }

    private void addCreateAction() {
        overflowActionList.add(new OverflowAction(
                getContext().getString(R.string.DKY_Option_RetryCreateKey),
                R.drawable.icn_checkbox_a_c01,
                new Runnable() {
                    public void run() {
                        // check if in Demo Mode
                        if (demonstrator.isInDemoMode()) {
                            KeyDialogs.showDemoModeNotification();
                            return;
                        }

                        // If the secure element is unavailable, a reload is started only when none
                        // is running; the key is then created in onEvent, and a retry during a
                        // running refresh does nothing.
                        if (uiManager.isSecureElementNotAvailable()) {
                            if (!evreZaManager.isRefreshingHardware()) {
                                // The key is created once the secure element init succeeds
                                initHardwareTriggered = true;

                                EventBus.getDefault().post(new EvreZaEvents.ShowProgress());
                                reloadSecureElement();
                            }

                            return;
                        }

                        evreZaManager.createKeyForUser(mobileKeyElement.getMkNutzerUserName(), mobileKeyElement.getVin());
                    }
                }));
    }

    /**
     * Asks the manager to continue with CREATE_KEY_PERMISSION, the same action onEvent matches;
     * protected so a subclass can replace how the reload starts.
     */
    protected void reloadSecureElement() {
        evreZaManager.continueWithAction(ContinueAction.CREATE_KEY_PERMISSION);
    }

    private void addInfoAction() {
        overflowActionList.add(new OverflowAction(
                stringFormatter.getString(R.string.SU_Option_Information),
                R.drawable.icn_info_c01,
                new Runnable() {
                    public void run() {
                        // The information screen is identified by the permission VIN id, not by
                        // the user name.
                        EventBus.getDefault().post(new EvreZaEvents.ShowMobileKeyInformation(mobileKeyElement.getPermissionVinId()));
                    }
                }));
    }

    private void addRenameAction() {
        overflowActionList.add(new OverflowAction(
                getContext().getString(R.string.DKY_Option_EditTitle),
                R.drawable.icn_edit_c01,
                new Runnable() {
                    public void run() {
                        // check if in Demo Mode
                        if (demonstrator.isInDemoMode()) {
                            KeyDialogs.showDemoModeNotification();
                            return;
                        }

                        // Captured when the dialog opens, so the comparison on submit uses the
                        // alias as it was then.
                        final String oldName = mobileKeyElement.getAlias();

                        InputDialog.Builder builder = new InputDialog.Builder(getContext());
                        builder.dialog.titleTextDefinition.setText(getContext().getString(R.string.DKY_Header_EditTitle));
                        InputDialog.Builder inputBuilder = builder.setTextInputType(InputType.TYPE_CLASS_TEXT)
                                .setInputText(mobileKeyElement.getAlias());
                        inputBuilder.dialog.setHint(getContext().getString(R.string.DKY_Option_EditTitle));
                        // Input is limited to 30 characters and no special characters, each rule
                        // showing its own error text.
                        inputBuilder.addInputValidator(new MaxLengthValidator(30, getContext().getString(R.string.Textfield_Verification_MaxLength)))
                                .addInputValidator(new NonSpecialCharactersValidator(getContext().getString(R.string.Textfield_Verification_SpecialSigns)))
                                .setInputDialogCallback(new InputDialog.InputDialogCallback() {
                                    @Override
                                    public void onInputSubmitted(String newEvreZaName) {
                                        final String oldName2;
                                        // A null alias counts as empty, so submitting an empty
                                        // name for a key without alias does not call
                                        // renameKeyAction; any other change does.
                                        if (oldName == null) {
                                            oldName2 = "";
                                        } else {
                                            oldName2 = oldName;
                                        }

                                        if (!TextUtils.equals(oldName2, newEvreZaName)) {
                                            evreZaManager.renameKeyAction(mobileKeyElement, newEvreZaName);
                                        }
                                    }
                                })
                                .dialog.show();
                    }
                }));
    }

    private void addRenewAction() {
        overflowActionList.add(new OverflowAction(
                getContext().getString(R.string.DKY_Option_Renew),
                R.drawable.icn_time_c01,
                new Runnable() {
                    public void run() {
                        renewPermission();
                    }
                }));
    }

    private void addDeleteAction() {
        overflowActionList.add(new OverflowAction(
                getContext().getString(R.string.Overall_BTN_Delete),
                R.drawable.icn_close_c01,
                new Runnable() {
                    public void run() {
                        // check if in Demo Mode
                        if (demonstrator.isInDemoMode()) {
                            KeyDialogs.showDemoModeNotification();
                            return;
                        }

                        String title;
                        String message;

                        // Primary user: a key shared by another user gets the delete header with
                        // that user's name, any other key the return header. Secondary user: an
                        // own key gets the return header with the SU text, another user's key the
                        // delete header.
                        if (uiManager.isPrimaryUser()) { // PU
                            if (uiManager.isSharedByOtherUser(mobileKeyElement)) {
                                title = stringFormatter.getString(R.string.DKY_Header_DeleteKey, mobileKeyElement.getMkNutzerUserName());
                                message = stringFormatter.getString(R.string.DKY_DeleteKey_Content);
                            } else {
                                title = stringFormatter.getString(R.string.DKY_Header_ReturnKey);
                                message = stringFormatter.getString(R.string.DKY_DeleteKey_Content);
                            }
                        } else { // SU
                            if (uiManager.isOwnedByCurrentUser(mobileKeyElement)) {
                                title = stringFormatter.getString(R.string.DKY_Header_ReturnKey);
                                message = stringFormatter.getString(R.string.DKY_DeleteKeySU_Content);
                            } else {
                                title = stringFormatter.getString(R.string.DKY_Header_DeleteKey, mobileKeyElement.getMkNutzerUserName());
                                message = stringFormatter.getString(R.string.DKY_DeleteKey_Content);
                            }
                        }

                        new ConfirmDialog.Builder(getContext())
                                .setTitle(title)
                                .setMessage(message)
                                .addButton(R.string.Overall_BTN_Okay, true, new Runnable() {
                                    @Override
                                    public void run() {
                                        // On confirm the same cases choose the call: primary with
                                        // shared key disables, other primary cases return, a
                                        // secondary owner returns, and a secondary non-owner
                                        // triggers no manager call.
                                        if (uiManager.isPrimaryUser()) {
                                            if (uiManager.isSharedByOtherUser(mobileKeyElement)) {
                                                evreZaManager.disableMobileKeyAction(mobileKeyElement);
                                            } else {
                                                evreZaManager.returnMobileKeyAction(mobileKeyElement);
                                            }
                                        } else {
                                            if (uiManager.isOwnedByCurrentUser(mobileKeyElement)) {
                                                evreZaManager.returnMobileKeyAction(mobileKeyElement);
                                            }
                                        }
                                    }
                                })
                                .addButton(R.string.Overall_BTN_Cancel, false)
                                .show();
                    }
                }));
    }

    /**
     * Checks run in order: demo mode, invalid voucher data, zero free vouchers, and only then the
     * confirm dialog; each earlier failure shows its own dialog and stops.
     */
    final void renewPermission() {
        if (demonstrator.isInDemoMode()) {
            KeyDialogs.showDemoModeNotification();
            return;
        }

        // Reads the voucher list of the current vehicle, which must be present since it is
        // dereferenced without a check.
        KeyVoucherList keyVoucherList = dataSyncManager.getCurrentVehicle().getEvreZaVoucherList();
        if (keyVoucherList.isVoucherDataInvalid()) {
            KeyDialogs.showKeyInvalidDialog(getContext(), null);
            return;
        } else if (keyVoucherList.getVoucherFreeCount() == 0) {
            KeyDialogs.showNoVoucherDialog(getContext(), null);
            return;
        }

        // The message is two paragraphs joined by a blank line.
        String voucher = stringFormatter.getString(R.string.DKY_Popup_Renew_Content1);
        voucher += "\n\n" + stringFormatter.getString(R.string.DKY_Popup_Renew_Content2);

        new ConfirmDialog.Builder(getContext())
                .setTitle(R.string.DKY_Popup_Renew_Header)
                .setMessage(voucher)
                .addButton(R.string.DKY_BTN_Renew, true,
                        new Runnable() {
                            @Override
                            public void run() {
                                if (uiManager.isPrimaryUser() && uiManager.isManagedByCurrentUser(mobileKeyElement)) {
                                    // Primary user and management are checked again at confirm
                                    // time, since the dialog stays open while the state can
                                    // change.
                                    evreZaManager.renewKeyPermission(mobileKeyElement);
                                }
                            }
                        })
                .addButton(R.string.Overall_BTN_Cancel, false)
                .show();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        llextendPermissionButton.setEnabled(enabled);

        if (enabled) {
            tvName.setTextColor(mainTextColorEnabled);

            switch (currentType) {
                case 0:
                    break;
                case 1:
                    if (uiManager.isOwnKeyForOtherVehicle(mobileKeyElement)) {
                        overflow.setVisibility(GONE);
                    } else {
                        overflow.setVisibility(VISIBLE);
                    }
                    break;
            }
        } else {
            overflow.setVisibility(GONE);

            tvName.setTextColor(textColorDisabled);

            setupIcon(R.drawable.icn_evreza_c02);
        }
    }

    /**
     * Passes the indent flag straight to the bottom divider.
     */
    public void setIndentDivider(boolean halfDivider) {
        dividerBottom.setIndentDivider(halfDivider);
    }

}
