// Stand-in for DBFlow's TypeConverter (com.raizlabs.android.dbflow, not served): turns a model value into its column value.
package com.raizlabs.android.dbflow.converter;

public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);
}
