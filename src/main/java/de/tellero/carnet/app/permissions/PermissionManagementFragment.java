/*
 * Runs runtime permission requests for a host and reports the outcome through one stored callback.
 * acquire() finds or adds the single instance under its class-name tag. checkPermissions stores
 * the callback and asks the system for the permissions. onRequestPermissionsResult maps each
 * returned status to a PermissionRequest result and hands the result to that callback. Static
 * helpers check the current grant state without the fragment, and they treat a null context as not
 * granted.
 */
package de.tellero.carnet.app.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.tellero.carnet.app.permissions.model.PermissionRequest;
import de.tellero.carnet.app.utils.L;

import org.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@EFragment
public class PermissionManagementFragment extends Fragment {

    /**
     * onRequestPermissionsResult handles only results carrying this code; results with any other
     * code are passed on to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 4711;
    /**
     * Only one callback is held. A second checkPermissions call before the first result arrives
     * replaces it, so only the latest caller is notified.
     */
    private RequestPermissionsCallback callback;

    public interface RequestPermissionsCallback {
        void onPermissionRequestResult(PermissionRequest request);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep this fragment across activity recreation.
        setRetainInstance(true);
    }

    /**
     * Reuses an existing fragment under the tag so repeated calls share one instance and its
     * callback. commit() only schedules the add, so findFragmentByTag finds the new instance only
     * after that transaction has run.
     */
    public static PermissionManagementFragment acquire(FragmentManager fm) {
        String TAG = PermissionManagementFragment.class.getSimpleName();
        PermissionManagementFragment manager = (PermissionManagementFragment) fm.findFragmentByTag(TAG);
        if (manager != null) {
            return manager;
        }

        // The instance is created through the subclass builder so the AndroidAnnotations lifecycle
        // hooks apply.
        manager = PermissionManagementFragment_.builder().build();
        fm.beginTransaction().add(manager, TAG).commit();
        return manager;
    }

    public void checkPermissions(String permission, RequestPermissionsCallback callback) {
        // A null permission or a null callback is logged and nothing is requested, so no result is
        // ever reported for that call.
        if ((permission == null) || (callback == null)) {
            L.e("Cannot request permission for null object");
            return;
        }

        checkPermissions(Collections.singletonList(permission), callback);
    }

    public void checkPermissions(final List<String> permissions, RequestPermissionsCallback callback) {
        // A null or empty list returns before the callback is stored. The callback itself is not
        // checked here; a null callback is only caught when results arrive, through hasCallback().
        if ((permissions == null) || (permissions.size() == 0)) {
            L.e("Cannot request permissions for null object");
            return;
        }

        this.callback = callback;

        if (permissions.size() > 0) {
            // The system answers asynchronously in onRequestPermissionsResult, tagged with this
            // request code.
            requestPermissions(permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
        } else {
            L.i("All requested permissions granted");
            String[] permissionsArray = permissions.toArray(new String[permissions.size()]);
            PermissionRequest permissionRequestResult = new PermissionRequest(permissionsArray);
            callback.onPermissionRequestResult(permissionRequestResult);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantedResults) {
        boolean handled = true;
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // There is one result per returned permission, kept in the same order as permissions
            // and grantedResults. For example, CAMERA granted plus READ_CONTACTS denied, with the
            // rationale flag true for contacts, gives [GRANTED, DENIED_ONE_TIME].
            PermissionRequest.Result[] results = new PermissionRequest.Result[permissions.length];
            for (int i=0;i<permissions.length;i++) {
                int permissionStatus = grantedResults[i];
                String permission = permissions[i];
                if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                    results[i] = PermissionRequest.Result.GRANTED;
                    L.i(permission + " -> GRANTED");
                } else if ((permissionStatus == PackageManager.PERMISSION_DENIED) ||
                        (permissionStatus == PermissionChecker.PERMISSION_DENIED_APP_OP)) {
                    // After a denial, a false rationale flag is recorded as NEVER_ASK_AGAIN, and a
                    // true flag as a single denial.
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        results[i] = PermissionRequest.Result.NEVER_ASK_AGAIN;
                    L.i(permission + " -> NEVER_ASK_AGAIN");
                    } else {
                        results[i] = PermissionRequest.Result.DENIED_ONE_TIME;
                        L.i(permission + " -> DENIED_ONE_TIME");
                    }
                } else {
                // Any other status only logs a warning, and that permission's slot in results
                // stays null.
                L.w("Unknown result received from Permission request");
                }
            }

            PermissionRequest permissionRequestResult = new PermissionRequest(permissions, results);
            // The callback is not cleared after it is called, so it stays stored until the next
            // checkPermissions call replaces it.
            if (hasCallback()) {
                callback.onPermissionRequestResult(permissionRequestResult);
            }
        } else {
            handled = false;
            L.e("Unknown request code (" + requestCode + ") for permission request found");
        }
        if (!handled) {
            super.onRequestPermissionsResult(requestCode, permissions, grantedResults);
        }
    }

    @SuppressWarnings("unused")
    public static boolean hasLocationAccess(Context context) {
        // Location access counts only if both the coarse and the fine location permissions are
        // granted.
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                && hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasReadContactsAccess(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    @SuppressWarnings("unused")
    public static boolean hasReadCalendarAccess(Context context) {
        return hasPermission(context, Manifest.permission.READ_CALENDAR);
    }

    @SuppressWarnings("unused")
    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Stops at the first permission that is not granted. An empty list returns true.
     */
    public static boolean hasAllPermissionsGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /**
     * Returns a new list of the missing permissions in input order, with duplicates kept. The list
     * is empty when everything is granted or the input is empty.
     */
    public static List<String> getDeniedPermission(Context context, List<String> permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }

    private boolean hasCallback() {
        if (callback == null) {
            L.w("PermissionManagementFragment has no callback!");
        }
        return callback != null;
    }

    /**
     * A null context is reported as not granted instead of being passed to checkSelfPermission.
     */
    private static boolean hasPermission(Context context, String manifestPermission) {
        boolean hasPermission;
        if (context != null) {
            hasPermission = (ContextCompat.checkSelfPermission(context, manifestPermission)
                    == PackageManager.PERMISSION_GRANTED);

        } else {
            hasPermission = false;
        }
        return hasPermission;
    }
}
