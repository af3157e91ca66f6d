// Stand-in for DBFlow's Condition (com.raizlabs.android.dbflow, not served): column, operator and one bound value.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** The value is always a bind argument; "= null" is written as IS NULL. */
public final class Condition implements SQLOperator {

    private final NameAlias column;

    private final String operation;

    private final Object value;

    public Condition(NameAlias column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column.getQuery());
        if (value == null && "=".equals(operation)) {
            query.append(" IS NULL");
            return;
        }
        query.append(operation).append('?');
        args.add(value);
    }
}
