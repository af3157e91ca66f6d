/*
 * A DBFlow migration step whose migrate passes the simple class names of
 * PersistablePersonalization and then PersistablePoiLocationModel to the database wrapper's
 * delete$4cc6b97.
 */
package de.tellero.carnet.app.state.persistence.migration.sop2520.v5001;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePersonalization;
import de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePoiLocationModel;

public final class DeleteLegacyPersonalization extends BaseMigration {
    @Override
    public final void migrate(
            final DatabaseWrapper database) {
        database.delete$4cc6b97(PersistablePersonalization.class.getSimpleName());
        database.delete$4cc6b97(PersistablePoiLocationModel.class.getSimpleName());
    }
}
