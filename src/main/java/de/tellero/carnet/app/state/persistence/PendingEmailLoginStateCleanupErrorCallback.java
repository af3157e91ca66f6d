/*
 * Error handler for the async pending-login cleanup: it only logs the failure, so the cleanup is
 * not retried and the caller is not told.
 */
package de.tellero.carnet.app.state.persistence;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import de.tellero.carnet.app.utils.L;

public final class PendingEmailLoginStateCleanupErrorCallback implements Transaction.Error {
    final PendingEmailLoginStateDAO outer;

    public PendingEmailLoginStateCleanupErrorCallback(final PendingEmailLoginStateDAO outer) {
        this.outer = outer;
    }

    @Override
    public void onError(Transaction transaction, Throwable error) {

        L.e(error, "Could not cleanup pending state table");
    }
}
