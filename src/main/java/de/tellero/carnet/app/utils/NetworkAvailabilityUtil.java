package de.tellero.carnet.app.utils;

import de.tellero.carnet.app.ModApp;

/**
 * Network check for classes that hold no context: asks {@link AndroidUtils#isNetworkAvailable} with
 * the application context.
 */
public final class NetworkAvailabilityUtil {

    private NetworkAvailabilityUtil() {
    }

    public static boolean isNetworkAvailable() {
        return AndroidUtils.isNetworkAvailable(ModApp.getAppContext());
    }
}
