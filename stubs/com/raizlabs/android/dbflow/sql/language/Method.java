// Stand-in for DBFlow's Method (com.raizlabs.android.dbflow, not served): an SQL function in a SELECT list.
package com.raizlabs.android.dbflow.sql.language;

public final class Method {

    private final String query;

    private Method(String query) {
        this.query = query;
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }

    String getQuery() {
        return query;
    }
}
