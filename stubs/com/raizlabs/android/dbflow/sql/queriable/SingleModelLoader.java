// Stand-in for DBFlow's SingleModelLoader (com.raizlabs.android.dbflow, not served): runs a query and loads its first row.
package com.raizlabs.android.dbflow.sql.queriable;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Built for one query with its bind arguments: loading that query binds them; any other SQL runs
 * without arguments. Returns null when no row matches.
 */
public final class SingleModelLoader<T extends Model> {

    private final ModelAdapter<T> modelAdapter;

    private final String query;

    private final Object[] args;

    public SingleModelLoader(ModelAdapter<T> modelAdapter, String query, Object[] args) {
        this.modelAdapter = modelAdapter;
        this.query = query;
        this.args = args;
    }

    public T load(DatabaseWrapper databaseWrapper, String sql) {
        Cursor cursor = databaseWrapper.rawQuery(sql, sql.equals(query) ? args : null);
        try {
            return cursor.moveToFirst() ? modelAdapter.loadFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
