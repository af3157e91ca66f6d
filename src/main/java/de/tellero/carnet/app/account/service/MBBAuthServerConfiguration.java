package de.tellero.carnet.app.account.service;

import de.tellero.carnet.app.state.Stage;

/**
 * Static-only holder of the MBB authorization server address; the private constructor blocks
 * instantiation.
 */
public class MBBAuthServerConfiguration {

    private MBBAuthServerConfiguration() {
    }

    /**
     * The stage is ignored, so every stage gets the same base URL.
     */
    public static String getBaseUrlForStage(final Stage stage) {
        return "https://mbboauth.example/";
    }
}
