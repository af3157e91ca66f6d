/*
 * Holds the two components a manager hands out, the TEE listener and the background service, as
 * public fields with getters. onCanceled and handleMockHardwareChange do nothing here and are
 * meant to be overridden.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import app.evreza.ui.view.contract.EvreZaView;
import app.evreza.ui.view.contract.TeeEvreZaView;

import androidx.annotation.Keep;

/**
 * General manager class
 */
@Keep
public class ManagerBase {

    public EvreZaView backgroundService;

    public TeeEvreZaView teeListener;

    public TeeEvreZaView getTeeListener() {
        return teeListener;
    }

    public EvreZaView getBackgroundService() {
        return backgroundService;
    }

    public boolean isBackgroundTaskService() {
        // False when backgroundService is null or any other EvreZaView implementation.
        return backgroundService instanceof MockSecureElementManager;
    }

    /**
     * No-op in the base; a subclass decides what a TUI answer does.
     */
    public void onCanceled(boolean canceled) {

    }

    public boolean handleMockHardwareChange(boolean mockHardwareChanged) {
        // The base class never rebuilds its components, so it always reports the change as not
        // handled.
        return false;
    }
}
