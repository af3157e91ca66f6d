/*
 * Holds the secure element state shared by manager subclasses and forwards events to one
 * ManagerListener. That state is the eligibility status, the element id, the cardlet installed and
 * personalized flags, and the error and initializing flags. updateKeyStatus and setError write it,
 * and the synchronized getters and getSecureElementStatus read it under the same instance lock, so
 * these readers never see a half-applied update. Subclasses such as EvreZaSecureElementManager
 * fill secureElementId, supply hasSecureElement and call the notify methods, each of which does
 * nothing while no listener is set.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import app.evreza.ui.view.contract.EvreZaView;

import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;
import de.tellero.carnet.app.evreza.model.se.EvreZaStatusInformationData;
import de.tellero.carnet.app.evreza.ui.model.SecureElementStatus;

import app.evreza.manager.callback.listener.ManagerListener;

import androidx.annotation.Keep;

@Keep
public abstract class EvreZaManagerBase implements EvreZaView {

    /**
     * Stays UNKNOWN until the first updateKeyStatus call, so isEligible is false until then.
     */
    public EligibilityStatus eligibilityStatus = EligibilityStatus.UNKNOWN;
    public String secureElementId;

    public boolean cardletInstalled;
    public boolean cardletPersonalized;

    public EvreZaManagerBase() {}

	public ManagerListener listener;

	public static final int DEFAULT_WAIT_MS = 1000;
	public static final int DEFAULT_POLL_MS = 1000;

    /**
     * volatile because initSecureElement reads and writes it without taking the instance lock.
     */
    public volatile boolean initializing = false;
    public boolean error;

    @Override
    public synchronized void setError(boolean error) {
        this.error = error;
    }

    public void notifyStateChanged() {
		// Read once into a local, so a concurrent setListener cannot swap the listener between
		// the null check and the call.
		ManagerListener listener = this.listener;
		if (listener != null) {
			listener.onStateChanged();
		}
	}

	public void notifyCardletResult(boolean success) {
		// Same single-read pattern as notifyStateChanged; the listener is called on whatever
		// thread calls this method.
		ManagerListener listener = this.listener;
		if (listener != null) {
            listener.onCardletResult(success);
		}
	}

	public void notifyCommandResult(byte[][] data) {
		ManagerListener listener = this.listener;
		if (listener != null) {
            listener.onCommandResult(data);
		}
	}

	@Override
	public void setListener(ManagerListener listener) {
		this.listener = listener;
	}

    @Override
    public synchronized boolean isEligible() {
        // Needs both a known element id and ELIGIBLE: with status ELIGIBLE but secureElementId
        // null the result is false.
        return hasSecureElementId() && eligibilityStatus == EligibilityStatus.ELIGIBLE;
    }

    @Override
    public synchronized boolean isCardletPersonalized() {
        return cardletPersonalized;
    }

    @Override
    public synchronized boolean isCardletInstalled() {
        return this.cardletInstalled;
    }

    @Override
    public synchronized SecureElementStatus getSecureElementStatus() {
        // Builds a new snapshot under the lock, so all six values come from the same moment.
        return new SecureElementStatus(this.eligibilityStatus, hasSecureElement(), hasSecureElementId(), this.cardletInstalled, this.cardletPersonalized, error);
    }

    @Override
    public synchronized void updateKeyStatus(EvreZaStatusInformationData data) {
        // All three values are copied under the lock, so getSecureElementStatus returns either the
        // old set or the new one, never a mix.
        this.eligibilityStatus = data.getEligibilityStatus();
        this.cardletInstalled = data.isCardletInstalled();
        this.cardletPersonalized = data.isCardletPersonalized();
    }

    @Override
    public boolean hasSecureElementId() {
        return secureElementId != null;
	}
}
