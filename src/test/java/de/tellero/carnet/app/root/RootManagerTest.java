/*
 * Runs the splash's root check over two launches by a returning user, switching the build tags
 * that Robolectric reports between them. Release keys pass the check. Test keys on the second
 * launch set never-ask-again, and the app still reaches the entry activity. The same RootManager
 * instance is read after both launches.
 */
package de.tellero.carnet.app.root;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.main.AppEntryActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The splash's root check: a rooted phone is remembered, the user is told once, and the app goes on. */
@RunWith(RobolectricTestRunner.class)
public class RootManagerTest {

	private CoreApp app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void aPhoneRootedAfterTheFirstStartIsToldOnceAndTheAppGoesOn() throws Exception {
		// A returning user, so the second launch is not a first start.
		app = new CoreApp().returningUser();
		ShadowBuild.setTags("release-keys");
		app.launch();
		RootManager root = RootManager_.getInstance_(app.app);
		assertTrue(app.current() instanceof AppEntryActivity_);
		assertTrue(root.isRootCheckPassed());
		assertFalse(root.isNeverAskAgain());

		// Test keys are what the check treats as rooted here.
		ShadowBuild.setTags("test-keys");
		app.launch();
		assertTrue("the app goes on on a rooted phone", app.current() instanceof AppEntryActivity_);
		assertTrue("the user is told only once", root.isNeverAskAgain());
		assertFalse("the first start's state is kept", root.isWasRootedAtFirstStart());
	}
}
