/*
 * Robolectric tests of the legal text endpoints against a local text server stub. Each test starts
 * the stub on a free port and passes that port through a system property. It then builds the
 * endpoints and initialises them from a config file and a text file copied out of the bundled
 * assets. All work on the endpoints runs on one background thread through off. The tests read a
 * bundled text, fetch a text for another locale, replace and flag a text when the server has a
 * newer version, keep it when the version matches, and check the error for an unknown id.
 */
package com.example.ltl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.example.ltl.enums.ExceptionStatusCode;
import com.example.ltl.exceptions.LTLException;
import com.example.ltl.objects.Locale;
import com.example.ltl.objects.Text;
import com.example.ltl.utils.RetrofitClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ltlstub.LtlTextServer;

@RunWith(RobolectricTestRunner.class)
public class LTLEndPointsTest {

	private static final String APP = "ConnectApp";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A single thread, so calls through off run one at a time in the order they are submitted.
	 */
	private final ExecutorService background = Executors.newSingleThreadExecutor();
	private final LtlTextServer server = new LtlTextServer();
	private LTLEndPoints ltl;

	/** Room refuses database work on the main thread, as on a device. */
	private <T> T off(Callable<T> work) throws Exception {
		try {
			// Waits at most 10 seconds, and a slower task fails the test with a TimeoutException.
			return background.submit(work).get(10, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// Rethrows the task's own exception, so tests can catch LTLException directly instead
			// of ExecutionException.
			throw (Exception) e.getCause();
		}
	}

	private String asset(String name) throws Exception {
		// initProcess takes file paths, so the asset is copied into the cache dir under its bare
		// file name; a rerun overwrites the copy.
		File file = new File(app.getCacheDir(), new File(name).getName());
		try (InputStream in = app.getAssets().open(name)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file.getAbsolutePath();
	}

	private static Locale locale(String country, String language) {
		Locale locale = new Locale();
		locale.setCountry(country);
		locale.setLanguage(language);
		return locale;
	}

	@Before
	public void initialisedFromTheBundledConfig() throws Exception {
		// Port 0 lets the stub pick a free port, which is read back on the next line.
		server.start(0);
		// The port is set before LTLEndPoints is built or initialised, so their requests go to
		// this stub.
		System.setProperty(RetrofitClass.KEY_PORT, String.valueOf(server.getPort()));
		ltl = new LTLEndPoints(app);
		final String config = asset("legal/LTL_ConfigFile_EU.json");
		final String texts = asset("legal/LTL_TextContent.json");
		off(() -> ltl.initProcess(config, texts));
	}

	@After
	public void stop() {
		server.stop();
		// Clearing the property keeps this port out of later tests, whose stubs listen elsewhere.
		System.clearProperty(RetrofitClass.KEY_PORT);
		background.shutdownNow();
	}

	@Test
	public void bundledTextIsServedByIdUnderTheConfiguredDefaults() throws Exception {
		assertEquals("es", off(() -> ltl.getApp().getDefaultMasterCountry()));
		// LTL_TextContent.json bundles es/es version 1.0
		assertEquals("<h1>Terms of use</h1>", off(() -> ltl.getText("termsOfUse", locale("es", "es"))));
	}

	@Test
	public void updateFetchesAndStoresTheServersTextsOfAnotherLocale() throws Exception {
		// The bundled file holds only es/es, so this de/de text can come only from the server.
		server.putText(APP, "de", "de", "dataPrivacy", "<h1>Datenschutz</h1>");

		assertTrue(off(() -> ltl.updateAll()));
		assertEquals("<h1>Datenschutz</h1>", off(() -> ltl.getText("dataPrivacy", locale("de", "de"))));
	}

	@Test
	public void newerServerVersionReplacesTheTextAndFlagsIt() throws Exception {
		// The server offers version 1.1 against the bundled 1.0, so it counts as newer.
		server.putText(APP, "es", "es", "termsOfUse", 1, 1, "<h1>Terms 1.1</h1>");

		off(() -> ltl.updateAll());
		assertEquals("<h1>Terms 1.1</h1>", off(() -> ltl.getText("termsOfUse", locale("es", "es"))));
		// termsOfUse warns the user when updated
		List<Text> flagged = off(() -> ltl.getNotificitationsAndClear());
		// Exactly the one replaced text is flagged.
		assertEquals(1, flagged.size());
		assertEquals("termsOfUse", flagged.get(0).getTextId());
	}

	@Test
	public void sameServerVersionKeepsTheStoredText() throws Exception {
		// The server offers version 1.0, equal to the bundled one, so its different content is not
		// taken.
		server.putText(APP, "es", "es", "termsOfUse", 1, 0, "<h1>Other terms</h1>");

		off(() -> ltl.updateAll());
		assertEquals("<h1>Terms of use</h1>", off(() -> ltl.getText("termsOfUse", locale("es", "es"))));
	}

	@Test
	public void unknownTextIdIsReported() throws Exception {
		try {
			// Uses the overload that takes a bare string instead of a Locale.
			off(() -> ltl.getText("noSuchText", "es"));
			fail("an unknown text id has no content");
		} catch (LTLException e) {
			assertEquals(ExceptionStatusCode.NULLABLE_CONTENT_EXCEPTION.getId(), e.getStatusCode());
		}
	}
}
