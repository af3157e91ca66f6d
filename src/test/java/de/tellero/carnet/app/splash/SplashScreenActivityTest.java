package de.tellero.carnet.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.tellero.carnet.app.main.AppEntryActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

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

	/** Implements nothing, so the library itself looks for Play services on the phone instead of the host's answer. */
	@Implements(GoogleApiAvailability.class)
	public static class ShadowPhoneWithoutPlayServices {
	}

	/**
	 * A phone with the Play Store but without Play services. The library's resource package is not
	 * instrumented otherwise, so naming it gives the case a sandbox of its own: the library's shared
	 * instance keeps the shadow it was made with.
	 */
	@Test
	@Config(shadows = ShadowPhoneWithoutPlayServices.class, instrumentedPackages = "com.google.android.gms.base")
	public void withoutPlayServicesTheSplashShowsWhyItCannotStart() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(store);
		Activity splash = launch();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.errorLayout).getVisibility());
		assertEquals(GoogleApiAvailability.getInstance().getErrorString(ConnectionResult.SERVICE_MISSING),
				((TextView) splash.findViewById(R.id.tvError)).getText().toString());
	}
}
