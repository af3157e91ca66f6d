/*
 * Maps PersistableTour objects to and from rows of the PersistableTour table for DBFlow, in the
 * same shape as the destination adapter. A tour is saved either through the prepared
 * seven-placeholder insert or through ContentValues that also include id. loadFromCursor rebuilds
 * a tour from a row, fetching the linked personalization by its stored id. SQLite assigns id,
 * updateAutoIncrement writes it back, and getPrimaryConditionClause and exists then find the row
 * by it. The protobuf payload is kept as raw bytes in a BLOB column and wrapped in a DBFlow Blob
 * on the model side.
 */
package de.tellero.carnet.app.account.storage.pso.persistence.legacy;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.data.Blob;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class PersistableTour_Adapter extends ModelAdapter {
  public PersistableTour_Adapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PersistableTour> getModelClass() {
    return PersistableTour.class;
  }

  @Override
  public final String getTableName() {
    return "`PersistableTour`";
  }

  @Override
  public final String getCreationQuery() {
    // The foreign key names the personalization table through FlowManager, so it tracks that
    // model's table name. NO ACTION means no cascade from personalization changes. Destination
    // rows reference this table's id.
    return "CREATE TABLE IF NOT EXISTS `PersistableTour`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`personalization_id` INTEGER,`name` TEXT,`syncState` INTEGER,`backendId` INTEGER,`protobuf` BLOB,`createdOn` INTEGER,`modifiedOn` INTEGER, FOREIGN KEY(`personalization_id`) REFERENCES "
                + FlowManager.getTableName(PersistablePersonalization.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // id is omitted so SQLite assigns it; bind indexes 1 to 7 in bindToInsertStatement$1b50047
    // follow this column order.
    return "INSERT INTO `PersistableTour`(`personalization_id`,`name`,`syncState`,`backendId`,`protobuf`,`createdOn`,`modifiedOn`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final void bindToInsertStatement$1b50047(DatabaseStatement sqLiteStatement,
      Model modelObject) {
    PersistableTour model = (PersistableTour) modelObject;
    // Only the personalization's id is stored; a null personalization gives a NULL
    // personalization_id.
    if (model.personalization != null) {
      sqLiteStatement.bindLong(1, model.personalization.id);
    } else {
      sqLiteStatement.bindNull(1);
    }
    if (model.name != null) {
      sqLiteStatement.bindString(2, model.name);
    } else {
      sqLiteStatement.bindNull(2);
    }
    // syncState and backendId are bound as integers with no null check, and createdOn and
    // modifiedOn are handled the same way at indexes 6 and 7.
    sqLiteStatement.bindLong(3, model.syncState);
    sqLiteStatement.bindLong(4, model.backendId);
    // A null Blob wrapper and a wrapper holding null bytes both end up as SQL NULL.
    byte[] blob = null;
    if (model.protobuf != null) {
      blob = model.protobuf.blob;
    }
    if ( null != blob) {
      sqLiteStatement.bindBlob(5, blob);
    } else {
      sqLiteStatement.bindNull(5);
    }
    sqLiteStatement.bindLong(6, model.createdOn);
    sqLiteStatement.bindLong(7, model.modifiedOn);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Model modelObject) {
    PersistableTour model = (PersistableTour) modelObject;
    // This map includes id, unlike the insert statement, so it can key an update of an existing
    // row.
    contentValues.put(PersistableTour_Table.id.getNameAlias().getQuery(), model.id);
    if (model.personalization != null) {
      contentValues.put(PersistableTour_Table.personalization_id.getNameAlias().getQuery(), model.personalization.id);
    } else {
      contentValues.putNull("`personalization_id`");
    }
    if (model.name != null) {
      contentValues.put(PersistableTour_Table.name.getNameAlias().getQuery(), model.name);
    } else {
      contentValues.putNull(PersistableTour_Table.name.getNameAlias().getQuery());
    }
    contentValues.put(PersistableTour_Table.syncState.getNameAlias().getQuery(), model.syncState);
    contentValues.put(PersistableTour_Table.backendId.getNameAlias().getQuery(), model.backendId);
    byte[] blob = null;
    if (model.protobuf != null) {
      blob = model.protobuf.blob;
    }
    if ( null != blob) {
      contentValues.put(PersistableTour_Table.protobuf.getNameAlias().getQuery(), blob);
    } else {
      contentValues.putNull(PersistableTour_Table.protobuf.getNameAlias().getQuery());
    }
    contentValues.put(PersistableTour_Table.createdOn.getNameAlias().getQuery(), model.createdOn);
    contentValues.put(PersistableTour_Table.modifiedOn.getNameAlias().getQuery(), model.modifiedOn);
  }

  @Override
  public final void updateAutoIncrement(Model model, Number id) {
    ((PersistableTour) model).id = id.intValue();
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Model model) {
    return getPrimaryConditionClause((PersistableTour) model);
  }

  /**
   * Identifies a tour by id only; backendId plays no part in matching.
   */
  private static ConditionGroup getPrimaryConditionClause(PersistableTour model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(PersistableTour_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final boolean exists(Model modelObject, DatabaseWrapper wrapper) {
    PersistableTour model = (PersistableTour) modelObject;
    // A tour with id 0 or less is reported absent without querying; otherwise a single COUNT query
    // decides.
    return model.id > 0 && new Select(Method.count()).from(PersistableTour.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final Model newInstance() {
    return new PersistableTour();
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Model modelObject) {
    PersistableTour model = (PersistableTour) modelObject;
    // Columns are found by name, so the cursor's column order does not matter. A missing column
    // (index -1) or a NULL value resets the field to 0, 0L or null.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    } else {
      model.id = 0;
    }
    int index_personalization_id = cursor.getColumnIndex("personalization_id");
    if (index_personalization_id != -1 && !cursor.isNull(index_personalization_id)) {
      // Each row costs one extra query for its personalization. When the column is missing or
      // NULL, the field is cleared.
      model.personalization = new Select().from(PersistablePersonalization.class).where().and(PersistablePersonalization_Table.id.eq(cursor.getInt(index_personalization_id))).querySingle();
    } else {
      model.personalization = null;
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
    int index_syncState = cursor.getColumnIndex("syncState");
    if (index_syncState != -1 && !cursor.isNull(index_syncState)) {
      model.syncState = cursor.getInt(index_syncState);
    } else {
      model.syncState = 0;
    }
    int index_backendId = cursor.getColumnIndex("backendId");
    if (index_backendId != -1 && !cursor.isNull(index_backendId)) {
      model.backendId = cursor.getInt(index_backendId);
    } else {
      model.backendId = 0;
    }
    int index_protobuf = cursor.getColumnIndex("protobuf");
    if (index_protobuf != -1 && !cursor.isNull(index_protobuf)) {
      // The cursor's bytes are wrapped in a new Blob; a NULL column leaves protobuf null rather
      // than an empty array.
      model.protobuf = new Blob(cursor.getBlob(index_protobuf));
    } else {
      model.protobuf = null;
    }
    int index_createdOn = cursor.getColumnIndex("createdOn");
    if (index_createdOn != -1 && !cursor.isNull(index_createdOn)) {
      // createdOn and modifiedOn are read with getLong, unlike the int fields above, so values
      // past int range survive a round trip.
      model.createdOn = cursor.getLong(index_createdOn);
    } else {
      model.createdOn = 0L;
    }
    int index_modifiedOn = cursor.getColumnIndex("modifiedOn");
    if (index_modifiedOn != -1 && !cursor.isNull(index_modifiedOn)) {
      model.modifiedOn = cursor.getLong(index_modifiedOn);
    } else {
      model.modifiedOn = 0L;
    }
  }
}
