package de.tellero.carnet.app.cookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adobe.marketing.mobile.MobileCore;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.cookies.ui.CookiesManagementContainer;
import de.tellero.carnet.app.main.AppEntryActivity_;
import de.tellero.carnet.app.main.MainActivity_;
import de.tellero.carnet.app.pref.AppPreferences_;

import java.util.EnumSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cookie settings of the first start, one toggle per type, and what the analytics records after. */
@RunWith(RobolectricTestRunner.class)
public class CookiesManagementFragmentTest {

	private CoreApp app;

	@After
	public void tearDown() {
		app.stop();
	}

	/** First start: the cookie settings with these types switched on, saved; then the demo login, whose screens are tracked. Gives the hits recorded there. */
	private int hitsAfterChoosing(Set<CookiesManager.CookieType> accepted) throws Exception {
		app = new CoreApp();
		// an update that brings the cookie settings to a user who has seen the compatibility note and the tutorial
		new AppPreferences_(app.app).edit().isCompatibilityShowed().put(true).storedVersionName().put("1.11.2").apply();
		app.launch();
		app.tap("btnManageReject");
		CookiesManagementFragment settings = (CookiesManagementFragment) app.topFragment();
		assertEquals(EnumSet.allOf(CookiesManager.CookieType.class).size(), settings.containers.size());
		for (CookiesManagementContainer container : settings.containers) {
			if (container.cookiesToggleButton.switchToggle.isChecked() != accepted.contains(container.getCookieType())) {
				container.cookiesToggleButton.switchToggle.performClick();
			}
		}
		app.tap("btnSaveSelection");
		app.waitFor(AppEntryActivity_.class);
		CookiesManager cookies = CookiesManager_.getInstance_(app.app);
		assertTrue(cookies.appPreferences.cookiesDecision().get());
		for (CookiesManager.CookieType type : CookiesManager.CookieType.values()) {
			assertEquals(type.name(), accepted.contains(type) || type == CookiesManager.CookieType.STRICTLY, cookies.isCookieTypeAccepted(type));
		}
		int before = MobileCore.getRecordedHits().size();
		app.tap("enterDemoModeButton");
		app.tap("tvUserCarName");
		app.waitFor(MainActivity_.class);
		return MobileCore.getRecordedHits().size() - before;
	}

	@Test
	public void withoutPerformanceCookiesNothingIsRecorded() throws Exception {
		assertEquals(0, hitsAfterChoosing(EnumSet.of(CookiesManager.CookieType.FUNCTIONAL, CookiesManager.CookieType.SOCIAL)));
	}

	@Test
	public void withPerformanceCookiesTheScreensAreRecorded() throws Exception {
		assertTrue(hitsAfterChoosing(EnumSet.of(CookiesManager.CookieType.PERFORMANCE)) > 0);
	}
}
