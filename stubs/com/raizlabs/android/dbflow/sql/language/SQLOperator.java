// Stand-in for DBFlow's SQLOperator (com.raizlabs.android.dbflow, not served): a WHERE part that writes its SQL and collects its bind arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
