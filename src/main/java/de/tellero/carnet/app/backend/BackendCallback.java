package de.tellero.carnet.app.backend;

import de.tellero.carnet.app.backend.model.BaseBackendResponse;

/**
 * Told about a backend call that failed.
 */
public interface BackendCallback {

    void onFailure(BaseBackendResponse response);
}
