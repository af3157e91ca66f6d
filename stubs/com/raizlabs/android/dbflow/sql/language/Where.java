// Stand-in for DBFlow's Where (com.raizlabs.android.dbflow, not served): builds the SQL and runs it with its values as bind arguments.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.RetrievalAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link #getQuery()} gives the SQL with a ? for each value; the values themselves are bound when
 * the query runs. The forms without a wrapper run on the database the table belongs to.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class Where<T> {

    private final String statement;

    private final Class<T> table;

    private final ConditionGroup conditions = ConditionGroup.clause();

    private final List<String> orderBy = new ArrayList<>();

    Where(String statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(Property<?> property, boolean ascending) {
        orderBy.add(property.getNameAlias().getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public String getQuery() {
        return build(new ArrayList<>());
    }

    public List<T> queryList() {
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        ModelAdapter adapter = getModelAdapter();
        Cursor cursor = getDatabase().rawQuery(sql, args.toArray());
        List<T> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                result.add((T) adapter.loadFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public T querySingle() {
        return (T) getRetrievalAdapter().getSingleModelLoader().load(getDatabase(), getQuery());
    }

    public RetrievalAdapter getRetrievalAdapter() {
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        return new RetrievalAdapter(getModelAdapter(), sql, args.toArray());
    }

    public long count(DatabaseWrapper databaseWrapper) {
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        return databaseWrapper.simpleQueryForLong(sql, args.toArray());
    }

    /** Runs a DELETE; a SELECT is run and its cursor closed. */
    public void execute(DatabaseWrapper databaseWrapper) {
        Cursor cursor = query(databaseWrapper);
        if (cursor != null) {
            cursor.close();
        }
    }

    /** Returns the cursor of a SELECT; a DELETE is executed and gives null. */
    public Cursor query(DatabaseWrapper databaseWrapper) {
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        if (statement.startsWith("DELETE")) {
            databaseWrapper.executeUpdateDelete(sql, args.toArray());
            return null;
        }
        return databaseWrapper.rawQuery(sql, args.toArray());
    }

    private String build(List<Object> args) {
        StringBuilder sql = new StringBuilder(statement).append(FlowManager.getTableName(table));
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(",", orderBy));
        }
        return sql.toString();
    }

    private ModelAdapter<? extends Model> getModelAdapter() {
        return FlowManager.getModelAdapter(table);
    }

    private DatabaseWrapper getDatabase() {
        return FlowManager.getDatabase(table).getWritableDatabase();
    }
}
