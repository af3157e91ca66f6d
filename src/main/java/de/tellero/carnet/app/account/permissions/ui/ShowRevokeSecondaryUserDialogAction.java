/*
 * Runnable posted by deletePermission, so the revoke confirmation dialog is built on the UI thread
 * after the click returns.
 */
package de.tellero.carnet.app.account.permissions.ui;

final class ShowRevokeSecondaryUserDialogAction
implements Runnable {
    final PermissionItemView permissionItemView;

    ShowRevokeSecondaryUserDialogAction(PermissionItemView permissionItemView) {
        this.permissionItemView = permissionItemView;
    }

    @Override
    public final void run() {
        PermissionItemView.showRevokeSecondaryUserDialog(this.permissionItemView);
    }
}
