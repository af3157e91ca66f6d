/*
 * Deletes pending e-mail login states whose timeStamp is more than 31 days old. It serves as the
 * body of the async DBFlow transaction started by the DAO's cleanup.
 */
package de.tellero.carnet.app.state.persistence;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import de.tellero.carnet.app.state.model.PendingEmailLoginState;
import de.tellero.carnet.app.state.model.PendingEmailLoginState_Table;

public final class PendingEmailLoginStateCleanupTransaction implements ITransaction {
    final PendingEmailLoginStateDAO outer;

    public PendingEmailLoginStateCleanupTransaction(final PendingEmailLoginStateDAO outer) {
        this.outer = outer;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        // delete states older than 31 days
        long MILLIS_PER_MONTH = 31 * 24 * 60 * 60 * 1000L;
        long expirationTime = System.currentTimeMillis() - MILLIS_PER_MONTH;

        // The comparison is strict against a cutoff based on System.currentTimeMillis, so a row
        // stamped exactly at the cutoff survives until a later run.
        new Delete().from(PendingEmailLoginState.class)
                .where(PendingEmailLoginState_Table.timeStamp.lessThan(expirationTime))
                .execute(databaseWrapper);
    }
}
