/*
 * A DBFlow migration step that passes two names to the wrapper's delete$4cc6b97: the literal
 * "PersistablePSO", for which no class is referenced, and the simple class name of PersistablePoi.
 */
package de.tellero.carnet.app.state.persistence.migration.sop2520.v5002;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.tellero.carnet.app.account.storage.pso.persistence.PersistablePoi;

public final class DeletePersonalization extends BaseMigration {
    @Override
    public final void migrate(
            final DatabaseWrapper database) {
        database.delete$4cc6b97("PersistablePSO");
        database.delete$4cc6b97(PersistablePoi.class.getSimpleName());
    }
}
