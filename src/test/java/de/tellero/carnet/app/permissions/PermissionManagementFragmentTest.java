/*
 * Starts the app with location and calendar denied in the shadow application, enters demo mode and
 * waits for MainActivity_, whose startup asks for both permissions. answer() stands in for the
 * system dialog: it builds the result Intent and hands it to the activity, then settles the app so
 * the callbacks run. The first test checks that request and that the location manager starts only
 * after location is granted. The second uses PermissionManagementFragment, with the rationale flag
 * set per permission, and checks which denials it reports as never-ask-again.
 */
package de.tellero.carnet.app.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.MainActivity_;
import de.tellero.carnet.app.permissions.model.PermissionRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Runtime permissions: the main screen asks for location and calendar, and starts the location only with location granted. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagementFragmentTest {

	private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
	private static final String CALENDAR = Manifest.permission.READ_CALENDAR;

	private CoreApp app;
	private MainActivity_ main;

	@Before
	public void setUp() throws Exception {
		app = new CoreApp().returningUser();
		// Denied before launch so the main screen finds both missing and asks for them on start.
		shadowOf(app.app).denyPermissions(LOCATION, CALENDAR);
		app.launch();
		app.tap("enterDemoModeButton");
		app.tap("tvUserCarName");
		main = app.waitFor(MainActivity_.class);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** The user answers the system's permission dialog; Android hands its result to the activity. */
	private void answer(ShadowActivity.PermissionsRequest request, int... results) throws Exception {
		// These are the extras Activity reads when it dispatches a permission result; the results
		// must be in the same order as request.requestedPermissions.
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		// The dispatch method is not public, so it is reached by reflection and made accessible.
		Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
		dispatch.setAccessible(true);
		dispatch.invoke(main, request.requestCode, answer);
		// Settles so the activity's and fragments' reactions to the result have run before the
		// caller asserts.
		app.settle();
	}

	@Test
	public void theLocationStartsOnlyOnceTheUserGrantsIt() throws Exception {
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		assertArrayEquals(new String[] {LOCATION, CALENDAR}, asked.requestedPermissions);
		assertFalse(LocationManager_.getInstance_(app.app).isStarted);

		// Granted in the shadow as well as in the answer, so a permission check made after the
		// callback also sees location as granted.
		shadowOf(app.app).grantPermissions(LOCATION);
		answer(asked, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
		assertTrue(LocationManager_.getInstance_(app.app).isStarted);
	}

	@Test
	public void aDenialIsFinalUnlessTheSystemWouldAskAgain() throws Exception {
		// the main screen's request is answered first: one request at a time
		answer(shadowOf(main).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
		PermissionManagementFragment permissions = PermissionManagementFragment.acquire(main.getSupportFragmentManager());
		app.settle();
		// Acquiring a second time returns the same fragment, so repeated acquire calls share one
		// instance.
		assertEquals(permissions, PermissionManagementFragment.acquire(main.getSupportFragmentManager()));
		List<PermissionRequest> results = new ArrayList<>();

		// Only calendar gets a rationale. A denied calendar therefore stays askable, while the
		// denied location, with no rationale, counts as never ask again.
		shadowOf(app.app.getPackageManager()).setShouldShowRequestPermissionRationale(CALENDAR, true);
		// Each result the fragment reports is collected, so results.get(0) is the answer to this
		// request.
		permissions.checkPermissions(Arrays.asList(LOCATION, CALENDAR), results::add);
		answer(shadowOf(main).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
		assertTrue(results.get(0).isNeverAskAgain(LOCATION));
		assertFalse(results.get(0).isNeverAskAgain(CALENDAR));
		assertFalse(results.get(0).isGranted(CALENDAR));
	}
}
