/*
 * Records the outcome of a runtime permission request per permission name, so callers can ask
 * whether a given permission was granted or permanently refused.
 */
package de.tellero.carnet.app.permissions.model;

import java.util.HashMap;

public final class PermissionRequest {
    /**
     * Keyed by permission name; if a name is passed twice, the later entry wins because put
     * overwrites the earlier value.
     */
    private HashMap<String, Result> permissionMap = new HashMap<>();

    /**
     * Treats every listed permission as granted.
     */
    public PermissionRequest(String[] permissions) {
        for (int i = 0; i < permissions.length; i++) {
            permissionMap.put(permissions[i], Result.GRANTED);
        }
    }

    /**
     * Pairs each permission with the result at the same index in the result array.
     */
    public PermissionRequest(String[] permissions, Result[] result) {
        for (int i = 0; i < permissions.length; i++) {
            permissionMap.put(permissions[i], result[i]);
        }
    }

    /**
     * A permission that was never recorded counts as not granted rather than failing.
     */
    public final boolean isGranted(String permission) {
        if (!permissionMap.containsKey(permission)) {
            return false;
        }

        return permissionMap.get(permission) == Result.GRANTED;
    }

    /**
     * Returns true only for a permanent refusal; a one-time denial and an unknown permission both
     * give false.
     */
    public final boolean isNeverAskAgain(String permission) {
        if (!permissionMap.containsKey(permission)) {
            return false;
        }

        return permissionMap.get(permission) == Result.NEVER_ASK_AGAIN;
    }

    public enum Result {
        GRANTED, NEVER_ASK_AGAIN, DENIED_ONE_TIME
    }
}
