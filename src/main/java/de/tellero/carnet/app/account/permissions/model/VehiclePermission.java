/*
 * A permission built only from a contact detail, with no backend user behind it. Status defaults
 * to Pending. The id getters return empty strings, isNotSecondaryUser is always true and SPIN is
 * never disabled.
 */
package de.tellero.carnet.app.account.permissions.model;

import android.content.Context;

public class VehiclePermission implements SharedPermission {
    private SharedPermission.Status status;
    private SecondaryUserContactDetail contactDetail;

    public VehiclePermission(SecondaryUserContactDetail contactDetail) {
        this.contactDetail = contactDetail;
        // A contact created without an explicit status is treated as an invitation that has not
        // yet been accepted.
        this.status = Status.Pending;
    }

    public VehiclePermission(SecondaryUserContactDetail contactDetail, Status status) {
        this.contactDetail = contactDetail;
        this.status = status;
    }

    /**
     * @return pending, guest user, secondary user
     */
    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * @return display name and email address
     */
    @Override
    public SecondaryUserContactDetail getContactDetail(Context ctx) {
        // The context is ignored, and the stored detail object itself is returned.
        return contactDetail;
    }

    @Override
    public String getSecondaryUserSsoID() {
        return "";
    }

    @Override
    public boolean isNotSecondaryUser() {
        return true;
    }

    @Override
    public String getSecondaryUserMbbID() {
        return "";
    }

    @Override
    public boolean isSpinDisabled() {
        return false;
    }
}
