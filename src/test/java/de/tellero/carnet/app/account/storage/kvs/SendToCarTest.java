/*
 * Checks that a place picked on the map and sent to the car ends up in the backend's key-value
 * store, where the car reads it. The test logs in with the combustion vehicle, sets the device
 * position, selects a point of interest through the map manager, waits for the split view panel to
 * show the place, and confirms the store is still empty. It then taps the panel's send button and
 * the dialog's send text, and polls carFetches until a value appears. carFetches takes the car's
 * side and reads the slot over HTTP with a freshly issued token.
 */
package de.tellero.carnet.app.account.storage.kvs;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PointOfInterest;
import com.google.common.io.BaseEncoding;

import backendstub.BackendState;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A place on the map sent to the car: the car finds it in the key-value store. */
@RunWith(RobolectricTestRunner.class)
public class SendToCarTest {

	private MainScreen screen;

	@After
	public void tearDown() {
		screen.close();
	}

	@Test
	public void aPlaceSentToTheCarIsFetchedByTheCar() throws Exception {
		screen = MainScreen.login(MainScreen.COMBUSTION);
		screen.open();
		screen.devicePosition(48.14, 11.57);
		screen.tab(R.id.navigation_map);
		// onPoiClick is called directly instead of tapping the map. The panel must later show
		// "Apotheke am Stachus", which differs from the label passed here, so the wait proves the
		// place's details were loaded.
		screen.fragment(GoogleMapFragment.class).mapManager.onPoiClick(
				new PointOfInterest(new LatLng(48.139100, 11.566000), "stub-place-apo-muc", "Apotheke"));
		View panel = screen.activity.findViewById(R.id.splitViewContentContainer);
		MainScreen.await(() -> MainScreen.texts(panel).contains("Apotheke am Stachus"));
		// Before sending, the store holds nothing for this vehicle, so the later value can only
		// come from the send.
		assertTrue(carFetches() == null);

		MainScreen.tap(panel.findViewById(R.id.sendToXButtonView).findViewById(R.id.actionButtonBackground));
		MainScreen.tapText(MainScreen.dialog().getWindow().getDecorView(), screen.context.getString(R.string.KVS_Popup_BTN_Send));

		MainScreen.await(() -> carFetches() != null);
		// Decoding the Base64 bytes as ISO-8859-1 maps each byte to one char, so the name can be
		// searched without knowing the payload's encoding.
		assertTrue(new String(BaseEncoding.base64().decode(carFetches()), StandardCharsets.ISO_8859_1).contains("Apotheke am Stachus"));
	}

	/** The value the car fetches from the key-value store (Base64), null when there is none. */
	private String carFetches() {
		// The URL names the user's profile id and the vehicle, so the read hits the slot the app
		// writes for this car.
		try {
			BackendState state = screen.stub.state();
			BackendState.User user = state.findUser("demo@example.com");
			HttpURLConnection connection = (HttpURLConnection) new URL(screen.stub.baseUrl() + "/kvs/v1/VW/DE/users/" + user.profileId
					+ "/vehicles/" + MainScreen.COMBUSTION + "/values/volatileImport").openConnection();
			// The token is issued straight from the backend state for the user instead of coming
			// from the app.
			connection.setRequestProperty("Authorization", "Bearer " + state.issueToken(user, "mbb-access", 60).value);
			// Any status other than 200 returns null, so the await keeps polling until the value
			// exists.
			if (connection.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// With DOTALL the pattern keeps the text between <value> and </value>. If the body
				// has no such tags, replaceAll returns it whole.
				return xml.replaceAll("(?s).*<value>(.*)</value>.*", "$1").trim();
			}
		} catch (java.io.IOException e) {
			// IO failures fail the test instead of reading as "no value".
			throw new IllegalStateException(e);
		}
	}
}
