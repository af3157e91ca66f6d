/*
 * Holds fixed values for the enrollment backend: a base URL and the channel client name sent with
 * vehicle allocation requests.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod2;

import de.tellero.carnet.app.state.Stage;

public class Mod2VehicleEnrollmentConfiguration {

    private Mod2VehicleEnrollmentConfiguration() {
    }

    public static String getBaseUrlForStage(final Stage stage) {
        return "https://enrsvc-app.example/";
    }

    /**
     * Sent as the channelClient form field of the allocation POST.
     */
    public static String getChannelClient() {
        return "App";
    }
}
