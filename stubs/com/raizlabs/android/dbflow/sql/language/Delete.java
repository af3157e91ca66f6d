// Stand-in for DBFlow's Delete (com.raizlabs.android.dbflow, not served): DELETE FROM a table.
package com.raizlabs.android.dbflow.sql.language;

public final class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE FROM ", table);
    }
}
