package de.tellero.carnet.app.security.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.biometric.BiometricManager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.security.biometrics.event.BiometricsCompletedEvent;
import de.tellero.carnet.app.security.usage.FingerprintUsage;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's fingerprint (biometric) settings: which usages are switched on, the lock timeout, and
 * what the device offers. Instances come from {@link FingerprintManagerProvider}.
 */
public class FingerprintManager {

    static final String USAGE_PREFERENCES = "fingerprint_usage";

    protected Context context;
    protected AppPreferences_ appPreferences;
    protected FingerprintStateManager fingerprintStateManager;

    /**
     * The device has a biometric sensor (enrolled or not).
     */
    public boolean isFingerprintSupported() {
        int result = BiometricManager.from(context).canAuthenticate();
        return result != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                && result != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    }

    /**
     * The sensor is present and at least one fingerprint is enrolled.
     */
    public boolean isAvailable() {
        return fingerprintStateManager.canAuthenticate();
    }

    /**
     * Same as {@link #isAvailable()}.
     */
    public boolean isFingerprintAvailable() {
        return isAvailable();
    }

    /**
     * Too many failed attempts: the sensor takes no fingerprint for now.
     */
    public boolean isLockedOut() {
        return fingerprintStateManager.isLockedOut();
    }

    /**
     * Same as {@link #isLockedOut()}.
     */
    public boolean isFingerprintLocked() {
        return isLockedOut();
    }

    public boolean isUsageEnabled(FingerprintUsage usage) {
        return getUsagePreferences().getBoolean(usage.getPreferenceKey(), false);
    }

    /**
     * Same as {@link #isUsageEnabled(FingerprintUsage)}.
     */
    public boolean isEnabledFor(FingerprintUsage usage) {
        return isUsageEnabled(usage);
    }

    /**
     * Same as {@link #isUsageEnabled(FingerprintUsage)}.
     */
    public boolean isFingerprintEnabled(FingerprintUsage usage) {
        return isUsageEnabled(usage);
    }

    /**
     * Same as {@link #isUsageEnabled(FingerprintUsage)}.
     */
    public boolean isFingerprintUsageEnabled(FingerprintUsage usage) {
        return isUsageEnabled(usage);
    }

    public void setUsageEnabled(boolean enabled, FingerprintUsage usage) {
        L.d("Fingerprint usage %s enabled: %s", usage, enabled);
        getUsagePreferences().edit().putBoolean(usage.getPreferenceKey(), enabled).apply();
    }

    /**
     * Same as {@link #setUsageEnabled(boolean, FingerprintUsage)}.
     */
    public void setFingerprintEnabled(boolean enabled, FingerprintUsage usage) {
        setUsageEnabled(enabled, usage);
    }

    public FingerprintTimeout getTimeout() {
        return FingerprintTimeout.fromStoredValue(appPreferences.biometricsTimeout().get());
    }

    public void setTimeout(FingerprintTimeout timeout) {
        appPreferences.biometricsTimeout().put(timeout.name());
    }

    /**
     * Right after a login the user is asked once whether the fingerprint shall unlock the app.
     * Only a device that can take a fingerprint asks, and only if it never asked before. Closing
     * the question posts {@link BiometricsCompletedEvent}.
     */
    public void checkFingerprintAfterLogin() {
        if (!isAvailable() || appPreferences.askedForBiometrics().get() || isUsageEnabled(FingerprintUsage.LOGIN)) {
            return;
        }
        appPreferences.askedForBiometrics().put(true);
        new ConfirmDialog.Builder(context)
                .setTitle(R.string.TouchID_Popup_Title_Activate)
                .setMessage(R.string.TouchID_Popup_Text_Activate)
                .addButton(R.string.TouchID_Popup_BTN_Activate, true, new Runnable() {
                    @Override
                    public void run() {
                        setUsageEnabled(true, FingerprintUsage.LOGIN);
                        EventBus.getDefault().post(new BiometricsCompletedEvent());
                    }
                })
                .addButton(R.string.Overall_BTN_Cancel, false, new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new BiometricsCompletedEvent());
                    }
                })
                .build().show();
    }

    private SharedPreferences getUsagePreferences() {
        return context.getSharedPreferences(USAGE_PREFERENCES, Context.MODE_PRIVATE);
    }
}
