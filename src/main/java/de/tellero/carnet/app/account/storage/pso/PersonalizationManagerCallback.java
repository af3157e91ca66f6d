/*
 * Backend callback holding a reference to its owning PersonalizationManager; onFailure has an
 * empty body, so failures reported through it are ignored.
 */
package de.tellero.carnet.app.account.storage.pso;

import de.tellero.carnet.app.backend.model.BaseBackendResponse;

import androidx.annotation.Keep;

import de.tellero.carnet.app.backend.BackendCallback;

@Keep
class PersonalizationManagerCallback implements BackendCallback {
    PersonalizationManagerCallback(final PersonalizationManager parent) {
        super();
        this.outer = parent;
    }

    final PersonalizationManager outer;

    @Override
    public void onFailure(BaseBackendResponse response) {
    }
}
