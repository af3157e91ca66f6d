package de.tellero.carnet.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.AppEntryActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Activity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreenActivity_.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SplashScreenActivity_.class, launcher).setup().get();
	}

	/** Lets the app's background work and delayed posts run until it asks for the next screen. */
	private Intent nextScreen() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void firstStartAsksForCookiesThenShowsTheEntryScreenAndTheSecondStartDoesNotAsk() throws InterruptedException {
		Activity splash = launch();
		shadowOf(Looper.getMainLooper()).idle();
		View acceptAll = splash.findViewById(R.id.btnAcceptAll);
		assertNotNull("the cookie consent is shown on the first start", acceptAll);
		acceptAll.performClick();

		Intent entry = nextScreen();
		assertEquals(AppEntryActivity_.class.getName(), entry.getComponent().getClassName());
		Activity entryScreen = Robolectric.buildActivity(AppEntryActivity_.class, entry).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, entryScreen.findViewById(R.id.loginButton).getVisibility());

		Activity second = launch();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no consent on the second start", second.findViewById(R.id.btnAcceptAll));
		assertEquals(AppEntryActivity_.class.getName(), nextScreen().getComponent().getClassName());
	}
}
