/*
 * Error handler for the async insert of one pending e-mail login state. It logs the failure
 * together with the state that could not be written and does nothing more, so that state is not
 * retried.
 */
package de.tellero.carnet.app.state.persistence;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import de.tellero.carnet.app.state.model.PendingEmailLoginState;
import de.tellero.carnet.app.utils.L;

public final class PendingEmailLoginStateInsertErrorCallback implements Transaction.Error {
    final PendingEmailLoginStateDAO outer;

    final PendingEmailLoginState pendingEmailLoginState;

    public PendingEmailLoginStateInsertErrorCallback(final PendingEmailLoginStateDAO outer, final PendingEmailLoginState pendingEmailLoginState) {
        this.outer = outer;
        this.pendingEmailLoginState = pendingEmailLoginState;
    }

    @Override
    public void onError(Transaction transaction, Throwable error) {

        L.e(error, "Could not create registration state: %s", pendingEmailLoginState);
    }
}
