// Stand-in for DBFlow's LongProperty (com.raizlabs.android.dbflow, not served): an INTEGER column handle read as long.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class LongProperty extends Property<Long> {

    public LongProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition lessThan(long value) {
        return new Condition(getNameAlias(), "<", value);
    }
}
