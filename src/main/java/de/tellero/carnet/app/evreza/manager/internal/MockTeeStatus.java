/*
 * Simulates a trusted execution environment, with fixed delays and with outcomes read from the
 * debug preferences: loading the TEE id, deploying, checking, updating and terminating the TA, TUI
 * confirmation and task payload decoding. Each long operation uses the inherited initialized flag
 * as a busy guard. If it is already set, the operation reports failure at once; otherwise it sets
 * the flag, sleeps five seconds, clears it and reports through the inherited callback methods.
 * runTuiConfirmation blocks its thread until completeTui releases it, normally after the posted
 * ShowMockTui event is handled. Every delay blocks the calling thread.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import android.util.Base64;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermissionTeeOrderResult;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskInformation;
import de.tellero.carnet.app.evreza.ui.model.TaUpdateState;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.utils.L;

import app.evreza.dialogs.KeyDialogs;

import androidx.annotation.Keep;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

import app.evreza.tee.TeeAvailability;

/**
 * Mock TEE implementation whose results are driven by the debug preferences.
 */
@Keep
public class MockTeeStatus extends TeeStatusBase {

    /**
     * Values returned by runTuiConfirmation; completeTui chooses between CANCELED and SUCCESS.
     */
    private static final String RESULT_SUCCESS = "SUCCESS";
    private static final String RESULT_CANCELED = "CANCELED";
    private static final String RESULT_FAILED = "FAILED";
    /**
     * Token that loadTeeId assigns when the preferences report a TEE.
     */
    private static final String MOCK_TEE_ID = "02000000000081e932561f4d34000000";

    /**
     * Must be assigned before use, because the methods that read outcomes dereference it without a
     * null check.
     */
    public DebugPreferences_ debugPreferences;
    /**
     * Volatile because runTuiConfirmation waits on one thread while completeTui writes from
     * another.
     */
    private volatile CountDownLatch tuiLatch;
    private volatile String tuiResult = RESULT_SUCCESS;

    /**
     * When launchTaUpdateCheck chains into this method, it has already cleared initialized, so the
     * update proceeds and the full success path takes ten seconds.
     */
    private void runTeeUpdate() {
        if (initialized) {
            setTaUpdateResult(false);
        } else {
            taUpdateState = TaUpdateState.IN_PROGRESS;
            initialized = true;
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                L.e(e);
            }
            initialized = false;
            // A missing preference counts as no error, so the default outcome is success.
            setTaUpdateResult(!debugPreferences.hasTeeUpdateError().getOr(false));
        }
    }

    @Override
    public void deployTa() {
        if (initialized) {
            KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup,
                    R.string.MSG_Long_DKY_DeviceSetup);
            notifyCallbackResult(false);
        } else {
            taUpdateState = TaUpdateState.UNKNOWN;
            initialized = true;
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                L.e(e);
            }
            initialized = false;
            // Stores the install outcome in updating and also passes it to the callback.
            updating = !debugPreferences.hasTeeInstallError().getOr(false);
            notifyCallbackResult(updating);
        }
    }

    @Override
    public void loadTeeId() {
        // A second call made during initialization returns without resetting state or calling
        // resetCallback.
        if (!initializing) {
            L.d("init Mock TEE");
            initializing = true;
            // The token is cleared first, so the TEE appears absent for the whole one-second wait.
            token = null;
            resetState();
            try {
                L.d("waiting for Mock TEE init");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                L.d("init Mock TEE interrupted");
                L.e(e);
            }
            // This preference defaults to true, so when it is unset the mock id is set.
            if (debugPreferences.hasTrustedExecutionEnvironment().getOr(true)) {
                token = MOCK_TEE_ID;
                L.d("set Mock TEE");
            } else {
                L.d("no Mock TEE defined");
            }
            initializing = false;
            resetCallback();
        }
    }

    @Override
    public void launchTaTermination() {
        if (initialized) {
            notifyCallbackUpdate(false);
        } else {
            taUpdateState = TaUpdateState.UNKNOWN;
            initialized = true;
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                L.e(e);
            }
            initialized = false;
            notifyCallbackUpdate(!debugPreferences.hasTeeDeleteError().getOr(false));
        }
    }

    private void resetState() {
        challenge = new byte[0];
        eligibilityStatus = EligibilityStatus.UNKNOWN;
        trustletInstalled = false;
        trustletPersonalized = false;
        error = false;
        updating = false;
        pendingRequest = false;
        taUpdateState = TaUpdateState.UNKNOWN;
    }

    @Override
    public String runTuiConfirmation(EvreZaGrantPermissionTeeOrderResult order) {
        // Each call gets a fresh latch, and the result is reset so that an earlier cancel does not
        // carry over.
        tuiLatch = new CountDownLatch(1);
        tuiResult = RESULT_SUCCESS;
        try {
            EventBus.getDefault().post(new EvreZaEvents.ShowMockTui());
            // With a TUI error configured, the latch is never awaited: the call waits five seconds
            // and returns null, although the mock TUI event has already been posted.
            if (debugPreferences.hasTuiError().getOr(false)) {
                Thread.sleep(5000);
                return null;
            } else {
                // Blocks with no timeout until completeTui counts down or the thread is
                // interrupted.
                tuiLatch.await();
                return tuiResult;
            }
        } catch (InterruptedException e) {
            L.e(e);
            return null;
        }
    }

    /**
     * Create a payload on basis of digital key task payload
     */
    @Override
    public byte[][] buildTaskPayload(EvreZaTaskInformation taskInformation) {
        // Each data string becomes one Base64-decoded row, in list order. For example, "AQI="
        // becomes {1, 2}.
        List<String> data = taskInformation.getDataList().getData();
        byte[][] payload = new byte[data.size()][];
        int i = 0;
        for (String value : data) {
            payload[i++] = Base64.decode(value.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        }
        // An interrupted wait shows the device-setup notification and returns null instead of the
        // payload.
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            L.e(e);
            KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup,
                    R.string.MSG_Long_DKY_DeviceSetup);
            return null;
        }
        return payload;
    }

    public void completeTui(boolean canceled) {
        // Ignored if runTuiConfirmation has never run. After the latch is released, later calls
        // only overwrite tuiResult.
        if (tuiLatch != null) {
            tuiResult = canceled ? RESULT_CANCELED : RESULT_SUCCESS;
            tuiLatch.countDown();
        }
    }

    @Override
    public void launchTaUpdateCheck(boolean isDevelopSetting) {
        if (initialized) {
            setTaUpdateResult(false);
        } else {
            taUpdateState = TaUpdateState.IN_PROGRESS;
            initialized = true;
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                L.e(e);
            }
            initialized = false;
            boolean updateOk = !debugPreferences.hasTeeUpdateCheckError().getOr(false);
            // A develop setting or a failed check reports the check result directly. Otherwise the
            // check chains into the simulated update.
            if (isDevelopSetting || !updateOk) {
                setTaUpdateResult(updateOk);
            } else {
                runTeeUpdate();
            }
        }
    }

    @Override
    public boolean isDemoTee() {
        // Reports false for this implementation.
        return false;
    }

    @Override
    public TeeAvailability getTeeAvailability() {
        // Defaults to AVAILABLE when the preference is unset.
        if (debugPreferences.isTrustletInstalled().getOr(true)) {
            return TeeAvailability.AVAILABLE;
        }
        return TeeAvailability.UNAVAILABLE;
    }

    @Override
    public void launchTaUpdate(boolean isDevelopSetting) {
        // isDevelopSetting is not used here.
        runTeeUpdate();
    }
}
