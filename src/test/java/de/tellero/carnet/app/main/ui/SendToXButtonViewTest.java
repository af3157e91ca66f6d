package de.tellero.carnet.app.main.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PointOfInterest;

import de.tellero.carnet.app.account.storage.kvs.events.KeyValueStoreEvents;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The send button of a place's panel on the map: the car has the cloud import, so the place goes to the car's import slot. */
@RunWith(RobolectricTestRunner.class)
public class SendToXButtonViewTest {

	private MainScreen screen;

	@After
	public void tearDown() {
		screen.close();
	}

	private KeyValueStoreEvents.OnSyncDestinationFinishedEvent sent;

	@Subscribe
	public void onEvent(KeyValueStoreEvents.OnSyncDestinationFinishedEvent event) {
		sent = event;
	}

	@Test
	public void aPlaceIsSentToTheCarsImportSlot() throws Exception {
		screen = MainScreen.login(MainScreen.COMBUSTION);
		screen.open();
		screen.devicePosition(48.14, 11.57);
		screen.tab(R.id.navigation_map);
		screen.fragment(GoogleMapFragment.class).mapManager.onPoiClick(
				new PointOfInterest(new LatLng(48.368900, 10.898500), "stub-place-augsburg", "Rathausplatz"));
		View panel = screen.activity.findViewById(R.id.splitViewContentContainer);
		MainScreen.await(() -> MainScreen.texts(panel).contains("Rathausplatz Augsburg"));

		EventBus.getDefault().register(this);
		try {
			MainScreen.tap(panel.findViewById(R.id.sendToXButtonView).findViewById(R.id.actionButtonBackground));
			MainScreen.tapText(MainScreen.dialog().getWindow().getDecorView(), screen.context.getString(R.string.KVS_Popup_BTN_Send));
			MainScreen.await(() -> sent != null);
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertTrue("the stand-in took the place", sent.successful);
	}
}
