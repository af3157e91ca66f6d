/*
 * Maps PersistableSecureElement to the SQLite table of the same name for DBFlow. It creates the
 * table, binds model fields to insert statements and ContentValues, reads rows back from a cursor,
 * and checks whether a row exists by primary key. Column names come from
 * PersistableSecureElement_Table, and the bind positions follow the column order of
 * getInsertStatementQuery.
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

public final class PersistableSecureElement_Adapter extends ModelAdapter<PersistableSecureElement> {
  /**
   * Creates an instance of adapter for {@link PersistableSecureElement}
   */
  public PersistableSecureElement_Adapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PersistableSecureElement> getModelClass() {
    return PersistableSecureElement.class;
  }

  @Override
  public final String getTableName() {
    return "`PersistableSecureElement`";
  }

  @Override
  public final PersistableSecureElement newInstance() {
    return new PersistableSecureElement();
  }

  @Override
  public final void bindToInsertStatement$1b50047(DatabaseStatement databaseStatement,
      PersistableSecureElement model) {
    // Positions 1 and 2 match the two placeholders of getInsertStatementQuery in order; a null
    // field is bound as SQL NULL rather than skipped.
    if (model.secureElementID != null) {
      databaseStatement.bindString(1, model.secureElementID);
    } else {
      databaseStatement.bindNull(1);
    }

    if (model.requestID != null) {
      databaseStatement.bindString(2, model.requestID);
    } else {
      databaseStatement.bindNull(2);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      PersistableSecureElement model) {
    if (model.secureElementID != null) {
      // Keys come from the column Properties in PersistableSecureElement_Table rather than from
      // literal strings.
      contentValues.put(PersistableSecureElement_Table.secureElementID.getNameAlias().getQuery(), model.secureElementID);
    } else {
      contentValues.putNull(PersistableSecureElement_Table.secureElementID.getNameAlias().getQuery());
    }

    if (model.requestID != null) {
      contentValues.put(PersistableSecureElement_Table.requestID.getNameAlias().getQuery(), model.requestID);
    } else {
      contentValues.putNull(PersistableSecureElement_Table.requestID.getNameAlias().getQuery());
    }
  }

  @Override
  public final void loadFromCursor(Cursor cursor,
      PersistableSecureElement model) {
    // A column missing from the cursor (index -1) or holding NULL leaves the field null, so a
    // partial projection loads without error.
    int index_secureElementID = cursor.getColumnIndex("secureElementID");
    if (index_secureElementID != -1 && !cursor.isNull(index_secureElementID)) {
      model.secureElementID = cursor.getString(index_secureElementID);
    } else {
      model.secureElementID = null;
    }

    int index_requestID = cursor.getColumnIndex("requestID");
    if (index_requestID != -1 && !cursor.isNull(index_requestID)) {
      model.requestID = cursor.getString(index_requestID);
    } else {
      model.requestID = null;
    }
  }

  @Override
  public final boolean exists(PersistableSecureElement model,
      DatabaseWrapper wrapper) {
    // Counts rows whose secureElementID equals the model's; any count above zero means the row
    // exists, whatever its requestID.
    return new Select(Method.count())
    .from(PersistableSecureElement.class)
    .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(
      PersistableSecureElement model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only the key column is matched, so a model with a stored ID but a different requestID still
    // finds the stored row.
    clause.and(PersistableSecureElement_Table.secureElementID.eq(model.secureElementID));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this statement run against a database that already has the table without
    // failing.
    return "CREATE TABLE IF NOT EXISTS `PersistableSecureElement`(`secureElementID` TEXT,`requestID` TEXT, PRIMARY KEY(`secureElementID`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `PersistableSecureElement`(`secureElementID`,`requestID`) VALUES (?,?)";
  }
}
