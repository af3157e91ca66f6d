// Stand-in for DBFlow's DoubleProperty (com.raizlabs.android.dbflow, not served): a REAL column handle.
package com.raizlabs.android.dbflow.sql.language.property;

public class DoubleProperty extends Property<Double> {

    public DoubleProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
