// Stand-in for DBFlow's BaseMigration (com.raizlabs.android.dbflow, not served): base class of the app's migrations.
package com.raizlabs.android.dbflow.sql.migration;

public abstract class BaseMigration implements Migration {
}
