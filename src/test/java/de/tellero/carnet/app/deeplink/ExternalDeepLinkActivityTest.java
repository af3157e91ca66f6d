/*
 * Checks through Robolectric that map links from other apps reach ExternalDeepLinkActivity_. One
 * test resolves three link forms against the package manager. The other test shares a text with a
 * coordinate link while the app is at its entry screen, then logs in and polls the map fragment's
 * markers for the shared point.
 */
package de.tellero.carnet.app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.main.AppEntryActivity_;
import de.tellero.carnet.app.main.MainActivity_;
import de.tellero.carnet.app.main.MainFragment;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Map links from other apps: each form the app handles opens it; one shared while nobody is logged in is
 * shown on the map after the login.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalDeepLinkActivityTest {

	/**
	 * Only the sharing test sets this, so tearDown stops an app only when one was built, including
	 * after a failed assertion.
	 */
	private CoreApp app;

	@After
	public void tearDown() {
		if (app != null) {
			app.stop();
		}
	}

	@Test
	public void eachFormOfMapLinkOpensTheApp() {
		// Three link forms, two short and one full query with coordinates, must all resolve to the
		// same activity.
		for (String link : new String[] {"https://maps.app.goo.gl/a1B2c3", "https://goo.gl/maps/a1B2c3", "https://maps.google.com/?q=48.15,11.55"}) {
			// Only this app's own activities are considered, because the package is set. The
			// browsable category limits the match to activities that accept links opened from a
			// browser.
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ComponentName opened = view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
			// A null resolution becomes a null name, so assertEquals fails with the link as its
			// message rather than throwing a NullPointerException.
			assertEquals(link, ExternalDeepLinkActivity_.class.getName(), opened == null ? null : opened.getClassName());
		}
	}

	@Test
	public void aSharedMapLinkIsShownOnTheMapAfterTheLogin() throws Exception {
		app = new CoreApp().returningUser();
		app.launch();
		LatLng shared = new LatLng(48.15, 11.55);
		// The text is built from the same LatLng the markers are compared with later. The doubles
		// print as 48.15 and 11.55, so the link and the expected position cannot drift apart.
		String text = "Meet me here https://maps.google.com/?q=" + shared.latitude + "," + shared.longitude;
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.app.getPackageName()).putExtra(Intent.EXTRA_TEXT, text);
		// Android moves a shared text into the clip data when it starts the activity
		share.setClipData(ClipData.newPlainText(null, text));
		// Setting the resolved component makes start open exactly that activity. The next line
		// pins that a text share, not only a view link, is routed to the deep-link activity.
		share.setComponent(share.resolveActivity(app.app.getPackageManager()));
		assertEquals(ExternalDeepLinkActivity_.class.getName(), share.getComponent().getClassName());
		app.start(share);
		// The test waits for the entry activity here, so the link has been taken in but cannot be
		// shown until after the login.
		app.waitFor(AppEntryActivity_.class);

		app.webLogin("demo@example.com", "demo123", "WVWZZZ5FZLW000001");
		BottomNavigationView navigation = (BottomNavigationView) app.find("bottomNavigation");
		// The map tab is selected some time after the login, so the test waits on the condition
		// instead of checking it once.
		app.until("the map tab is shown", () -> navigation.getSelectedItemId() == R.id.navigation_map);
		MainFragment main = (MainFragment) ((MainActivity_) app.current()).getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
		GoogleMapFragment map = (GoogleMapFragment) main.getChildFragmentManager().findFragmentByTag(GoogleMapFragment.TAG);
		assertTrue(map.isVisible());
		// The marker is compared for equal coordinates with the shared LatLng, not with a rounded
		// copy.
		app.until("the shared place is marked", () -> positions(map).contains(shared));
	}

	/**
	 * Builds a fresh list on each call, so every poll of until sees the markers as they are at
	 * that moment.
	 */
	private static List<LatLng> positions(GoogleMapFragment map) {
		List<LatLng> positions = new ArrayList<>();
		for (Marker marker : map.mapManager.googleMap.getMarkers()) {
			positions.add(marker.getPosition());
		}
		return positions;
	}
}
