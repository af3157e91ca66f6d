/*
 * Checks the HTML licence page that LicenseManager writes into the app's files directory. page
 * builds a LicenseStyle with black background and white text colours and generates the page. It
 * checks that the returned address is a file URL under files/licenses- and reads that file back as
 * UTF-8. Files are named per app version code, which the second test uses to plant a stale one.
 */
package de.ixmevex.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private String page(String appName) throws Exception {
		LicenseStyle style = new LicenseStyle(appName, null, false, LicenseStyle.AEVHeaderStyle.HIDDEN,
				new LicenseCSS.Values(Color.BLACK, Color.WHITE, null), null, null);
		String url = LicenseManager.INSTANCE.generateHtml(app, style);
		// The URL doubles as the assertion message, so a wrong location is visible in the failure.
		assertTrue(url, url.startsWith("file://" + app.getFilesDir().getAbsolutePath() + "/licenses-"));
		return new String(Files.readAllBytes(Paths.get(URI.create("file://" + url.substring("file://".length())))), StandardCharsets.UTF_8);
	}

	@Test
	public void pageCarriesTheEscapedAppNameInTheStyleColours() throws Exception {
		String html = page("Key & <Go>");

		// The app name is HTML-escaped, with &, < and > turned into entities inside the heading.
		assertTrue(html.contains("<h1>Key &amp; &lt;Go&gt;</h1>"));
		assertTrue(html.contains("background-color:#000000"));
		assertTrue(html.contains("color: #ffffff"));
	}

	@Test
	public void pageOfAnotherAppVersionIsRemoved() throws Exception {
		long version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
		// version + 1 names a page from a different app version, which generating the current page
		// must delete.
		File old = new File(app.getFilesDir(), "licenses-" + (version + 1) + ".html");
		assertTrue(old.createNewFile());

		page("Key");

		assertFalse(old.exists());
	}
}
