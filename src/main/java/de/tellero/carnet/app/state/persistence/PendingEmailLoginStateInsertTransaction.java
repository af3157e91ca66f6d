/*
 * Body of the async DBFlow transaction that writes one pending e-mail login state. A null state is
 * skipped, so the transaction finishes without writing anything.
 */
package de.tellero.carnet.app.state.persistence;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import de.tellero.carnet.app.state.model.PendingEmailLoginState;

public final class PendingEmailLoginStateInsertTransaction implements ITransaction {
    final PendingEmailLoginStateDAO outer;

    final PendingEmailLoginState pendingEmailLoginState;
    public PendingEmailLoginStateInsertTransaction(final PendingEmailLoginStateDAO outer, final PendingEmailLoginState pendingEmailLoginState) {
        this.outer = outer;
        this.pendingEmailLoginState = pendingEmailLoginState;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {

        if(pendingEmailLoginState != null)
            pendingEmailLoginState.insert(databaseWrapper);
    }
}
