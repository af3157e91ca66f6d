// Stand-in for DBFlow's IntProperty (com.raizlabs.android.dbflow, not served): an INTEGER column handle.
package com.raizlabs.android.dbflow.sql.language.property;

public class IntProperty extends Property<Integer> {

    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
