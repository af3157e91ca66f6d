package de.tellero.carnet.app.push;

import android.content.Context;

/**
 * Creates the {@link PushRegistrationManager} over the app's push settings.
 */
public final class PushRegistrar {

    private PushRegistrar() {
    }

    public static PushRegistrationManager create(Context context) {
        return new PushRegistrationManager(PushSettingsManager.create(context),
                new PushSharedPreferences(context.getApplicationContext()));
    }
}
