/*
 * Shared row view for invitation entries, bound either to a secondary user invitation or to a
 * mobile key element. Both bind paths follow the same order: store the item, reset the action
 * button and status style through initUI, set the label, then set the enabled state. The
 * setEnabled override recolours all three texts and enables or disables the action button.
 * Subclasses supply the more-options click handling, and init applies the row's orientation,
 * minimum height and background. The manager and child view fields must be filled before any bind
 * or setEnabled call.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.RoundButtonView;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.StringFormatter;

abstract class BaseInvitationItemView extends LinearLayout {

    DividerView divider;

    ImageView ivTypeIcon;

    TextView tvLabel;

    TextView tvSubLabel;

    TextView tvStatus;

    ImageView ivIconStart;

    RoundButtonView llInvitationAction;

    ImageView moreOptionsButton;

    LinearLayout llContentMiddle;

    InvitationManager invitationManager;

    StringFormatter stringFormatter;

    AccountManager accountManager;

    ImageManager imageManager;

    EvreZaManager3 evreZaManager;

    AnalyticsManager analyticsManager;

    EvreZaManager5 uiManager;

    Demonstrator demonstrator;

    /**
     * Each bind sets only one of these two fields; the other keeps whatever value it held before.
     */
    protected SecondaryUserInvitation invitation;
    protected MobileKeyElement dkyInvitation;

    /**
     * These are colour values, not resource ids, because setEnabled passes them straight to
     * setTextColor.
     */
    int mainTextColorEnabled;
    int secondaryTextColorEnabled;

    int textColorDisabled;

    public BaseInvitationItemView(Context context) {
        super(context);
    }

    abstract void onMoreOptionButtonClick();

    final void init() {
        setOrientation(LinearLayout.VERTICAL);
        setMinimumHeight((int)getResources().getDimension(R.dimen.toolbar_height));
        setBackground(ContextCompat.getDrawable(getContext(), R.color.background));
    }

    /**
     * This bind disables the row while an invitation operation is in progress.
     * Otherwise the row follows isViewEnabled.
     */
    public void bind(boolean isViewEnabled, SecondaryUserInvitation invitation) {
        this.invitation = invitation;
        // initUI must run before setEnabled. setTextAppearance on tvStatus can apply the style's
        // text colour, and the later setEnabled call then puts the enabled or disabled colour on
        // top of it.
        initUI();
        tvLabel.setText(invitation.getInvitationMessage());
        if (invitationManager.invitationOperationInProgress) {
            setEnabled(false);
        } else {
            setEnabled(isViewEnabled);
        }
    }

    public void bind(boolean isViewEnabled, MobileKeyElement dkyInvitation) {
        this.dkyInvitation = dkyInvitation;
        initUI();
        // The lookup must find metadata for the key's VIN, because getAlias is called on the
        // result without a check.
        VehicleMetadata vehicleMetadata = uiManager.getVehicleMetadataByVin(dkyInvitation.getVin());
        tvLabel.setText(vehicleMetadata.getAlias(getContext()));
        // Unlike the invitation bind, this path ignores invitationOperationInProgress and uses
        // isViewEnabled directly.
        setEnabled(isViewEnabled);
    }

    protected final void removeIndentDivider() {
        divider.setIndentDivider(false);
    }

    protected final void indentDivider() {
        divider.setIndentDivider(true);
    }

    private void initUI() {
        // Every bind hides the action button, so a subclass that wants it shown has to make it
        // visible again after calling bind.
        llInvitationAction.setVisibility(GONE);
        tvStatus.setTextAppearance(getContext(), R.style.secondary_user_status);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabling the row also disables the action button, so a greyed row cannot start an
        // invitation action.
        llInvitationAction.setEnabled(enabled);

        if (enabled) {
            tvLabel.setTextColor(mainTextColorEnabled);
            tvSubLabel.setTextColor(secondaryTextColorEnabled);
            tvStatus.setTextColor(secondaryTextColorEnabled);
        } else {
            tvLabel.setTextColor(textColorDisabled);
            tvSubLabel.setTextColor(textColorDisabled);
            tvStatus.setTextColor(textColorDisabled);
        }
    }

    public void showMoreButtons(boolean show){
        if(show){
            moreOptionsButton.setVisibility(VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space, so the row layout does not shift
            // when the options are hidden.
            moreOptionsButton.setVisibility(INVISIBLE);
        }
    }

    @StyleRes
    static int getSubmenuTextStyle(VehicleMetadata vehicleMetadata){
        // Either flag on its own selects the grey style; the options get the normal style only
        // when both flags are off.
        if (vehicleMetadata.isSpinDisabled() || vehicleMetadata.isHmiDisabled()){
            return R.style.type_04_grey300_text;
        } else {
            return R.style.invitationOptions;
        }
    }
}
