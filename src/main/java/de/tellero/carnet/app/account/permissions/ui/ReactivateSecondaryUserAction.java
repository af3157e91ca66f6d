/*
 * Runnable posted by PermissionItemView that asks the reactivate manager to restore the row's
 * secondary user.
 */
package de.tellero.carnet.app.account.permissions.ui;

final class ReactivateSecondaryUserAction
implements Runnable {
    final PermissionItemView permissionItemView;

    ReactivateSecondaryUserAction(PermissionItemView permissionItemView) {
        this.permissionItemView = permissionItemView;
    }

    @Override
    public final void run() {
        // vehiclePermission is read when run executes, so a rebind before then changes which
        // permission is reactivated.
        this.permissionItemView.reactivateSecondaryUserManager.reactivateSecondaryUser(this.permissionItemView.vehiclePermission);
    }
}
