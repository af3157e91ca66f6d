/*
 * Keeps the known users in an in-memory list and writes that list back to the database through
 * DBFlow. loadPersistentUsers fills the list and must run before any other public method, because
 * the list stays null until then. The lookups and updates work only on the list, under this
 * object's lock, and each change ends in saveUsers. saveUsers clones the list and, in an
 * asynchronous transaction, deletes every user, vehicle metadata and image row before inserting
 * the clones again. createUsers takes a different path: it inserts straight into the database and
 * leaves the list alone.
 */
package de.tellero.carnet.app.state.persistence;

import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.UserVehicles;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.state.model.PersistentUser_Table;
import de.tellero.carnet.app.state.model.PersistentVehicleImageData;
import de.tellero.carnet.app.state.model.PersistentVehicleMetadata;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.Configuration;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class UserDAO {

    /**
     * Cached users, newest first: the load sorts by id descending and saveNewUser puts new entries
     * at index 0. The list is replaced as a whole on each load and is guarded by this object's
     * lock.
     */
    private List<PersistentUser> persistentUsers;

    public synchronized void loadPersistentUsers(final Configuration configuration) {
        L.d("Load known users");
        // The false argument asks for descending id order. Reassigning the field drops any
        // in-memory change that saveUsers has not yet written.
        persistentUsers = SQLite.select().from(PersistentUser.class).orderBy(PersistentUser_Table.id, false).queryList();
        for (final PersistentUser persistentUser : persistentUsers) {
            // Each user's vehicles are loaded before the log line below reads their count.
            persistentUser.loadUserVehicles();
            enrichMockStage(persistentUser.getStage(), configuration);
            L.d("Found stored user: %s with %s vehicles", persistentUser.getEmail(), persistentUser.getUserVehicles().size());
        }
    }

    // sets the local mock url if the stage is marked as mock and has no url yet
    private void enrichMockStage(final Stage usersCurrentStage, final Configuration configuration) {
        if (usersCurrentStage.isMockStage() && usersCurrentStage.getMockUrl() == null) {
            L.d("enrichMockStage");
            usersCurrentStage.setMockUrl((String) configuration.properties.get("stage.local"));
        }
    }

    public synchronized boolean hasUsers() {
        L.d("Check for known users");
        // Reads the cached list, so it reflects the last load plus later in-memory changes, not
        // rows that createUsers wrote since then.
        return persistentUsers.size() > 0;
    }

    public synchronized boolean hasLoggedInUsers() {
        L.d("Check for logged in users");

        for (PersistentUser u : persistentUsers) {
            if (u.isLoggedIn()) {
                return true;
            }
        }

        return false;
    }

    public synchronized List<PersistentUser> getUsers() {
        // This is a read-only view, not a copy. Callers see later changes to the list and iterate
        // it outside this lock.
        return Collections.unmodifiableList(persistentUsers);
    }

    public synchronized void deleteUsers(final PersistentUser... toBeRemovedUsers) {
        L.d("Delete known %s users", toBeRemovedUsers.length);
        // removeAll matches with PersistentUser equality, and entries that are not in the list are
        // ignored. Even an empty call rewrites the whole database through saveUsers, which is what
        // makes removed users disappear from the tables.
        persistentUsers.removeAll(Arrays.asList(toBeRemovedUsers));
        saveUsers();
    }

    public synchronized PersistentUser findCurrentlyActiveUser() {
        L.d("Find user which is currently active");

        // Returns the first active user in newest-first order, or null if none is active.
        for (PersistentUser user : persistentUsers) {
            if (user.isActive()) {
                return user;
            }
        }

        return null;
    }

    /**
     * Not synchronized and never touches the cached list. The users it inserts show up in the list
     * only after loadPersistentUsers runs again. Reload before the next saveUsers, because that
     * call deletes every user row and writes back only the cached ones.
     */
    public void createUsers(final Collection<User> usersToAdd) {
        Transaction.Builder builder = FlowManager.getDatabase(PersistenceConfiguration.class).beginTransactionAsync(
                new ITransaction() {
                    @Override
                    public void execute(final DatabaseWrapper databaseWrapper) {
                        for (final User user : usersToAdd) {
                            // The lookup runs inside this transaction, so an existing row with the
                            // same email and stage is left unchanged rather than updated. A second
                            // entry in usersToAdd with the same pair finds the row just inserted
                            // and is skipped.
                            PersistentUser persistentUser = findUserWithEMail(user, databaseWrapper);
                            if (persistentUser == null) {
                                // new user
                                persistentUser = PersistentUser.from(user);
                                persistentUser.insert(databaseWrapper);
                            }
                        }
                    }
                });

        builder.errorCallback(new Transaction.Error() {
            @Override
            public void onError(final Transaction transaction, final Throwable error) {
                // Failures are only logged: there is no retry, and the caller is not told.
                L.e(error, "Could not create users: %s", usersToAdd);
            }
        });

        // Returns at once, while the work runs later on DBFlow's transaction queue.
        builder.build().execute();
    }

    public synchronized void storeOrUpdateUser(final User user) {
        // A null user is logged and ignored, with no save.
        if (user == null) {
            L.w("Update user called with null value");
            return;
        }

        L.d("Store known user: %s", user.getEmail());
        // Matches on email alone in the cache, whereas the database lookup used by createUsers
        // also matches the stage name.
        PersistentUser persistentUser = findUserWithEMail(user.getEmail());

        if (persistentUser != null) {
            updateUser(user, persistentUser);
        } else {
            saveNewUser(user);
        }

        // Every store, whether an update or an insert, rewrites all tables.
        saveUsers();
    }

    public synchronized void saveUsers() {
        L.d("Store known users into database");
        // Clone the users, so that the asynchronous transaction does not depend on
        // later changes to the persistent user structure.
        final List<PersistentUser> clonedUsers = new ArrayList<>();
        for (PersistentUser persistentUser : persistentUsers) {
            clonedUsers.add(persistentUser.clone());
        }

        Transaction.Builder builder = FlowManager.getDatabase(PersistenceConfiguration.class).beginTransactionAsync(
                new ITransaction() {
                    @Override
                    public void execute(final DatabaseWrapper databaseWrapper) {
                        // Rows are deleted from the image data table first, then vehicle metadata,
                        // then users. They are re-inserted in the opposite order: a user, then its
                        // vehicles, then each vehicle's images.
                        deleteDataBases(databaseWrapper);
                        for (final PersistentUser user : clonedUsers) {
                            user.insert(databaseWrapper);
                            saveVehicleMetaData(databaseWrapper, user);
                        }
                    }
                });

        builder.errorCallback(new Transaction.Error() {
            @Override
            public void onError(final Transaction transaction, final Throwable error) {
                L.e(error, "Could not save known users into database.");
            }
        });

        builder.build().execute();
    }

    private void deleteDataBases(final DatabaseWrapper databaseWrapper) {
        SQLite.delete(PersistentVehicleImageData.class).execute(databaseWrapper);
        SQLite.delete(PersistentVehicleMetadata.class).execute(databaseWrapper);
        SQLite.delete(PersistentUser.class).execute(databaseWrapper);
    }

    private void saveVehicleMetaData(final DatabaseWrapper databaseWrapper, final PersistentUser user) {
        for (final PersistentVehicleMetadata userVehicle : user.getUserVehicles()) {
            // The back-reference is set to the clone being inserted, just before insert, so the
            // metadata row is written with its link to this user.
            userVehicle.user = user;
            userVehicle.insert(databaseWrapper);
            // A null image list is replaced with an empty one, so the loop runs safely and the
            // object keeps an empty list afterwards.
            if (userVehicle.vehicleImageDataList == null) {
                userVehicle.vehicleImageDataList = new ArrayList<>();
            }
            for (final PersistentVehicleImageData imgData : userVehicle.vehicleImageDataList) {
                imgData.vehicleMetadata = userVehicle;
                imgData.insert(databaseWrapper);
            }
        }
    }

    public synchronized void updateActiveVehicleInfo(final User user) {
        L.d("Update active vehicle info. User: %s", user.getEmail());

        for (PersistentUser aUser : persistentUsers) {
            // Every cached user is marked inactive before storing, so afterwards the active flag
            // comes only from the user passed in.
            aUser.markInactive();
        }

        storeOrUpdateUser(user);
    }

    public synchronized PersistentUser findUserWithEMail(final String email) {
        L.d("Try to find persistent user with email '%s'", email);

        for (final PersistentUser persistentUser : persistentUsers) {
            // Returns the first cached match in newest-first order, or null.
            if (persistentUser.hasEmail(email)) {
                return persistentUser;
            }
        }

        return null;
    }

    private void updateUser(final User user, final PersistentUser persistentUser) {
        // Vehicles are cleared before the check. If the incoming user's vehicles are not
        // available, the stored user ends up with none; if three are available, exactly those
        // three replace the old list.
        persistentUser.getUserVehicles().clear();

        final UserVehicles userVehicles = user.getUserVehicles();
        if (userVehicles.areAvailable()) {
            addUserVehicles(persistentUser, userVehicles);
        }

        persistentUser.setEncryptedRefreshTokenForMBB(user.getEncryptedRefreshTokenForMBB());
        persistentUser.setEncryptedRefreshTokenForIdentityProvider(user.getEncryptedRefreshTokenForIdentityProvider());
        persistentUser.setEncryptedSpin(user.getEncryptedSpin());

        persistentUser.setLoggedIn(user.isLoggedIn());
        persistentUser.setActive(user.isActive());
        persistentUser.setLastSelectedVin(user.getLastSelectedVin());
        // Stores the email when no nickname is set, so the persisted nickname is filled either
        // way.
        persistentUser.setNickname(user.getNicknameOrEMailAsFallback());
    }

    private void saveNewUser(final User user) {
        final UserVehicles userVehicles = user.getUserVehicles();

        final PersistentUser persistentUser = PersistentUser.from(user);

        if (userVehicles.areAvailable()) {
            addUserVehicles(persistentUser, userVehicles);
        }

        // insert new user always on top of the list
        persistentUsers.add(0, persistentUser);
    }

    private void addUserVehicles(final PersistentUser persistentUser, final UserVehicles userVehicles) {
        for (final VehicleMetadata userVehicle : userVehicles.getVehicles()) {
            final PersistentVehicleMetadata persistentVehicleMetadata = PersistentVehicleMetadata.from(userVehicle);
            persistentUser.addUserVehicle(persistentVehicleMetadata);
        }
    }

    /**
     * Internal use only. Looks up the user by email and stage name within the given database.
     */
    private PersistentUser findUserWithEMail(final User user, final DatabaseWrapper databaseWrapper) {
        final String email = user.getEmail();
        final String stageName = user.getStage().getName();

        L.d("Try to load user with email '%s' and stage '%s'", email, stageName);

        // Both email and stage name must match.
        final Where<PersistentUser> where = SQLite.select().from(PersistentUser.class).where(PersistentUser_Table.email.eq(email))
                .and(PersistentUser_Table.stageName.eq(stageName));
        final String sql = where.getQuery();
        FlowLog.log(FlowLog.Level.V, "Executing query: " + sql);

        // Loading through the given wrapper keeps the query inside the caller's transaction. A
        // null result means no row matched, which createUsers treats as a new user.
        return (PersistentUser) where.getRetrievalAdapter().getSingleModelLoader().load(databaseWrapper, sql);
    }
}
