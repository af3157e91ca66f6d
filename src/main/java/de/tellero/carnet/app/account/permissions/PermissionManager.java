/*
 * Holds the current vehicle's sharing permissions split by role, rebuilt from the vehicle's user
 * list on each fetchPermissions call. In demo mode the lists are replaced by the demonstrator's
 * lists. When no user is logged in, the vehicle is not concrete or its user list is invalid, the
 * lists stay empty after the clear. isPermissionListInvalid applies the same checks, so callers
 * can tell an empty list from one that is unavailable. isSecondaryUser searches the most recently
 * fetched secondary list.
 */
package de.tellero.carnet.app.account.permissions;

import android.content.Context;

import de.tellero.carnet.app.account.permissions.model.SharedPermission;
import de.tellero.carnet.app.account.permissions.model.VehicleUser;
import de.tellero.carnet.app.account.permissions.model.VehicleUserList;
import de.tellero.carnet.app.account.permissions.model.VehicleUserPermission;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.operationlist.UserRole;
import de.tellero.carnet.app.sync.DataSyncManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    Context context;

    DataSyncManager dataSyncManager;

    AccountManager accountManager;

    Demonstrator demonstrator;

    /**
     * Receives users that are not primary, not invalid guests, and neither secondary nor guest.
     */
    private List<SharedPermission> vehiclePermissionList = new ArrayList<>();

    public List<SharedPermission> secondaryUserPermissionList = new ArrayList<>();
    public List<SharedPermission> guestUserPermissionList = new ArrayList<>();

    final void fetchPermissions() {
        vehiclePermissionList.clear();
        secondaryUserPermissionList.clear();
        guestUserPermissionList.clear();

        // Demo mode is checked before login, so demo lists are returned even when signed out.
        if (demonstrator.isInDemoMode()) {
            secondaryUserPermissionList = demonstrator.getSecondaryUserList();
            guestUserPermissionList = demonstrator.getGuestUserList();
            return;
        }

        if (!accountManager.isUserLoggedIn()) {
            return;
        }

        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        if (!vehicle.getMetadata().isConcreteVehicle()) {
            return;
        }
        VehicleUserList vehicleUserList = vehicle.getVehicleUserList();
        if (vehicleUserList.isInvalid()) {
            return;
        }

        for (VehicleUser vehicleUser: vehicleUserList.getUsers()) {
            // Primary users and invalid guests are skipped, so they appear in no list.
            if (vehicleUser.isPrimaryUser() || vehicleUser.isInvalidGuestUser()) {
                continue;
            }
            if (vehicleUser.getRole() == UserRole.SECONDARY_USER) {
                secondaryUserPermissionList.add(new VehicleUserPermission(vehicleUser));
            } else if (vehicleUser.getRole() == UserRole.GUEST_USER) {
                guestUserPermissionList.add(new VehicleUserPermission(vehicleUser));
            } else {
                vehiclePermissionList.add(new VehicleUserPermission(vehicleUser));
            }
        }
    }

    final boolean isPermissionListInvalid() {
        // Repeats the early returns of fetchPermissions in the same order; demo mode counts as
        // valid.
        if (demonstrator.isInDemoMode()) return false;
        if (!accountManager.isUserLoggedIn()) return true;
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        if (!vehicle.getMetadata().isConcreteVehicle()) return true;
        return vehicle.getVehicleUserList().isInvalid();
    }

    /**
     * Linear search by SSO id over the last fetch; it returns false before any fetch, and a null
     * ssoId never matches.
     */
    public final boolean isSecondaryUser(String ssoId)
    {
        for (int i = 0; i < secondaryUserPermissionList.size(); i++) {

            String secondaryUserSsoID = secondaryUserPermissionList.get(i).getSecondaryUserSsoID();
            if (secondaryUserSsoID.equals(ssoId)) return true;
        }
        return false;
    }
}
