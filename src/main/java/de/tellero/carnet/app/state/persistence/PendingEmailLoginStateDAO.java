package de.tellero.carnet.app.state.persistence;

import com.raizlabs.android.dbflow.config.FlowManager;

import de.tellero.carnet.app.state.model.PendingEmailLoginState;

/**
 * Stores the states of logins started by e-mail link until the link comes back, and removes states
 * older than 31 days. Both run as async transactions; errors are only logged.
 */
public final class PendingEmailLoginStateDAO {

    public void insert(PendingEmailLoginState pendingEmailLoginState) {
        FlowManager.getDatabase(PersistenceConfiguration.class)
                .beginTransactionAsync(new PendingEmailLoginStateInsertTransaction(this, pendingEmailLoginState))
                .error(new PendingEmailLoginStateInsertErrorCallback(this, pendingEmailLoginState))
                .build()
                .execute();
    }

    public void cleanup() {
        FlowManager.getDatabase(PersistenceConfiguration.class)
                .beginTransactionAsync(new PendingEmailLoginStateCleanupTransaction(this))
                .error(new PendingEmailLoginStateCleanupErrorCallback(this))
                .build()
                .execute();
    }
}
