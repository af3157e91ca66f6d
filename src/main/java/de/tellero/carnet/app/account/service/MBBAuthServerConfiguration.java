package de.tellero.carnet.app.account.service;

import de.tellero.carnet.app.backend.BackendEndpoints;
import de.tellero.carnet.app.state.Stage;

/**
 * Static-only holder of the MBB authorization server address; the private constructor blocks
 * instantiation.
 */
public class MBBAuthServerConfiguration {

    private MBBAuthServerConfiguration() {
    }

    /**
     * The stage is ignored, so every stage gets the same base URL (the build configuration's
     * MBB_AUTH endpoint when set).
     */
    public static String getBaseUrlForStage(final Stage stage) {
        final String url = BackendEndpoints.MBB_AUTH.getRetrofitBaseUrl();
        return url != null ? url : "https://mbboauth.example/";
    }
}
