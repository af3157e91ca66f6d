/*
 * Drives the Firebase receiving service directly, without Play services. A new token handed to
 * onNewToken is read back from the push preferences. A data message carrying a vin and a message
 * id must then start the deep-link activity, passing a loud push message built from those two
 * values. The CoreApp is created before the service and stopped after the test.
 */
package de.tellero.carnet.app.push.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.firebase.messaging.RemoteMessage;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.deeplink.DeepLinkActivity_;
import de.tellero.carnet.app.push.LoudPushMessage;
import de.tellero.carnet.app.push.PushSharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What Play services hands the app's receiving service: the phone's push token is kept, a loud push goes on to the deep link. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

	private static final String VIN = "WVWZZZ5FZLW000001";

	private CoreApp app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void theTokenIsStoredAndALoudPushIsHandedToTheDeepLink() throws Exception {
		app = new CoreApp();
		PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
		service.onNewToken("token-0002");
		assertEquals("token-0002", new PushSharedPreferences(app.app).gcmToken().get());

		// The data keys vin and messageId are what the service reads; the message id text comes
		// out as the string resource of the same name, as the last assertion checks.
		service.onMessageReceived(new RemoteMessage.Builder("backend@gcm.googleapis.com")
				.setMessageId("1").addData("vin", VIN).addData("messageId", "timerprogramming_v1_tmchrgready").build());
		// The shadow of the application records the activity start made from the service, so the
		// intent can be inspected here.
		Intent intent = shadowOf(app.app).getNextStartedActivity();
		assertEquals(DeepLinkActivity_.class.getName(), intent.getComponent().getClassName());
		LoudPushMessage message = (LoudPushMessage) intent.getSerializableExtra(DeepLinkActivity_.LOUD_PUSH_MESSAGE_EXTRA);
		assertEquals(VIN, message.getVin());
		assertEquals(R.string.timerprogramming_v1_tmchrgready, message.getMessageId());
	}
}
