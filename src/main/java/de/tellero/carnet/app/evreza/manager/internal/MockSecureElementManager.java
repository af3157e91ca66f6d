/*
 * Simulates a secure element for debugging: operations wait one second on the calling thread and
 * then succeed, reporting through the base class's notify methods. Debug preferences decide
 * whether an element and its cardlet exist, and both default to true when unset. The element id is
 * a fixed hex string, and request ids and proxy payloads are always null.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.utils.L;

import androidx.annotation.Keep;

@Keep
public class MockSecureElementManager extends EvreZaManagerBase {

    /**
     * Fixed serial reported while the mock element exists.
     */
    private static final String MOCK_SE_HEX = "425000D2007770C10146734212D4C5F000451942734219437342194473420047544F194573420100000B";
    public DebugPreferences_ debugPreferences;

    @Override
    public void openSession() {
        // An interrupted wait reports the cardlet result as failure.
        try {
            Thread.sleep(1000);
            notifyCardletResult(true);
        } catch (InterruptedException e) {
            L.e(e);
            notifyCardletResult(false);
        }
    }

    /**
     * Clears the id and state before the delay, so hasSecureElement is false during it. An interrupt
     * still completes the init. A missing preference counts as having a secure element.
     */
    @Override
    public void initSecureElement() {
        if (!initializing) {
            L.d("init Mock SE");
            initializing = true;
            secureElementId = null;
            resetState();
            try {
                L.d("waiting for Mock SE init");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                L.d("init Mock SE interrupted");
            }
            if (debugPreferences.hasSecureElement().getOr(Boolean.TRUE)) {
                secureElementId = MOCK_SE_HEX;
                L.d("set Mock SE");
            } else {
                L.d("no Mock SE defined");
            }
            initializing = false;
            notifyStateChanged();
        }
    }

    /**
     * Returns the flags to their start values, so each init begins with an unchecked element.
     */
    private void resetState() {
        eligibilityStatus = EligibilityStatus.UNKNOWN;
        cardletInstalled = false;
        cardletPersonalized = false;
        error = false;
    }

    @Override
    public boolean hasSecureElement() {
        return (secureElementId != null);
    }

    @Override
    public String getSecureElementSerial() {
        if (secureElementId != null) {
            return secureElementId;
        }
        return null;
    }

    @Override
    public String getRequestId() {
        return null;
    }

    @Override
    public boolean isCardletPresent() {
        // Read on each call, so preference changes apply without re-initialising; unset counts as
        // installed.
        return debugPreferences.isCardletInstalled().getOr(Boolean.TRUE);
    }

    @Override
    public boolean isSessionOpen() {
        return true;
    }

    @Override
    public String getTsmProxyPayload() {
        return null;
    }

    @Override
    public boolean isDemoSecureElement() {
        return false;
    }

    @Override
    public void setRequestId(String requestId) {
    }

    @Override
    public void runUseCase(byte[][] commands, UseCase useCase) {
        // Echoes the given commands back as their own results and sends nothing anywhere; an
        // interrupt delivers null.
        try {
            Thread.sleep(1000);
            notifyCommandResult(commands);
        } catch (InterruptedException e) {
            L.e(e);
            notifyCommandResult(null);
        }

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void clearRequestId() {

    }
}
