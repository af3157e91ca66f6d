// Stand-in for DBFlow's NameAlias (com.raizlabs.android.dbflow, not served): a column name, quoted in backticks for SQL.
package com.raizlabs.android.dbflow.sql.language;

public final class NameAlias {

    private final String name;

    public NameAlias(String name) {
        this.name = name;
    }

    public String getQuery() {
        return "`" + name + "`";
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
