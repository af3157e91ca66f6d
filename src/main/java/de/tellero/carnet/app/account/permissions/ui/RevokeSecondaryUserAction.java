/*
 * Confirm handler of the revoke dialog. It records an analytics event and then asks the invitation
 * manager to revoke the row's permission.
 */
package de.tellero.carnet.app.account.permissions.ui;

final class RevokeSecondaryUserAction
implements Runnable {
    final PermissionItemView permissionItemView;

    RevokeSecondaryUserAction(PermissionItemView permissionItemView) {
        this.permissionItemView = permissionItemView;
    }

    @Override
    public final void run() {
        this.permissionItemView.analyticsManager.fireSumDowngradeEvent();
        // The permission is taken from the view at run time, not from when the dialog was built.
        this.permissionItemView.invitationManager.revokeSecondaryUser(this.permissionItemView.vehiclePermission);
    }
}
