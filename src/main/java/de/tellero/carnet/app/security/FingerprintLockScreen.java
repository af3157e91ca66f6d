package de.tellero.carnet.app.security;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.security.biometrics.event.BiometricsDialogClosedEvent;
import de.tellero.carnet.app.security.biometrics.event.FingerprintDialogShownEvent;
import de.tellero.carnet.app.security.fingerprint.FingerprintManager;
import de.tellero.carnet.app.security.fingerprint.FingerprintManagerProvider;
import de.tellero.carnet.app.security.fingerprint.FingerprintStateFactory;
import de.tellero.carnet.app.security.fingerprint.FingerprintStateManager;
import de.tellero.carnet.app.security.usage.FingerprintUsage;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;

/**
 * Locks the main screen behind a fingerprint once the app was in the background for longer than
 * the chosen timeout, if the user switched fingerprint unlock (LOGIN) on. A locked screen shows the
 * system fingerprint prompt; a locked-out sensor falls back to the device credential. Leaving the
 * prompt without passing it closes the app.
 */
public class FingerprintLockScreen {

    static final int REQUEST_CODE_DEVICE_CREDENTIAL = 0x4C4B;

    /**
     * lastBiometricsLock value of a released screen: long ago, so the next start locks at once.
     */
    private static final long RELEASED = 1L;

    private final FragmentActivity activity;
    private final FingerprintManager fingerprintManager;
    private final FingerprintStateManager stateManager;
    private final AppPreferences_ preferences;
    private BiometricPrompt prompt;

    public FingerprintLockScreen(FragmentActivity activity) {
        this.activity = activity;
        this.fingerprintManager = FingerprintManagerProvider.getInstance(activity, null);
        this.stateManager = FingerprintStateFactory.getInstance(activity);
        this.preferences = new AppPreferences_(activity);
        // From Android P on the system prompt itself pauses the activity, so the lock time is
        // taken when the activity is stopped instead (below P the activity calls lockOnPause).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_STOP) {
                        if (FingerprintLockScreen.this.activity.isFinishing()) {
                            releaseOnFinish();
                        } else {
                            lockOnPause();
                        }
                    }
                }
            });
        }
    }

    private boolean isLockEnabled() {
        return fingerprintManager.isUsageEnabled(FingerprintUsage.LOGIN) && stateManager.canAuthenticate();
    }

    /**
     * Called when the screen is shown: locks it (and opens the prompt) if the background time
     * exceeded the timeout.
     */
    public void checkLockScreen() {
        if (!isLockEnabled()) {
            stateManager.setLocked(false);
            return;
        }
        if (stateManager.isAuthenticationInProgress()) {
            return;
        }
        long lastLock = preferences.lastBiometricsLock().get();
        boolean timedOut = lastLock > 0
                && System.currentTimeMillis() - lastLock >= fingerprintManager.getTimeout().getMillis();
        if (timedOut || stateManager.isLocked()) {
            stateManager.setLocked(true);
            showPrompt();
        }
    }

    private void showPrompt() {
        if (fingerprintManager.isLockedOut()) {
            askDeviceCredential();
            return;
        }
        stateManager.setAuthenticationInProgress(true);
        EventBus.getDefault().post(new FingerprintDialogShownEvent());
        prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                unlock();
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                L.w("Fingerprint lock screen error %d: %s", errorCode, errString);
                stateManager.setAuthenticationInProgress(false);
                prompt = null;
                if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    stateManager.markLockedOut(errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT);
                    askDeviceCredential();
                } else if (errorCode != BiometricPrompt.ERROR_CANCELED) {
                    // The user left the prompt: the locked app closes.
                    EventBus.getDefault().post(new BiometricsDialogClosedEvent());
                    activity.finish();
                }
            }
        });
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.TouchID_Prompt_Title_Unlock))
                .setNegativeButtonText(activity.getString(R.string.Overall_BTN_Cancel))
                .build();
        prompt.authenticate(promptInfo);
    }

    /**
     * The sensor is locked out: the device PIN, pattern or password unlocks instead. Without one
     * the app closes.
     */
    private void askDeviceCredential() {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        Intent intent = keyguardManager != null && keyguardManager.isDeviceSecure()
                ? keyguardManager.createConfirmDeviceCredentialIntent(activity.getString(R.string.TouchID_Prompt_Title_Unlock), null)
                : null;
        if (intent == null) {
            EventBus.getDefault().post(new BiometricsDialogClosedEvent());
            activity.finish();
            return;
        }
        stateManager.setAuthenticationInProgress(true);
        activity.startActivityForResult(intent, REQUEST_CODE_DEVICE_CREDENTIAL);
    }

    private void unlock() {
        prompt = null;
        preferences.lastBiometricsLock().put(0L);
        stateManager.onAuthenticationSucceeded();
        EventBus.getDefault().post(new BiometricsDialogClosedEvent());
    }

    /**
     * Result of the device credential screen: passed unlocks, anything else closes the app.
     */
    public void handleActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_CODE_DEVICE_CREDENTIAL) {
            return;
        }
        stateManager.setAuthenticationInProgress(false);
        if (resultCode == Activity.RESULT_OK) {
            unlock();
        } else {
            EventBus.getDefault().post(new BiometricsDialogClosedEvent());
            activity.finish();
        }
    }

    /**
     * Back on a locked screen closes the app instead of showing what lies behind the lock.
     */
    public void handleBackPress() {
        if (stateManager.isLocked()) {
            activity.finish();
        }
    }

    /**
     * The app goes to the background: the time is kept to measure the timeout. A screen that is
     * locked or shows the prompt keeps its earlier time.
     */
    public void lockOnPause() {
        if (!isLockEnabled() || stateManager.isLocked() || stateManager.isAuthenticationInProgress()) {
            return;
        }
        preferences.lastBiometricsLock().put(System.currentTimeMillis());
    }

    /**
     * The screen is closed: an open prompt is dropped and the next start locks at once.
     */
    public void releaseOnFinish() {
        if (prompt != null) {
            prompt.cancelAuthentication();
            prompt = null;
        }
        stateManager.setAuthenticationInProgress(false);
        stateManager.setFingerprintCallback(null);
        if (isLockEnabled()) {
            preferences.lastBiometricsLock().put(RELEASED);
        }
    }
}
