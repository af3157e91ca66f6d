package de.tellero.carnet.app.splash;

import static org.junit.Assert.assertEquals;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The splash builds its start line from the hidden-string decoders and logs it at info level. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashScreenLogTest.ShadowL.class, instrumentedPackages = "de.tellero.carnet.app.utils")
public class SplashScreenLogTest {

	/** Records the info lines handed to the app's logger, with the class that logs them. */
	@Implements(L.class)
	public static class ShadowL {
		static final List<String> splashLines = new ArrayList<>();

		@Implementation
		protected static void i(Object toLog, Object... params) {
			for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
				if (frame.getClassName().equals(SplashScreenActivity.class.getName()) && frame.getMethodName().equals("onCreate")) {
					splashLines.add(String.valueOf(toLog));
					return;
				}
			}
		}
	}

	private CoreApp app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void eachStartLogsTheSameDecodedLine() throws Exception {
		ShadowL.splashLines.clear();
		app = new CoreApp().returningUser();
		app.launch();
		app.launch();
		assertEquals(2, ShadowL.splashLines.size());
		String line = ShadowL.splashLines.get(0);
		// one code point per decoder call in SplashScreenActivity.onCreate
		assertEquals(29, line.codePointCount(0, line.length()));
		assertEquals(line, ShadowL.splashLines.get(1));
	}
}
