/*
 * DBFlow transaction body that deletes through the DatabaseWrapper it is handed, so the delete
 * belongs to whichever transaction executes it.
 */
package de.tellero.carnet.app.evreza.persistence;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

/**
 * Deletes every PersistableSecureElement row, since no condition is applied.
 */
public final class DeleteAllSecureElementsTransaction implements ITransaction {
   final SecureElementDAO outer;

   public DeleteAllSecureElementsTransaction(final SecureElementDAO outer) {
      this.outer = outer;
   }

   @Override
   public final void execute(DatabaseWrapper databaseWrapper) {
      // An empty table deletes nothing and raises no error.
      SQLite.delete(PersistableSecureElement.class).query(databaseWrapper);
   }
}
