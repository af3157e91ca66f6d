// Stand-in for DBFlow's DatabaseWrapper (com.raizlabs.android.dbflow, not served): wraps an android SQLiteDatabase.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

import com.raizlabs.android.dbflow.data.Blob;

/**
 * Every statement takes its values as bind arguments, bound by their type (text, integer, real,
 * blob or NULL).
 */
public class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Deletes every row of the named table (the name may be given with or without backticks) and
     * returns how many rows were removed.
     */
    public int delete$4cc6b97(String tableName) {
        String table = tableName.startsWith("`") ? tableName : "`" + tableName + "`";
        return executeUpdateDelete("DELETE FROM " + table, new Object[0]);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    public Cursor rawQuery(String sql, final Object[] args) {
        return database.rawQueryWithFactory((db, driver, editTable, query) -> {
            bindAll(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    public int executeUpdateDelete(String sql, Object[] args) {
        DatabaseStatement statement = compileStatement(sql);
        try {
            bindAll(statement.getStatement(), args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public long simpleQueryForLong(String sql, Object[] args) {
        DatabaseStatement statement = compileStatement(sql);
        try {
            bindAll(statement.getStatement(), args);
            return statement.getStatement().simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    static void bindAll(SQLiteProgram program, Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            bind(program, i + 1, args[i]);
        }
    }

    private static void bind(SQLiteProgram program, int index, Object value) {
        if (value instanceof Blob) {
            value = ((Blob) value).blob;
        }
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof byte[]) {
            program.bindBlob(index, (byte[]) value);
        } else if (value instanceof Boolean) {
            program.bindLong(index, ((Boolean) value) ? 1L : 0L);
        } else if (value instanceof Double || value instanceof Float) {
            program.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            program.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Enum) {
            program.bindString(index, ((Enum<?>) value).name());
        } else {
            program.bindString(index, value.toString());
        }
    }
}
