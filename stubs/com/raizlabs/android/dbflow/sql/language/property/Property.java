// Stand-in for DBFlow's Property (com.raizlabs.android.dbflow, not served): a typed column handle of a generated *_Table class.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

public class Property<T> {

    private final NameAlias nameAlias;

    public Property(Class<?> table, String columnName) {
        this.nameAlias = new NameAlias(columnName);
    }

    public Condition eq(T value) {
        return new Condition(nameAlias, "=", value);
    }

    public NameAlias getNameAlias() {
        return nameAlias;
    }

    @Override
    public String toString() {
        return nameAlias.getQuery();
    }
}
