// Stand-in for DBFlow's FlowManager (com.raizlabs.android.dbflow, not served): entry point over the generated database holder.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Holds the application context and the generated {@link DatabaseHolder}. The app calls
 * {@link #init(FlowConfig)} (or {@link #init(Context)}) once from its Application; a second call
 * (a new Application) closes the open databases so they are opened again on the new context.
 */
public final class FlowManager {

    private static final String GENERATED_HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static Context context;

    private static DatabaseHolder holder;

    private FlowManager() {
    }

    public static void init(FlowConfig flowConfig) {
        init(flowConfig.getContext());
    }

    public static synchronized void init(Context newContext) {
        if (holder != null) {
            for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                definition.close();
            }
        }
        context = newContext.getApplicationContext() != null ? newContext.getApplicationContext() : newContext;
    }

    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return context;
    }

    /** Looks the database up by its associated class (the @Database class) or by one of its tables. */
    public static DatabaseDefinition getDatabase(Class<?> databaseOrTable) {
        DatabaseHolder databaseHolder = getHolder();
        DatabaseDefinition definition = databaseHolder.getDatabase(databaseOrTable);
        if (definition == null) {
            definition = databaseHolder.getDatabaseForTable(databaseOrTable);
        }
        if (definition == null) {
            throw new IllegalArgumentException("No database registered for " + databaseOrTable.getName());
        }
        return definition;
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<?> getModelAdapter(Class<T> table) {
        ModelAdapter<?> adapter = getDatabase(table).getModelAdapterForTable(table);
        if (adapter == null) {
            throw new IllegalArgumentException("No model adapter registered for " + table.getName());
        }
        return adapter;
    }

    static synchronized DatabaseHolder getHolder() {
        if (holder == null) {
            try {
                holder = (DatabaseHolder) Class.forName(GENERATED_HOLDER).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load " + GENERATED_HOLDER, e);
            }
        }
        return holder;
    }
}
