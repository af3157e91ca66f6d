/*
 * Bulk access to appointment storage through the `PersistenceConfiguration` database. Each of its
 * two methods runs in a single DBFlow transaction. One method empties both the appointment and
 * participant tables. The other saves a list of appointments in one pass.
 */
package de.tellero.carnet.app.commuter.persistence;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import de.tellero.carnet.app.commuter.model.PersistableAppointment;
import de.tellero.carnet.app.commuter.model.PersistableParticipant;
import de.tellero.carnet.app.state.persistence.PersistenceConfiguration;

import java.util.List;

public class AppointmentDAO {

    /**
     * Both deletes share one transaction: appointments are removed first, then participants. With
     * no `WHERE` clause, every row of each table goes.
     */
    public final void deleteAllAppointments() {

        FlowManager.getDatabase(PersistenceConfiguration.class).executeTransaction(new ITransaction() {
            @Override
            public final void execute(DatabaseWrapper database) {

                SQLite.delete(PersistableAppointment.class).query(database);
                SQLite.delete(PersistableParticipant.class).query(database);
            }
        });
    }

    /**
     * An empty list still opens and commits a transaction with no writes. A null list throws when
     * the loop inside the transaction iterates it.
     */
    public final void saveAppointments(final List<PersistableAppointment> appointments) {

        // Save all appointments within one transaction.
        FlowManager.getDatabase(PersistenceConfiguration.class).executeTransaction(new ITransaction() {
            @Override
            public final void execute(DatabaseWrapper database) {

                for (PersistableAppointment appointment : appointments) {
                    // Passing the transaction's `database` keeps each save inside the same
                    // transaction, not in a separate write of its own.
                    appointment.save(database);
                }
            }
        });
    }
}
