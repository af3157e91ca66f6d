/*
 * Describes one user who shares a vehicle: their status, contact detail, backend ids and SPIN
 * state. VehiclePermission and VehicleUserPermission implement it.
 */
package de.tellero.carnet.app.account.permissions.model;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

public interface SharedPermission {

    /**
     * Each status holds a string resource id for its label. getLabel resolves that id against the
     * given context, so the text follows the context's locale.
     */
    enum Status {
        Pending(R.string.SU_State_Invited),
        GuestUser(R.string.Login_Label_Guest),
        SecondaryUser(R.string.Login_Label_SU);

        private int statusResourceId;

        Status(int statuResourceId) {
            this.statusResourceId = statuResourceId;
        }

        public final String getLabel(Context context) {
            return context.getString(statusResourceId);
        }
    }

    /**
     * @return pending, guest user, secondary user
     */
    Status getStatus();

    /**
     * @return display name and email address
     */
    SecondaryUserContactDetail getContactDetail(Context ctx);

    String getSecondaryUserMbbID();

    String getSecondaryUserSsoID();

    boolean isNotSecondaryUser();

    boolean isSpinDisabled();
}
