/*
 * DBFlow transaction body for changing one stored element; unlike SaveSecureElementTransaction it
 * only modifies an existing row.
 */
package de.tellero.carnet.app.evreza.persistence;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

/**
 * Updates the row matching the element's secureElementID. Nothing is inserted when no row matches.
 */
public final class UpdateSecureElementTransaction implements ITransaction {
   final SecureElementDAO outer;
   final PersistableSecureElement secureElement;

   public UpdateSecureElementTransaction(final SecureElementDAO outer, final PersistableSecureElement secureElement) {
      this.outer = outer;
      this.secureElement = secureElement;
   }

   @Override
   public final void execute(DatabaseWrapper databaseWrapper) {
      // Writes through the supplied wrapper, so the update commits or rolls back with the
      // enclosing transaction.
      this.secureElement.update(databaseWrapper);
   }
}
