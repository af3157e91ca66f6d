/*
 * Transaction that TeeDAO.insertTee hands to the app database; when the database runs it, it saves
 * the one PersistableTee given at construction.
 */
package de.tellero.carnet.app.evreza.persistence;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public final class TeeSaveTransaction
    implements ITransaction
{

    final TeeDAO teeDAO;
    final PersistableTee persistableTee;

    public TeeSaveTransaction(final TeeDAO teeDAO, final PersistableTee persistableTee) {
        this.teeDAO = teeDAO;
        this.persistableTee = persistableTee;
    }

    @Override
    public final void execute(DatabaseWrapper databaseWrapper) {
        // Passing the wrapper makes the save use the database connection of the transaction that
        // executeTransaction opened.
        persistableTee.save(databaseWrapper);
    }

}
