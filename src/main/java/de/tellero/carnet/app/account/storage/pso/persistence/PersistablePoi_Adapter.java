/*
 * Maps PersistablePoi objects to and from the PersistablePoi SQLite table for DBFlow. Writes go
 * either through bindToContentValues, which includes id, or through the prepared insert, which
 * leaves id out so SQLite assigns it and updateAutoIncrement copies it back onto the object. Reads
 * go through loadFromCursor, which issues a second query per row to rebuild the linked
 * personalization from its stored id. Rows are matched by id alone through
 * getPrimaryConditionClause, which exists relies on.
 */
package de.tellero.carnet.app.account.storage.pso.persistence;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class PersistablePoi_Adapter extends ModelAdapter {
  /**
   * Model adapter for the table "PersistablePoi"
   */
  public PersistablePoi_Adapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PersistablePoi> getModelClass() {
    return PersistablePoi.class;
  }

  @Override
  public final String getTableName() {
    return "`PersistablePoi`";
  }

  @Override
  public final Model newInstance() {
    return new PersistablePoi();
  }

  @Override
  public final void bindToContentValues(ContentValues values, Model model) {
    PersistablePoi poi = (PersistablePoi) model;
    values.put(PersistablePoi_Table.id.getNameAlias().getQuery(), poi.id);
    // Only the personalization's id is stored; a null personalization writes SQL NULL into the
    // foreign key column instead.
    if (poi.personalization != null) {
      values.put(PersistablePoi_Table.personalization_id.getNameAlias().getQuery(), poi.personalization.id);
    } else {
      values.putNull("`personalization_id`");
    }
    values.put(PersistablePoi_Table.lat.getNameAlias().getQuery(), poi.lat);
    values.put(PersistablePoi_Table.lng.getNameAlias().getQuery(), poi.lng);
    values.put(PersistablePoi_Table.type.getNameAlias().getQuery(), poi.type);
    values.put(PersistablePoi_Table.createdOn.getNameAlias().getQuery(), poi.createdOn);
    values.put(PersistablePoi_Table.modifiedOn.getNameAlias().getQuery(), poi.modifiedOn);
  }

  @Override
  public final void bindToInsertStatement$1b50047(DatabaseStatement statement, Model model) {
    PersistablePoi poi = (PersistablePoi) model;
    if (poi.personalization != null) {
      statement.bindLong(1, poi.personalization.id);
    } else {
      statement.bindNull(1);
    }
    statement.bindDouble(2, poi.lat);
    statement.bindDouble(3, poi.lng);
    statement.bindLong(4, poi.type);
    statement.bindLong(5, poi.createdOn);
    statement.bindLong(6, poi.modifiedOn);
  }

  @Override
  public final void updateAutoIncrement(Model model, Number id) {
    ((PersistablePoi) model).id = id.intValue();
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Model model) {
    return getPrimaryConditionClause((PersistablePoi) model);
  }

  private static ConditionGroup getPrimaryConditionClause(PersistablePoi model) {
    // The clause matches on id only, so two objects with the same id address the same row.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(PersistablePoi_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final boolean exists(Model model, DatabaseWrapper wrapper) {
    PersistablePoi poi = (PersistablePoi) model;
    // The id > 0 test short-circuits, so an object whose id is still 0 (unsaved, or loaded from a
    // NULL id) reports false without running the count query.
    return poi.id > 0 && new Select(Method.count()).from(PersistablePoi.class).where(getPrimaryConditionClause(poi)).count(wrapper) > 0;
  }

  @Override
  public final String getCreationQuery() {
    // ON DELETE CASCADE removes a point's rows when the referenced personalization row is deleted,
    // where SQLite enforces foreign keys; the referenced table name is looked up through
    // FlowManager each call.
    return "CREATE TABLE IF NOT EXISTS `PersistablePoi`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`personalization_id` INTEGER,`lat` REAL,`lng` REAL,`type` INTEGER,`createdOn` INTEGER,`modifiedOn` INTEGER, FOREIGN KEY(`personalization_id`) REFERENCES "
        + FlowManager.getTableName(PersistablePersonalization.class) + "(`id`) ON UPDATE NO ACTION ON DELETE CASCADE);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Placeholder positions follow this column list; reordering it requires the same change in
    // bindToInsertStatement$1b50047.
    return "INSERT INTO `PersistablePoi`(`personalization_id`,`lat`,`lng`,`type`,`createdOn`,`modifiedOn`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Model model) {
      PersistablePoi poi = (PersistablePoi) model;
      // Each column is read only when present and non-null; otherwise the field is reset to 0, so
      // a reused model object keeps no value from an earlier row.
      int index_id = cursor.getColumnIndex("id");
      if(index_id != -1 && !cursor.isNull(index_id)) {
          poi.id = cursor.getInt(index_id);
      } else {
          poi.id = 0;
      }
      int index_personalization = cursor.getColumnIndex("personalization_id");
      // When personalization_id is NULL or missing, the personalization field is cleared.
      if(index_personalization != -1 && !cursor.isNull(index_personalization)) {
          // Loads the personalization with its own query using the stored id, and assigns whatever
          // querySingle returns for that id.
          poi.personalization = new Select().from(PersistablePersonalization.class).where().and(PersistablePersonalization_Table.id.eq(cursor.getInt(index_personalization))).querySingle();
      } else {
          poi.personalization = null;
      }
      int index_lat = cursor.getColumnIndex("lat");
      if(index_lat != -1 && !cursor.isNull(index_lat)) {
          poi.lat = cursor.getDouble(index_lat);
      } else {
          poi.lat = 0;
      }
      int index_lng = cursor.getColumnIndex("lng");
      if(index_lng != -1 && !cursor.isNull(index_lng)) {
          poi.lng = cursor.getDouble(index_lng);
      } else {
          poi.lng = 0;
      }
      int index_type = cursor.getColumnIndex("type");
      if(index_type != -1 && !cursor.isNull(index_type)) {
          poi.type = cursor.getInt(index_type);
      } else {
          poi.type = 0;
      }
      int index_createdOn = cursor.getColumnIndex("createdOn");
      if(index_createdOn != -1 && !cursor.isNull(index_createdOn)) {
          // createdOn and modifiedOn are read as long, matching bindLong on insert, so large
          // values are not truncated.
          poi.createdOn = cursor.getLong(index_createdOn);
      } else {
          poi.createdOn = 0;
      }
      int index_modifiedOn = cursor.getColumnIndex("modifiedOn");
      if(index_modifiedOn != -1 && !cursor.isNull(index_modifiedOn)) {
          poi.modifiedOn = cursor.getLong(index_modifiedOn);
      } else {
          poi.modifiedOn = 0;
      }
  }
}
