/*
 * Abstract base that keeps the TEE state served through TeeEvreZaView. Eligibility, the trustlet
 * flags and the error flag are written by updateTeeStatus and setError under the object's lock and
 * read by synchronized getters, while the token serves as the TEE id and the challenge is returned
 * Base64-encoded as the TEE message. Progress flags are volatile and read without locking. Every
 * callback notification reads the callback into a local once and calls it only when it is not
 * null. startTaInstallation only delegates to deployTa.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import android.text.TextUtils;
import android.util.Base64;

import app.evreza.ui.view.contract.TeeEvreZaView;

import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;
import de.tellero.carnet.app.evreza.model.tee.EvreZaTeeStatusInformationData;
import de.tellero.carnet.app.evreza.ui.model.TaUpdateState;
import de.tellero.carnet.app.evreza.ui.model.TeeStatus;

import app.evreza.manager.callback.listener.TaUpdateCallback;

import androidx.annotation.Keep;

@Keep
public abstract class TeeStatusBase implements TeeEvreZaView {

    public static final int TIMEOUT_MS = 5000;
    public static final int RETRY_DELAY_MS = 1000;

    public boolean trustletInstalled;
    public boolean trustletPersonalized;
    public boolean error;
    public String token;
    /**
     * Starts as an empty array rather than null, so getTeeMessage can always encode it.
     */
    public byte[] challenge = new byte[0];
    public EligibilityStatus eligibilityStatus = EligibilityStatus.UNKNOWN;
    public TaUpdateCallback callback;

    public volatile boolean initialized = false;
    /**
     * Set while loadTeeId reads the TEE id again, so a second call during that time is ignored.
     */
    public volatile boolean initializing = false;
    public volatile boolean running = false;
    public volatile boolean updating = false;
    public volatile boolean pendingRequest = false;
    public TaUpdateState taUpdateState = TaUpdateState.UNKNOWN;

    @Override
    public synchronized void updateTeeStatus(EvreZaTeeStatusInformationData statusData) {
        // The three fields are replaced together under the lock, so a synchronized reader such as
        // getTeeStatus never sees a mix of old and new values.
        eligibilityStatus = statusData.getEligibilityStatus();
        trustletInstalled = statusData.isTrustletInstalled();
        trustletPersonalized = statusData.isTrustletPersonalized();
    }

    @Override
    public String getTeeMessage() {
        // NO_WRAP keeps the encoded challenge on a single line with no line breaks.
        return Base64.encodeToString(challenge, Base64.NO_WRAP);
    }

    @Override
    public TaUpdateState getTaUpdateState() {
        return taUpdateState;
    }

    @Override
    public void startTaInstallation() {
        deployTa();
    }

    @Override
    public String getTeeId() {
        return token;
    }

    public void resetCallback() {
        // Read into a local so a concurrent setCallback cannot swap the callback between the
        // null check and the call.
        TaUpdateCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onReset();
        }
    }

    public void notifyCallbackResult(boolean result) {
        TaUpdateCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onResult(result);
        }
    }

    @Override
    public synchronized boolean isTrustletInstalled() {
        return trustletInstalled;
    }

    public void setTaUpdateResult(boolean result) {
        // For example, setTaUpdateResult(false) stores FAILED before the callback hears
        // onTaUpdateResult(false), so a callback that reads getTaUpdateState sees the new value.
        taUpdateState = result ?
            TaUpdateState.SUCCESS : TaUpdateState.FAILED;
        TaUpdateCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onTaUpdateResult(result);
        }
    }

    @Override
    public synchronized TeeStatus getTeeStatus() {
        // Builds a new snapshot on each call; hasTeeId reads the token, which is not guarded by
        // this lock.
        return new TeeStatus(eligibilityStatus,
                hasTeeId(),
                trustletInstalled,
                trustletPersonalized,
                error);
    }

    @Override
    public boolean isInstalling() {
        // Reads the volatile flag without locking, so the latest write from any thread is seen.
        return updating;
    }

    @Override
    public boolean hasPendingRequest() {
        return pendingRequest;
    }

    @Override
    public void setCallback(TaUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
     public boolean hasTeeId() {
        // The token (the TEE id) is neither null nor empty.
        return !TextUtils.isEmpty(token);
    }

    public void notifyCallbackUpdate(boolean status) {
        TaUpdateCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onUpdate(status);
        }
    }

    @Override
    public synchronized void setError(boolean error) {
        this.error = error;
    }

    @Override
    public synchronized EligibilityStatus getEligibility() {
        return eligibilityStatus;
    }

    @Override
    public synchronized boolean isTrustletPersonalized() {
        return trustletPersonalized;
    }

    @Override
    public synchronized boolean isEligible() {
        // Both parts must hold: a null token gives false even when the status is ELIGIBLE, and a
        // set token with status UNKNOWN also gives false.
        return hasTeeId() && eligibilityStatus == EligibilityStatus.ELIGIBLE;
    }
}
