/*
 * Transaction that TeeDAO.deleteTee hands to the app database; when the database runs it, it
 * deletes PersistableTee rows in one statement.
 */
package de.tellero.carnet.app.evreza.persistence;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public final class TeeDeleteTransaction
    implements ITransaction
{

    final TeeDAO teeDAO;

    public TeeDeleteTransaction(final TeeDAO teeDAO) {
        this.teeDAO = teeDAO;
    }

    @Override
    public final void execute(DatabaseWrapper databaseWrapper) {
        // No where clause is added, so the whole table is emptied through the wrapper of the
        // running transaction.
        SQLite.delete(PersistableTee.class).query(databaseWrapper);
    }

}
