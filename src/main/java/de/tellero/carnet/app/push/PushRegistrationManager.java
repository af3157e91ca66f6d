package de.tellero.carnet.app.push;

import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.utils.L;

import org.androidannotations.api.BackgroundExecutor;

import evreza.sdk.secure.hardware.listener.PushRegistrationListener;

/**
 * Registers the secure element of a digital key for push messages, with this device's push token.
 * Created through {@link PushRegistrar}.
 */
public class PushRegistrationManager {

    private final PushSettingsManager pushSettingsManager;
    private final PushSharedPreferences pushSharedPreferences;

    PushRegistrationManager(PushSettingsManager pushSettingsManager, PushSharedPreferences pushSharedPreferences) {
        this.pushSettingsManager = pushSettingsManager;
        this.pushSharedPreferences = pushSharedPreferences;
    }

    /**
     * Registers in the background; the listener is told whether the secure element is now online
     * for push messages.
     */
    public void registerSecureElement(final String seId, final String vehicleId, final UseCase useCase,
                                      final PushRegistrationListener listener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                String token = pushSharedPreferences.gcmToken().get();
                boolean registered = pushSettingsManager.pushSubscriptionsService.registerSecureElement(seId, vehicleId, token);
                L.d("Secure element %s registered for push (%s): %s", seId, useCase, registered);
                listener.onRegistrationResult(registered);
            }
        });
    }
}
