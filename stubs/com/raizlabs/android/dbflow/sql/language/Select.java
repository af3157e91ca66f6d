// Stand-in for DBFlow's Select (com.raizlabs.android.dbflow, not served): SELECT * or SELECT of the given methods.
package com.raizlabs.android.dbflow.sql.language;

public final class Select {

    private final String columns;

    public Select(Method... methods) {
        if (methods.length == 0) {
            columns = "*";
        } else {
            StringBuilder builder = new StringBuilder();
            for (Method method : methods) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(method.getQuery());
            }
            columns = builder.toString();
        }
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("SELECT " + columns + " FROM ", table);
    }
}
