/*
 * Tests deep links for a returning user. The first test shows a loud push for the current car's
 * speed alert, starts the notification's saved intent, and expects the alerts tab on top of the
 * main activity. The second starts the deep link activity for an appointment reminder before
 * login, with calendar access denied and appointments hidden on the map. After login it requires
 * that no uncaught exception occurred and that the main activity is current.
 */
package de.tellero.carnet.app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.alerts.AlertsTabFragment;
import de.tellero.carnet.app.main.MainActivity_;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.push.LoudPushManagerFactory;
import de.tellero.carnet.app.push.LoudPushMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A loud push's notification tapped: the screen it is about opens. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

	private static final String VIN = "WVWZZZ5FZLW000001";

	private CoreApp app;

	@After
	public void tearDown() {
		app.stop();
	}

	/** The notification the push shows, tapped: Android starts its intent. */
	private void pushTapped(LoudPushMessage message) {
		LoudPushManagerFactory.createLoudPushManager(app.app, null).showNotification(message);
		NotificationManager notifications = app.app.getSystemService(NotificationManager.class);
		// Index 0 takes the first notification posted; its content text must be the string of the
		// message's id.
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.string(message.getMessageId()), shadowOf(notification).getContentText());
		// The saved intent behind the content PendingIntent is what a tap would send, and it is
		// started here in its place.
		app.start(shadowOf(notification.contentIntent).getSavedIntent());
	}

	@Test
	public void anAlertPushForTheCurrentCarOpensTheAlerts() throws Exception {
		app = new CoreApp().returningUser();
		app.launch();
		app.webLogin("demo@example.com", "demo123", VIN);

		pushTapped(new LoudPushMessage(VIN, R.string.speedalert_v1_vehicle_start_speed_exeed, LoudPushMessage.Scope.VEHICLE, false));
		app.waitFor(MainActivity_.class);
		// Polled because the alerts fragment comes up after the main activity appears.
		app.until("the alerts are shown", () -> app.topFragment() instanceof AlertsTabFragment);
		assertTrue(app.topFragment().isVisible());
	}

	@Test
	public void anAppointmentLinkBeforeTheAppointmentsAreLoadedOpensNothing() throws Exception {
		// what Android does with an exception nobody catches: the app is ended
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected instead of ending the run, so a crash
		// while the link is handled shows up in the list.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			app = new CoreApp().returningUser();
			// the calendar not shared with the app, and no appointments shown on the map
			shadowOf(app.app).denyPermissions(Manifest.permission.READ_CALENDAR);
			// With calendar permission denied and map appointments off, appointment 7 is requested
			// before any appointments are loaded.
			new AppPreferences_(app.app).edit().mapAlwaysShowAppointments().put(false).apply();
			app.start(DeepLinkActivity_.intent(app.app).deepLinkType(DeepLinkContext.DeepLinkType.APPOINTMENT_REMINDER)
					.appointmentId("7").get());
			app.webLogin("demo@example.com", "demo123", VIN);
			// Lets pending work run so that a crash during the link's handling is recorded before
			// the check.
			app.settle();
			// Comparing the list's text puts any caught exception into the failure message.
			assertEquals("[]", crashes.toString());
			assertTrue(app.current() instanceof MainActivity_);
		} finally {
			// Restored in finally so later tests get the original handler even when an assertion
			// fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
