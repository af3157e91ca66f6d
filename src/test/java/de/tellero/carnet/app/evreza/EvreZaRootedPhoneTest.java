/*
 * Checks that an invitation started on a phone whose build tags read test-keys ends on the
 * rooted-device screen, with no PIN field shown and no permission sent.
 */
package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertFalse;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * On a rooted phone the invitation stops at the rooted-device notice, before any PIN or order.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaRootedPhoneTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void invitationOnARootedPhoneShowsTheNotice() throws Exception {
        screens = new KeyScreens().open().setUpDevice();
        // Set only after the device setup, so the setup runs on an ordinary build and only the
        // invitation meets the tag.
        ShadowBuild.setTags("test-keys");
        screens.invite("second@example.com");
        screens.awaitScreen(InvitationJailbreakFragment.class);
        assertFalse(screens.visible("securityPinInput"));
        assertFalse(EvreZaManager.getInstance(screens.app).getSentPermissions().size() > 0);
    }
}
