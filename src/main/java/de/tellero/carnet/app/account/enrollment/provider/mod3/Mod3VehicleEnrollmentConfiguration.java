/*
 * Static enrollment backend settings. The base URL does not use its stage argument and returns one
 * fixed address, and the channel client is a fixed name.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

import de.tellero.carnet.app.state.Stage;

public class Mod3VehicleEnrollmentConfiguration {
    private Mod3VehicleEnrollmentConfiguration() {
    }

    public static String getBaseUrlForStage(Stage stage) {
        return "https://enrollment-service.example/";
    }

    public static String getChannelClient() {
        return "mobileApp";
    }
}
