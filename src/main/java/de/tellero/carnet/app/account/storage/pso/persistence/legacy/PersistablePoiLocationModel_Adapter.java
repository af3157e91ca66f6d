/*
 * Maps PersistablePoiLocationModel objects to and from SQLite rows through DBFlow. Writes go
 * either through bindToContentValues, which includes id, or through bindToInsertStatement$1b50047,
 * which binds the eleven non-id columns to the placeholders of getInsertStatementQuery in order.
 * After an insert, the generated key returns through updateAutoIncrement. Reads go through
 * loadFromCursor, which resets each field whose column is absent or NULL and resolves
 * personalization_id with one extra query. exists and getPrimaryConditionClause both match rows on
 * id alone.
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

public final class PersistablePoiLocationModel_Adapter extends ModelAdapter {
  @Override
  public final void bindToContentValues(ContentValues contentValues, Model body) {
    PersistablePoiLocationModel model = (PersistablePoiLocationModel) body;
    // id is written here, unlike the insert statement, so ContentValues carry the full row
    // including the key.
    contentValues.put(PersistablePoiLocationModel_Table.id.getNameAlias().getQuery(), model.id);
    // The referenced personalization is stored only as its id; a null reference writes NULL into
    // the foreign-key column.
    if(model.personalization != null) {
      contentValues.put(PersistablePoiLocationModel_Table.personalization_id.getNameAlias().getQuery(), model.personalization.id);
    } else  {
      contentValues.putNull("`personalization_id`");
    }
    if (model.name != null) {
      contentValues.put(PersistablePoiLocationModel_Table.name.getNameAlias().getQuery(), model.name);
    } else {
      contentValues.putNull(PersistablePoiLocationModel_Table.name.getNameAlias().getQuery());
    }
    contentValues.put(PersistablePoiLocationModel_Table.lat.getNameAlias().getQuery(), model.lat);
    contentValues.put(PersistablePoiLocationModel_Table.lng.getNameAlias().getQuery(), model.lng);
    contentValues.put(PersistablePoiLocationModel_Table.type.getNameAlias().getQuery(), model.type);
    contentValues.put(PersistablePoiLocationModel_Table.syncState.getNameAlias().getQuery(), model.syncState);
    contentValues.put(PersistablePoiLocationModel_Table.backendId.getNameAlias().getQuery(), model.backendId);
    // The Blob wrapper is unwrapped to its raw bytes, so a null Blob and a Blob holding null bytes
    // both end up as NULL.
    byte[] protobuf_value =  model.protobuf != null ? model.protobuf.blob : null;
    if (protobuf_value != null) {
      contentValues.put(PersistablePoiLocationModel_Table.protobuf.getNameAlias().getQuery(), protobuf_value);
    } else {
      contentValues.putNull(PersistablePoiLocationModel_Table.protobuf.getNameAlias().getQuery());
    }
    if (model.placeId != null) {
      contentValues.put(PersistablePoiLocationModel_Table.placeId.getNameAlias().getQuery(), model.placeId);
    } else {
      contentValues.putNull(PersistablePoiLocationModel_Table.placeId.getNameAlias().getQuery());
    }
    contentValues.put(PersistablePoiLocationModel_Table.createdOn.getNameAlias().getQuery(), model.createdOn);
    contentValues.put(PersistablePoiLocationModel_Table.modifiedOn.getNameAlias().getQuery(), model.modifiedOn);
  }

  /**
   * Positions 1 to 11 follow the column list in getInsertStatementQuery (personalization_id first,
   * modifiedOn last). id is left out so that the AUTOINCREMENT key is assigned by SQLite.
   * Reordering either side shifts values into the wrong columns.
   */
  @Override
  public final void bindToInsertStatement$1b50047(DatabaseStatement databaseStatement,
      Model body) {
    PersistablePoiLocationModel model = (PersistablePoiLocationModel) body;
    if(model.personalization != null) {
      databaseStatement.bindLong(1, model.personalization.id);
    } else  {
      databaseStatement.bindNull(1);
    }
    if (model.name != null) {
      databaseStatement.bindString(2, model.name);
    } else {
      databaseStatement.bindNull(2);
    }
    // Coordinates bind as doubles for the REAL columns; the int fields below are widened to long
    // by bindLong.
    databaseStatement.bindDouble(3, model.lat);
    databaseStatement.bindDouble(4, model.lng);
    databaseStatement.bindLong(5, model.type);
    databaseStatement.bindLong(6, model.syncState);
    databaseStatement.bindLong(7, model.backendId);
    byte[] protobuf_value =  model.protobuf != null ? model.protobuf.blob : null;
    if (protobuf_value != null) {
      databaseStatement.bindBlob(8, protobuf_value);
    } else {
      databaseStatement.bindNull(8);
    }
    if (model.placeId != null) {
      databaseStatement.bindString(9, model.placeId);
    } else {
      databaseStatement.bindNull(9);
    }
    databaseStatement.bindLong(10, model.createdOn);
    databaseStatement.bindLong(11, model.modifiedOn);
  }

  /**
   * Short-circuits on id: a model with id 0 (never inserted) returns false without touching the
   * database. With id 7, it runs a COUNT query restricted to id = 7 and returns true when the
   * count is above zero.
   */
  @Override
  public final boolean exists(Model model, DatabaseWrapper databaseWrapper) {
    PersistablePoiLocationModel body = (PersistablePoiLocationModel) model;
    return  body.id > 0 &&
    new Select(Method.count()).from(PersistablePoiLocationModel.class).where(getPrimaryConditionClause(body)).count(databaseWrapper)
    > 0;
  }

  /**
   * Bridges the generic Model signature to the typed private overload by casting, so a body of
   * another class fails with ClassCastException.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(Model body) {
    return getPrimaryConditionClause((PersistablePoiLocationModel) body);
  }

  /**
   * Columns are looked up by name, so a cursor with fewer columns still loads. Each field whose
   * column is missing or NULL is reset to 0 or null, so a reused model object keeps no values from
   * an earlier row.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Model body) {
    PersistablePoiLocationModel model = (PersistablePoiLocationModel) body;
    int index_id = cursor.getColumnIndex("id");
    if ( index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    } else {
      model.id = 0;
    }
    int index_personalization_id = cursor.getColumnIndex("personalization_id");
    // Like the other fields, personalization is reset when the column is missing or NULL.
    // Each loaded row costs one more query here.
    if ( index_personalization_id != -1 && !cursor.isNull(index_personalization_id)) {
      // querySingle gives null when no personalization row has this id, so a dangling key leaves
      // personalization null even though the column was set.
      model.personalization = new Select().from(PersistablePersonalization.class).where().and(PersistablePersonalization_Table.id.eq(cursor.getInt(index_personalization_id))).querySingle();
    } else {
      model.personalization = null;
    }
    int index_name = cursor.getColumnIndex("name");
    if ( index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
    int index_lat = cursor.getColumnIndex("lat");
    if ( index_lat != -1 && !cursor.isNull(index_lat)) {
      model.lat = cursor.getDouble(index_lat);
    } else {
      model.lat = 0;
    }
    int index_lng = cursor.getColumnIndex("lng");
    if ( index_lng != -1 && !cursor.isNull(index_lng)) {
      model.lng = cursor.getDouble(index_lng);
    } else {
      model.lng = 0;
    }
    int index_type = cursor.getColumnIndex("type");
    if ( index_type != -1 && !cursor.isNull(index_type)) {
      model.type = cursor.getInt(index_type);
    } else {
      model.type = 0;
    }
    int index_syncState = cursor.getColumnIndex("syncState");
    if ( index_syncState != -1 && !cursor.isNull(index_syncState)) {
      model.syncState = cursor.getInt(index_syncState);
    } else {
      model.syncState = 0;
    }
    int index_backendId = cursor.getColumnIndex("backendId");
    if ( index_backendId != -1 && !cursor.isNull(index_backendId)) {
      model.backendId = cursor.getInt(index_backendId);
    } else {
      model.backendId = 0;
    }
    int index_protobuf = cursor.getColumnIndex("protobuf");
    if ( index_protobuf != -1 && !cursor.isNull(index_protobuf)) {
      // The cursor's byte array is wrapped in a new Blob, matching how bindToContentValues unwraps
      // it on the way out.
      model.protobuf = new Blob(cursor.getBlob(index_protobuf));
    } else {
      model.protobuf = null;
    }
    int index_placeId = cursor.getColumnIndex("placeId");
    if ( index_placeId != -1 && !cursor.isNull(index_placeId)) {
      model.placeId = cursor.getString(index_placeId);
    } else {
      model.placeId = null;
    }
    int index_createdOn = cursor.getColumnIndex("createdOn");
    if ( index_createdOn != -1 && !cursor.isNull(index_createdOn)) {
      model.createdOn = cursor.getLong(index_createdOn);
    } else {
      model.createdOn = 0;
    }
    int index_modifiedOn = cursor.getColumnIndex("modifiedOn");
    if ( index_modifiedOn != -1 && !cursor.isNull(index_modifiedOn)) {
      model.modifiedOn = cursor.getLong(index_modifiedOn);
    } else {
      model.modifiedOn = 0;
    }
  }

  /**
   * Receives the key generated by an insert. intValue narrows it, so keys beyond the int range
   * would not round-trip into id.
   */
  @Override
  public final void updateAutoIncrement(Model model, Number number) {
    ((PersistablePoiLocationModel) model).id = number.intValue();
  }

  /**
   * The database definition is passed through to ModelAdapter; this class keeps no state of its
   * own.
   */
  public PersistablePoiLocationModel_Adapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PersistablePoiLocationModel> getModelClass() {
    return PersistablePoiLocationModel.class;
  }

  @Override
  public final String getCreationQuery() {
    // id is the AUTOINCREMENT primary key that updateAutoIncrement writes back. The referenced
    // table name is resolved through FlowManager each time this runs. NO ACTION on update and
    // delete means changes to a personalization row do not cascade to locations.
    return "CREATE TABLE IF NOT EXISTS `PersistablePoiLocationModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`personalization_id` INTEGER,`name` TEXT,`lat` REAL,`lng` REAL,`type` INTEGER,`syncState` INTEGER,`backendId` INTEGER,`protobuf` BLOB,`placeId` TEXT,`createdOn` INTEGER,`modifiedOn` INTEGER, FOREIGN KEY(`personalization_id`) REFERENCES "
 + FlowManager.getTableName(PersistablePersonalization.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  /**
   * The key condition is just id equality, which exists relies on to find the row.
   */
  private static ConditionGroup getPrimaryConditionClause(PersistablePoiLocationModel body) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(PersistablePoiLocationModel_Table.id.eq(body.id));
    return clause;
  }

  @Override
  public final Model newInstance() {
    return new PersistablePoiLocationModel();
  }

  @Override
  public final String getInsertStatementQuery() {
    // Eleven placeholders, one per non-id column; their order must match the bind positions in
    // bindToInsertStatement$1b50047.
    return "INSERT INTO `PersistablePoiLocationModel`(`personalization_id`,`name`,`lat`,`lng`,`type`,`syncState`,`backendId`,`protobuf`,`placeId`,`createdOn`,`modifiedOn`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted, like the name in the CREATE and INSERT statements.
    return "`PersistablePoiLocationModel`";
  }
}
