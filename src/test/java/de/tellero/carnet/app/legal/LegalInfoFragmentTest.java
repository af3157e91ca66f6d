/*
 * Starts a local text server holding a newer privacy text than the app bundles, and passes its
 * port to the app's Retrofit client through a system property. It then launches the app as a
 * returning user, opens the privacy text from the entry screen's menu, and polls until the web
 * view shows the server's HTML. Finally it flips the analytics toggle twice and checks that the
 * checkbox, the stored preference and the analytics manager all follow.
 */
package de.tellero.carnet.app.legal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;
import com.example.ltl.utils.RetrofitClass;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.pref.AppPreferences_;

import ltlstub.LtlTextServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legal texts from the entry screen's menu: the texts the text server has now, the privacy policy's analytics consent. */
@RunWith(RobolectricTestRunner.class)
public class LegalInfoFragmentTest {

    /**
     * JUnit creates a new test instance per test, so each test gets its own server.
     */
    private final LtlTextServer texts = new LtlTextServer();
    private CoreApp app;

    @After
    public void tearDown() {
        app.stop();
        texts.stop();
    }

    /**
     * Returns the HTML last given to loadDataWithBaseURL, or an empty string when the web view is
     * missing or has loaded nothing yet, so the polling condition can call contains without null
     * checks.
     */
    private String shownText() {
        WebView web = (WebView) app.find("webLegalInfo");
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theEntryScreenFetchesTheNewTextsAndThePrivacyToggleStoresTheConsent() throws Exception {
        // the text server has a newer privacy text for the phone's country than the app bundles
        texts.putText("ConnectApp", "us", "en", "dataPrivacy", 2, 0, "<h1>Data privacy 2.0</h1>");
        // Port 0 lets the server bind a free port; the property has to be set before launch so the
        // client the app builds uses that port.
        texts.start(0);
        System.setProperty(RetrofitClass.KEY_PORT, String.valueOf(texts.getPort()));
        app = new CoreApp().returningUser();
        app.launch();

        app.tap("optionsMenuButton");
        app.tap(app.string(R.string.Privacy_Menuitem));
        app.until("the new privacy text", () -> shownText().contains("<h1>Data privacy 2.0</h1>"));

        AppPreferences_ preferences = new AppPreferences_(app.app);
        View toggle = app.find("analyticsToggle");
        // The starting consent is read rather than assumed, so the checks hold for either default.
        boolean allowed = preferences.isAnalyticsAllowed().get();
        assertEquals(allowed, toggle.findViewById(R.id.checkbox).isSelected());
        toggle.performClick();
        assertEquals(!allowed, toggle.findViewById(R.id.checkbox).isSelected());
        assertEquals(!allowed, preferences.isAnalyticsAllowed().get());
        assertEquals(!allowed, AnalyticsManager_.getInstance_(app.app).isAnalyticsAllowed());
        // The second click checks the toggle also works back and leaves the stored consent as it
        // was found.
        toggle.performClick();
        assertEquals(allowed, preferences.isAnalyticsAllowed().get());
    }
}
