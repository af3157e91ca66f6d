/*
 * Drives a returning user's sign-in to the autofill button, checks that the tap starts the
 * credential list for a result with the autofill request code, and picks the demo entry there.
 * Robolectric does not route that result back by itself, so the test hands it to the entry
 * activity by hand. It then polls the web view's last evaluated JavaScript until the picked e-mail
 * and password are set as field values. The app and the vault are both built inside the test and
 * stopped in tearDown.
 */
package de.tellero.carnet.app.account.garage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import cz.quatano.autofill.ui.AutofillActivity;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.account.autofill.Utils;
import de.tellero.carnet.app.main.AppEntryActivity_;
import de.tellero.carnet.app.utils.Configuration_;

import vaultstub.CredentialVault;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The login's autofill: the vault's list is asked for a result, and the credentials picked there are typed into the sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class AutofillLoginTest {

	private CoreApp app;
	private CredentialVault vault;

	@After
	public void tearDown() {
		app.stop();
		vault.stop();
	}

	@Test
	public void thePickedCredentialsAreTypedIntoTheSignInPage() throws Exception {
		app = new CoreApp().returningUser();
		// The vault is built on the same state as the app's stub. Its address and token go into
		// the app's configuration before launch, so the launched app reads them.
		vault = new CredentialVault(app.stub.state()).start(0);
		Configuration_.getInstance_(app.app).properties.setProperty("autofill.url", vault.url());
		Configuration_.getInstance_(app.app).properties.setProperty("autofill.token", vault.token());
		app.launch();
		AppEntryActivity_ entry = app.waitFor(AppEntryActivity_.class);
		app.tap("loginButton");
		WebView web = (WebView) app.waitForView(WebView.class);
		// Once the sign-in web view shows, the autofill button must be visible.
		assertEquals(View.VISIBLE, app.find("btnAutofill").getVisibility());

		app.tap("btnAutofill");
		// Robolectric records the for-result start instead of running it, and asked keeps the
		// intent so the list's result can be matched to it later.
		ShadowActivity.IntentForResult asked = shadowOf(entry).getNextStartedActivityForResult();
		assertEquals(Utils.REQUEST_AUTOFILL, asked.requestCode);
		ShadowActivity list = shadowOf(app.waitFor(AutofillActivity.class));
		app.waitFor("demo@example.com");
		app.tap("demo@example.com");
		app.waitFor(AppEntryActivity_.class);
		// Android hands the list's result to the entry screen that asked for it
		shadowOf(entry).receiveResult(asked.intent, list.getResultCode(), list.getResultIntent());
		// The pattern needs the e-mail assignment before the password assignment in one script,
		// with any text around them. until keeps checking until the script matches.
		app.until("the credentials are typed", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
				.matches(".*\\.value='demo@example\\.com'.*\\.value='demo123'.*"));
	}
}
