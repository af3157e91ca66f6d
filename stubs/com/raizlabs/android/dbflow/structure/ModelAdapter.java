// Stand-in for DBFlow's ModelAdapter (com.raizlabs.android.dbflow, not served): base of the generated *_Adapter classes; reads and writes rows.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * save = update when {@link #exists} finds the row, else insert. insert binds the generated insert
 * statement and hands the new row id to {@link #updateAutoIncrement}. update writes
 * {@link #bindToContentValues} to the row of {@link #getPrimaryConditionClause}, inserting when no
 * row matched. delete removes that row and resets the auto-increment id to 0. The public forms may
 * be overridden (to cascade to children); they do their own work through private methods, so an
 * override's call to super is not cascaded twice.
 */
public abstract class ModelAdapter<T extends Model> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract T newInstance();

    public abstract String getCreationQuery();

    public abstract String getInsertStatementQuery();

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract void bindToContentValues(ContentValues contentValues, T model);

    public abstract boolean exists(T model, DatabaseWrapper databaseWrapper);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    /** Binds the placeholders of {@link #getInsertStatementQuery()}; by default through the other form. */
    public void bindToInsertStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement$1b50047(statement, model);
    }

    public void bindToInsertStatement$1b50047(DatabaseStatement statement, T model) {
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    public boolean exists(T model) {
        return exists(model, getDatabase());
    }

    public void save(T model) {
        doSave(model, getDatabase());
    }

    public void save(T model, DatabaseWrapper databaseWrapper) {
        doSave(model, databaseWrapper);
    }

    public void insert(T model) {
        doInsert(model, getDatabase());
    }

    public void insert(T model, DatabaseWrapper databaseWrapper) {
        doInsert(model, databaseWrapper);
    }

    public void update(T model) {
        doUpdate(model, getDatabase());
    }

    public void update(T model, DatabaseWrapper databaseWrapper) {
        doUpdate(model, databaseWrapper);
    }

    public void delete(T model) {
        doDelete(model, getDatabase());
    }

    public void delete(T model, DatabaseWrapper databaseWrapper) {
        doDelete(model, databaseWrapper);
    }

    /** Creates a model and fills it from the cursor's current row. */
    public T loadFromCursor(Cursor cursor) {
        T model = newInstance();
        loadFromCursor(cursor, model);
        return model;
    }

    private DatabaseWrapper getDatabase() {
        return databaseDefinition.getWritableDatabase();
    }

    private void doSave(T model, DatabaseWrapper databaseWrapper) {
        if (exists(model, databaseWrapper)) {
            doUpdate(model, databaseWrapper);
        } else {
            doInsert(model, databaseWrapper);
        }
    }

    private void doInsert(T model, DatabaseWrapper databaseWrapper) {
        DatabaseStatement statement = databaseWrapper.compileStatement(getInsertStatementQuery());
        long id;
        try {
            bindToInsertStatement(statement, model);
            id = statement.executeInsert();
        } finally {
            statement.close();
        }
        if (id > -1) {
            updateAutoIncrement(model, id);
        }
    }

    private void doUpdate(T model, DatabaseWrapper databaseWrapper) {
        ContentValues contentValues = new ContentValues();
        bindToContentValues(contentValues, model);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE ").append(getTableName()).append(" SET ");
        boolean first = true;
        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            if (!first) {
                sql.append(',');
            }
            first = false;
            sql.append(entry.getKey()).append("=?");
            args.add(entry.getValue());
        }
        sql.append(" WHERE ");
        getPrimaryConditionClause(model).appendConditionToQuery(sql, args);
        if (databaseWrapper.executeUpdateDelete(sql.toString(), args.toArray()) == 0) {
            doInsert(model, databaseWrapper);
        }
    }

    private void doDelete(T model, DatabaseWrapper databaseWrapper) {
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(getTableName()).append(" WHERE ");
        getPrimaryConditionClause(model).appendConditionToQuery(sql, args);
        databaseWrapper.executeUpdateDelete(sql.toString(), args.toArray());
        updateAutoIncrement(model, 0);
    }
}
