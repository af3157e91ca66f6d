// Stand-in for DBFlow's SQLite (com.raizlabs.android.dbflow, not served): entry points of the query builder.
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {

    private SQLite() {
    }

    public static Select select() {
        return new Select();
    }

    public static <T> From<T> delete(Class<T> table) {
        return new Delete().from(table);
    }
}
