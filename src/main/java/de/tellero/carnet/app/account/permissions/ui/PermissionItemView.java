/*
 * Row for one shared vehicle permission. bind writes the contact title to the label and the
 * avatar, writes the status text to the sub-label, and adapts the row to the permission's status.
 * A secondary user with spin disabled gets a disabled row, and a guest row loses its options
 * button. The three options-button methods skip guest rows entirely. Reactivate and revoke
 * requests are posted as Runnables that read this view's fields only when they run.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.account.permissions.invitation.ReactivateSecondaryUserManager;
import de.tellero.carnet.app.account.permissions.model.SharedPermission;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.StringFormatter;

public class PermissionItemView extends LinearLayout {

    StringFormatter stringFormatter;

    AccountManager accountManager;

    ReactivateSecondaryUserManager reactivateSecondaryUserManager;

    InvitationManager invitationManager;
    AnalyticsManager analyticsManager;

    DividerView divider;

    TextView tvLabel;

    TextView tvSubLabel;

    ImageView btnMoreOptions;

    TextView tvUserAvater;

    SharedPermission vehiclePermission;

    int mainTextColorEnabled;
    int secondaryTextColorEnabled;

    int textColorDisabled;

    public PermissionItemView(final Context context) {
        super(context);
    }

    public final void bind(SharedPermission vehiclePermission, boolean isLastInList) {
        this.vehiclePermission = vehiclePermission;

        String permissionLabel = vehiclePermission.getContactDetail(getContext()).getTitle();
        tvLabel.setText(permissionLabel);
        tvUserAvater.setText(permissionLabel);
        tvSubLabel.setText(getSubLabelText());

        // The branches are exclusive. A disabled secondary user keeps its options button, while a
        // guest row keeps its current enabled state and has the button set to GONE.
        if (isSecondaryUser() && vehiclePermission.isSpinDisabled()){
            setEnabled(false);
        } else if (isGuestUser()) {
            btnMoreOptions.setVisibility(GONE);
        }

        // Rows that are not last keep their divider indent unchanged.
        if (isLastInList) {
            divider.setIndentDivider(false);
        }
    }

    public final void bind(SharedPermission vehiclePermission, int index, boolean isLastInList) {
        bind(vehiclePermission, isLastInList);

        // The index is appended without a separator, so the title Guest with index 2 reads Guest2.
        // The avatar keeps the plain title written by the first bind.
        String permissionLabel = vehiclePermission.getContactDetail(getContext()).getTitle() + index;
        tvLabel.setText(permissionLabel);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            tvLabel.setTextColor(mainTextColorEnabled);
            tvSubLabel.setTextColor(secondaryTextColorEnabled);
        } else {
            tvLabel.setTextColor(textColorDisabled);
            tvSubLabel.setTextColor(textColorDisabled);
        }
        // The avatar text follows the row state through its own enabled flag rather than a colour
        // set here.
        tvUserAvater.setEnabled(enabled);
    }

    public final void hideMoreButtons(){
        // Guest rows are skipped, so the GONE set in bind is not turned back into INVISIBLE.
        if (!isGuestUser()) {
            btnMoreOptions.setVisibility(INVISIBLE);
        }
    }

    public final void disableMoreButtons(){
        if (!isGuestUser()) {
            btnMoreOptions.setClickable(false);
            // At 0.25 alpha the button stays in place but is drawn at a quarter opacity.
            btnMoreOptions.setAlpha(0.25f);
        }
    }

    public final void enableMoreButtons(){
        if (!isGuestUser()) {
            btnMoreOptions.setClickable(true);
            btnMoreOptions.setAlpha(1f);
        }
    }

    final void reactivateServices() {
        // Posting queues the action on the view's UI thread, so it runs after the current click
        // handling has returned.
        post(new ReactivateSecondaryUserAction(this));
    }

    final void deletePermission() {
        post(new ShowRevokeSecondaryUserDialogAction(this));
    }

    private String getSubLabelText(){
        String statusText = vehiclePermission.getStatus().getLabel(getContext());
        if (vehiclePermission.isSpinDisabled()){
            // A spin-disabled permission gets the status label, then " - ", then the disabled
            // text.
            statusText = statusText + " - " + getContext().getString(R.string.SU_Text_Status_SUDisabled);
        }
        return statusText;
    }

    private boolean isSecondaryUser(){
        return vehiclePermission.getStatus() == SharedPermission.Status.SecondaryUser;
    }

    private boolean isGuestUser(){
        return vehiclePermission.getStatus() == SharedPermission.Status.GuestUser;
    }

    // Asks for confirmation before the secondary user of the active vehicle is revoked.
    static void showRevokeSecondaryUserDialog(PermissionItemView view) {
        // The alias comes from the account's active vehicle, not from the permission. The user
        // name is the row's current label, including any appended number.
        String alias = view.accountManager.getCurrentUser().getActiveVehicleMetadata().getAlias(view.getContext());
        // Only the OK button carries an action, RevokeSecondaryUserAction; the cancel button is
        // added without one.
        new ConfirmDialog.Builder(view.getContext()).setTitle(R.string.SU_Popup_Header_DeleteSU)
                .setMessage(view.stringFormatter.getString(R.string.SU_Popup_Text_DeleteSU, alias,
                        view.tvLabel.getText().toString()))
                .addButton(R.string.Overall_BTN_Okay, true, new RevokeSecondaryUserAction(view))
                .addButton(R.string.Overall_BTN_Cancel, false).build().show();
    }
}
