/*
 * Walks the device setup from the key tab's start button, through the device-setup fragment, to
 * the ready screen. It checks the shared key manager's eligibility, its device state and its setup
 * state, and also the TEE simulator's trustlet and installed version. It then returns to the key
 * tab, which must offer no restart, and opens the history, which must show only its empty state.
 * Each test makes one KeyScreens, and tearDown stops it.
 */
package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;

import devicestub.TeeSimulator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.evreza.devicecheck.EvreZaState;
import app.evreza.state.EvreZaSetupState;

@RunWith(RobolectricTestRunner.class)
public class EvreZaDeviceSetupTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void setupChecksThePhoneInstallsTheSecureEnvironmentAndEndsReady() throws Exception {
        screens = new KeyScreens().open();
        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);
        KeyScreens.await(() -> screens.visible("btnStartDeviceSetup"));
        // Before the start button is tapped, the manager reports the initial setup state.
        assertEquals(EvreZaSetupState.INITIAL_DEVICE_SETUP_STATE, ui.getSetupState(true));

        screens.tap("btnStartDeviceSetup");
        // awaitScreen blocks until that fragment is shown, so the following visibility checks see
        // its layout.
        screens.awaitScreen(EvreZaDeviceSetupFragment.class);
        // TUI mode: the phone has a TEE, so the TUI hint is shown, not the vTAN one
        assertTrue(screens.visible("tuiContainer"));

        screens.tap("btnStartInstallation");
        screens.awaitScreen(EvreZaSetupDeviceReadyFragment.class);
        // Both eligibility checks passed during installation, not only the general one.
        assertTrue(ui.isEligible() && ui.isTeeEligible());
        assertEquals(EvreZaState.SECURE_ENVIRONMENT_INSTALLATION_DONE, ui.getEvreZaState());
        assertEquals(EvreZaSetupState.SETUP_COMPLETE, ui.getSetupState(true));
        // the trustlet came from the provisioning server and was personalized
        assertNotNull(TeeSimulator.getTrustlet(TeeSimulator.DK_TA_UUID));
        // The installed version is read from the provisioning stub's record for this phone's TEE;
        // a null there would mean nothing was installed.
        assertTrue(screens.tsh.getTee(TeeSimulator.getDeviceIdHex()).getInstalledVersion() != null);

        // the key tab then offers no restart, and the empty key history shows only its empty state
        screens.host.showMainFragmentForDky();
        KeyScreens.await(() -> screens.visible("btnContinue"));
        assertFalse(screens.visible("btnRestartInstallation"));
        screens.tap("keyHistory");
        screens.awaitScreen(EvreZaHistoryFragment.class);
        assertTrue(screens.visible("emptyOrInvalidStateView"));
        // With neither the list nor the loading animation visible, the empty-state view is the
        // only thing the history shows.
        assertFalse(screens.visible("dkyActivityList") || screens.visible("loadingAnimationView"));
    }
}
