/*
 * Maps PersistableTee to its one-column SQLite table for DBFlow, on the same pattern as the secure
 * element adapter, with teeID as both the only column and the primary key.
 */
package de.tellero.carnet.app.evreza.persistence;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class PersistableTee_Adapter extends ModelAdapter<PersistableTee> {
  /**
   * Creates an instance of adapter for {@link PersistableTee}
   */
  public PersistableTee_Adapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PersistableTee> getModelClass() {
    return PersistableTee.class;
  }

  @Override
  public final String getTableName() {
    return "`PersistableTee`";
  }

  @Override
  public final PersistableTee newInstance() {
    return new PersistableTee();
  }

  @Override
  public final void bindToInsertStatement$1b50047(DatabaseStatement databaseStatement,
      PersistableTee model) {
    // Position 1 is the only placeholder in getInsertStatementQuery; a null ID is bound as SQL
    // NULL.
    if (model.teeID != null) {
      databaseStatement.bindString(1, model.teeID);
    } else {
      databaseStatement.bindNull(1);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      PersistableTee model) {
    if (model.teeID != null) {
      contentValues.put(PersistableTee_Table.teeID.getNameAlias().getQuery(), model.teeID);
    } else {
      contentValues.putNull(PersistableTee_Table.teeID.getNameAlias().getQuery());
    }
  }

  @Override
  public final void loadFromCursor(Cursor cursor, PersistableTee model) {
    // A column missing from the cursor or holding NULL leaves teeID null.
    int index_teeID = cursor.getColumnIndex("teeID");
    if (index_teeID != -1 && !cursor.isNull(index_teeID)) {
      model.teeID = cursor.getString(index_teeID);
    } else {
      model.teeID = null;
    }
  }

  @Override
  public final boolean exists(PersistableTee model, DatabaseWrapper wrapper) {
    // Existence is a COUNT over rows whose teeID equals the model's, true when it is above zero.
    return new Select(Method.count())
    .from(PersistableTee.class)
    .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(PersistableTee model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only teeID is matched, since it makes up the whole row.
    clause.and(PersistableTee_Table.teeID.eq(model.teeID));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Because of IF NOT EXISTS, running this again is harmless; teeID is the primary key, so two
    // stored rows cannot share a non-null ID.
    return "CREATE TABLE IF NOT EXISTS `PersistableTee`(`teeID` TEXT, PRIMARY KEY(`teeID`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `PersistableTee`(`teeID`) VALUES (?)";
  }
}
