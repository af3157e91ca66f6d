// Stand-in for DBFlow's DatabaseDefinition (com.raizlabs.android.dbflow, not served): one SQLite database over SQLiteOpenHelper.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The generated subclass fills the models, table names, adapters and migrations. The file is
 * {@code getDatabaseName() + ".db"}; its version is the highest migration version (1 without
 * migrations). Creating the file creates every table and then runs every migration up to the
 * version; upgrading creates missing tables and runs the migrations above the old version, each
 * version in its own transaction. Asynchronous transactions run one after another on a single
 * background thread.
 */
public abstract class DatabaseDefinition {

    protected final Map<Integer, List<Migration>> migrationMap = new HashMap<>();

    protected final List<Class<?>> models = new ArrayList<>();

    protected final Map<String, Class<?>> modelTableNames = new HashMap<>();

    protected final Map<Class<?>, ModelAdapter> modelAdapters = new HashMap<>();

    private OpenHelper openHelper;

    private DatabaseWrapper wrapper;

    private ExecutorService transactionQueue;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public int getDatabaseVersion() {
        int version = 1;
        for (Integer migrationVersion : migrationMap.keySet()) {
            version = Math.max(version, migrationVersion);
        }
        return version;
    }

    public String getDatabaseFileName() {
        return getDatabaseName() + ".db";
    }

    public ModelAdapter getModelAdapterForTable(Class<?> table) {
        return modelAdapters.get(table);
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            openHelper = new OpenHelper(FlowManager.getContext());
            wrapper = new DatabaseWrapper(openHelper.getWritableDatabase());
        }
        return wrapper;
    }

    /** Runs the transaction on the calling thread; a thrown exception rolls it back and is rethrown. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    public synchronized void executeAsync(Runnable runnable) {
        if (transactionQueue == null) {
            transactionQueue = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "DBFlow Transaction Queue " + getDatabaseName());
                thread.setDaemon(true);
                return thread;
            });
        }
        transactionQueue.execute(runnable);
    }

    /** Closes and deletes the database file; the next access creates it again. */
    public synchronized void reset(Context context) {
        close();
        context.deleteDatabase(getDatabaseFileName());
    }

    synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = null;
        wrapper = null;
    }

    private void executeMigrations(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseWrapper database = new DatabaseWrapper(db);
        for (Map.Entry<Integer, List<Migration>> entry : new TreeMap<>(migrationMap).entrySet()) {
            int version = entry.getKey();
            if (version <= oldVersion || version > newVersion) {
                continue;
            }
            db.beginTransaction();
            try {
                for (Migration migration : entry.getValue()) {
                    migration.migrate(database);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    private void executeCreations(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (Class<?> model : models) {
                db.execSQL(modelAdapters.get(model).getCreationQuery());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private final class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, getDatabaseFileName(), null, getDatabaseVersion());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            executeCreations(db);
            executeMigrations(db, -1, getDatabaseVersion());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            executeCreations(db);
            executeMigrations(db, oldVersion, newVersion);
        }
    }
}
