// Stand-in for DBFlow's Migration (com.raizlabs.android.dbflow, not served): one step run when the database version rises.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface Migration {

    void migrate(DatabaseWrapper database);
}
