package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone's user answering the app's permission requests: what is asked for is granted, except a
 * permission that a step {@code deny PERMISSION} names, which is refused at the next request, and
 * one that {@code deny-always PERMISSION} names, refused with "don't ask again" at every request.
 * A name without a dot is one of {@code android.permission}.
 */
final class PhonePermissions {

	private static final Set<String> denyOnce = new HashSet<>();
	private static final Set<String> denyAlways = new HashSet<>();
	private static final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());

	private PhonePermissions() {
	}

	static void deny(Application app, String permission, boolean always) {
		String name = permission.contains(".") ? permission : "android.permission." + permission;
		shadowOf(app).denyPermissions(name);
		(always ? denyAlways : denyOnce).add(name);
	}

	/** The user answers the top activity's latest permission request, once. */
	static void answer(Activity top) {
		ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
		if (request == null || !answered.add(request)) {
			return;
		}
		String[] permissions = request.requestedPermissions;
		int[] results = new int[permissions.length];
		for (int i = 0; i < permissions.length; i++) {
			boolean always = denyAlways.contains(permissions[i]);
			if (always || denyOnce.remove(permissions[i])) {
				shadowOf(top.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], !always);
				results[i] = PackageManager.PERMISSION_DENIED;
			} else {
				shadowOf(top.getApplication()).grantPermissions(permissions[i]);
				results[i] = PackageManager.PERMISSION_GRANTED;
			}
		}
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		ReflectionHelpers.callInstanceMethod(Activity.class, top, "dispatchRequestPermissionsResult",
				ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
	}
}
