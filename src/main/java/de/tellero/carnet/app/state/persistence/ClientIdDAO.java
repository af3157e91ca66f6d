/*
 * Persists one MBB client id per stage, keyed by the stage's name, through DBFlow. Lookups run
 * synchronously on the calling thread. Create, update and delete each run as an async transaction
 * whose failures are only logged, so those methods return before the write happens. createOrUpdate
 * ties these together: it reads first, then either updates the found row or creates a new one.
 */
package de.tellero.carnet.app.state.persistence;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.PersistentClientId;
import de.tellero.carnet.app.state.model.PersistentClientId_Table;
import de.tellero.carnet.app.utils.L;

public final class ClientIdDAO {

    public final void createOrUpdate(Stage stage, String token) {

        L.d("Save client id for stage %s", stage.getName());

        // Do not store client IDs for mock stages
        if (stage.isMockStage()) {
            L.w("Do not save client id for mock stages");
            return;
        }

        // This synchronous lookup decides between updating the existing row and inserting a new
        // one, which keeps a single row per stage name.
        PersistentClientId clientId = findByStage(stage);

        if (clientId != null) {
            clientId.mbbClientId = token;
            update(clientId);
            return;
        }

        // A new row gets both the token and the stage name, because the stage name is the column
        // findByStage and removeByStage filter on.
        clientId = new PersistentClientId();
        clientId.mbbClientId = token;
        clientId.stageName = stage.getName();

        create(clientId);
    }

    public final void removeByStage(final Stage stage) {

        L.d("Remove client id for stage: %s", stage.getName());

        // Deletes every row with this stage name, not just the first. The method returns before
        // the delete runs, and a failure is only logged.
        Transaction transaction = FlowManager.getDatabase(PersistenceConfiguration.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {

                        SQLite.delete(PersistentClientId.class)
                                .where(PersistentClientId_Table.stageName.eq(stage.getName()))
                                .execute(databaseWrapper);
                    }
                })
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {

                        L.e(error,
                                "Could not remove client id for stage: %s",
                                stage.getName());
                    }
                })
                .build();
        transaction.execute();
    }

    /**
     * Static and synchronous; querySingle yields one matching row, or null when the stage has
     * none.
     */
    public static PersistentClientId findByStage(Stage stage) {

        L.d("Find client id for stage: %s", stage.getName());

        return SQLite.select()
                .from(PersistentClientId.class)
                .where(PersistentClientId_Table.stageName.eq(stage.getName()))
                .querySingle();
    }

    private void create(final PersistentClientId clientId) {

        L.d("Create client id: %s", clientId);

        Transaction transaction = FlowManager.getDatabase(PersistenceConfiguration.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {

                        // Runs later on the transaction's DatabaseWrapper, after createOrUpdate
                        // has already returned to its caller.
                        clientId.save(databaseWrapper);
                    }
                })
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {

                        L.e(error, "Could not create client id: %s", clientId);
                    }
                })
                .build();
        transaction.execute();
    }

    private void update(final PersistentClientId clientId) {

        L.d("Update client id: %s", clientId);

        Transaction transaction = FlowManager.getDatabase(PersistenceConfiguration.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {

                        // Writes the new token into the row that findByStage returned.
                        clientId.update(databaseWrapper);
                    }
                })
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {

                        L.e(error, "Could not update client id: %s", clientId);
                    }
                })
                .build();
        transaction.execute();
    }
}
