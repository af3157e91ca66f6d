/*
 * Adapts a VehicleUser from the backend to SharedPermission. The status is derived from the user's
 * role. The contact detail uses the nickname, or a default name for the role, plus the SSO id and
 * a fixed icon. The SPIN-disabled flag is worked out once in the constructor from the user's
 * status string.
 */
package de.tellero.carnet.app.account.permissions.model;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.security.spin.model.UserRoleMetadata;
import de.tellero.carnet.app.state.vehicle.operationlist.UserRole;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.StringFormatter;

public class VehicleUserPermission implements SharedPermission {

    private final VehicleUser vehicleUser;
    private boolean isSpinDisabled;

    public VehicleUserPermission(VehicleUser vehicleUser) {
        this.vehicleUser = vehicleUser;

        // Runs once, so isSpinDisabled reflects the user's status at construction time. It reads
        // vehicleUser straight away.
        setSpinDisabledState();
    }

    @Override
    public Status getStatus() {
        // The null check has to come first, because a switch on a null enum throws
        // NullPointerException. Roles other than secondary or guest, such as a primary user, also
        // map to Pending.
        if (vehicleUser.getRole() == null) return Status.Pending;
        switch (vehicleUser.getRole()) {
            case SECONDARY_USER:
                return Status.SecondaryUser;
            case GUEST_USER:
                return Status.GuestUser;
            default:
                return Status.Pending;
        }
    }

    @Override
    public SecondaryUserContactDetail getContactDetail(Context ctx) {
        String displayName = "";
        // Tracks whether the name is a real nickname and is copied into the result at the end.
        boolean nickname = true;
        if (vehicleUser.getNickname() != null) {
            displayName = vehicleUser.getNickname();
        } else {
            nickname = false;
            // With no nickname, a secondary user or a guest gets the role's default name,
            // formatted with an empty argument. A Pending user keeps an empty display name.
            if (getStatus() == Status.SecondaryUser) {
                displayName = StringFormatter.format(ctx.getString(R.string.Overall_SU_DefaultName), "");
            } else if (getStatus() == Status.GuestUser) {
                displayName = StringFormatter.format(ctx.getString(R.string.Overall_GU_DefaultName), "");
            }
        }
        // The subtitle slot, which ContactDetail exposes as the email address, is filled with the
        // SSO id. The icon is always the same drawable.
        SecondaryUserContactDetail contactDetail = new SecondaryUserContactDetail(displayName, vehicleUser.getSsoID(), AndroidUtils.getUriFromDrawableSource(ctx, R.drawable.icn_user_c01));
        contactDetail.setHasNickname(nickname);
        return contactDetail;
    }

    @Override
    public boolean isNotSecondaryUser() {
        // A missing user or missing role counts as not being a secondary user.
        if (this.vehicleUser == null || this.vehicleUser.getRole() == null) return true;
        return this.vehicleUser.getRole() != UserRole.SECONDARY_USER;
    }

    @Override
    public String getSecondaryUserSsoID() {
        if (vehicleUser == null) return "";
            return vehicleUser.getSsoID();
    }

    @Override
    public String getSecondaryUserMbbID() {
        if (vehicleUser == null) return "";
        return vehicleUser.getMbbUserID();
    }

    @Override
    public boolean isSpinDisabled() {
        return isSpinDisabled;
    }

    private void setSpinDisabledState() {
        UserRoleMetadata.Status status = UserRoleMetadata.Status.forString(vehicleUser.getStatus());
        // SPIN counts as disabled only for the two DISABLED statuses, whether from a primary
        // user's SPIN reset or from the user's own SPIN. Every other parsed status leaves it
        // enabled.
        isSpinDisabled = status == UserRoleMetadata.Status.DISABLED_PU_SPIN_RESET || status == UserRoleMetadata.Status.DISABLED_SPIN;
    }
}
