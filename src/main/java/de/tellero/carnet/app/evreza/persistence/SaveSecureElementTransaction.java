/*
 * Unit of work for a DBFlow transaction: when the transaction runs, execute saves the stored
 * secure element through the wrapper it is given, so the save joins that transaction.
 */
package de.tellero.carnet.app.evreza.persistence;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public final class SaveSecureElementTransaction implements ITransaction {
   final SecureElementDAO outer;
   final PersistableSecureElement secureElement;

   public SaveSecureElementTransaction(final SecureElementDAO outer, final PersistableSecureElement secureElement) {
      this.outer = outer;
      this.secureElement = secureElement;
   }

   @Override
   public final void execute(DatabaseWrapper databaseWrapper) {
      this.secureElement.save(databaseWrapper);
   }
}
