package de.tellero.carnet.app.evreza.persistence;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

/**
 * Saves the given element, inserting or updating depending on whether its secureElementID already
 * has a row.
 */
public final class SecureElementDAO$2 implements ITransaction {
   final SecureElementDAO outer;
   final PersistableSecureElement secureElement;

   public SecureElementDAO$2(final SecureElementDAO outer, final PersistableSecureElement secureElement) {
      this.outer = outer;
      this.secureElement = secureElement;
   }

   @Override
   public final void execute(DatabaseWrapper databaseWrapper) {
      this.secureElement.save(databaseWrapper);
   }
}
