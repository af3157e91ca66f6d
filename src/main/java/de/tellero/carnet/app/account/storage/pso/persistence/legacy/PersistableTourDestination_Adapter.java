/*
 * Maps PersistableTourDestination objects to and from rows of the PersistableTourDestination table
 * for DBFlow's generic model handling. A model is written in one of two ways. The first is the
 * prepared insert, whose seven placeholders bindToInsertStatement$1b50047 fills. The second is
 * ContentValues keyed by the column names from PersistableTourDestination_Table. loadFromCursor
 * rebuilds a model from a Cursor row. SQLite assigns the row id, updateAutoIncrement copies it
 * back into the model, and getPrimaryConditionClause and exists then find the row by it. The tour
 * link is stored as the tour's id and resolved on load by a separate query on the PersistableTour
 * table; the travel type is stored as its enum constant name.
 */
package de.tellero.carnet.app.account.storage.pso.persistence.legacy;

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

import de.tellero.carnet.app.main.splitview.map.model.TravelType;

public final class PersistableTourDestination_Adapter extends ModelAdapter {
  public PersistableTourDestination_Adapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PersistableTourDestination> getModelClass() {
    return PersistableTourDestination.class;
  }

  @Override
  public final String getTableName() {
    return "`PersistableTourDestination`";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT keeps ids from being reused after deletion. The foreign key names the tour
    // table through FlowManager, so it follows that model's configured table name. NO ACTION adds
    // no cascade, so destinations are not removed or updated along with their tour.
    return "CREATE TABLE IF NOT EXISTS `PersistableTourDestination`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`tour_id` INTEGER,`name` TEXT,`lat` REAL,`lng` REAL,`reverse_order` INTEGER,`travelType` null,`placeId` TEXT, FOREIGN KEY(`tour_id`) REFERENCES "
                + FlowManager.getTableName(PersistableTour.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // id is left out so SQLite assigns it. The seven placeholders are bound by position in
    // bindToInsertStatement$1b50047, so this column order and those bind indexes must change
    // together.
    return "INSERT INTO `PersistableTourDestination`(`tour_id`,`name`,`lat`,`lng`,`reverse_order`,`travelType`,`placeId`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final void bindToInsertStatement$1b50047(DatabaseStatement sqLiteStatement,
      Model modelObject) {
    PersistableTourDestination model = (PersistableTourDestination) modelObject;
    // Only the tour's id is written, not the tour itself; a null tour stores NULL in tour_id.
    if (model.tour != null) {
      sqLiteStatement.bindLong(1, model.tour.id);
    } else {
      sqLiteStatement.bindNull(1);
    }
    String sQLiteType = null;
    if (model.name != null) {
      sqLiteStatement.bindString(2, model.name);
    } else {
      sqLiteStatement.bindNull(2);
    }
    // lat, lng and reverse_order are bound with no null check, unlike the reference and text
    // columns around them.
    sqLiteStatement.bindDouble(3, model.lat);
    sqLiteStatement.bindDouble(4, model.lng);
    sqLiteStatement.bindLong(5, model.reverse_order);
    // The enum is stored by name(), so a constant X becomes the text "X". loadFromCursor reverses
    // this with TravelType.valueOf, so renaming a constant stops existing rows from loading.
    sQLiteType = (model.travelType != null) ? model.travelType.name() : null;
    if ( null != sQLiteType) {
      sqLiteStatement.bindString(6, sQLiteType);
    } else {
      sqLiteStatement.bindNull(6);
    }
    if (model.placeId != null) {
      sqLiteStatement.bindString(7, model.placeId);
    } else {
      sqLiteStatement.bindNull(7);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      Model modelObject) {
    PersistableTourDestination model = (PersistableTourDestination) modelObject;
    // Unlike the insert statement, this map also carries id, so it suits updates keyed by the
    // primary key.
    contentValues.put(PersistableTourDestination_Table.id.getNameAlias().getQuery(), model.id);
    if (model.tour != null) {
      contentValues.put(PersistableTourDestination_Table.tour_id.getNameAlias().getQuery(), model.tour.id);
    } else {
      contentValues.putNull("`tour_id`");
    }
    if (model.name != null) {
      contentValues.put(PersistableTourDestination_Table.name.getNameAlias().getQuery(), model.name);
    } else {
      contentValues.putNull(PersistableTourDestination_Table.name.getNameAlias().getQuery());
    }
    contentValues.put(PersistableTourDestination_Table.lat.getNameAlias().getQuery(), model.lat);
    contentValues.put(PersistableTourDestination_Table.lng.getNameAlias().getQuery(), model.lng);
    contentValues.put(PersistableTourDestination_Table.reverse_order.getNameAlias().getQuery(), model.reverse_order);
    String sQLiteType = (model.travelType != null) ? model.travelType.name() : null;
    if ( null != sQLiteType) {
      contentValues.put(PersistableTourDestination_Table.travelType.getNameAlias().getQuery(), sQLiteType);
    } else {
      contentValues.putNull(PersistableTourDestination_Table.travelType.getNameAlias().getQuery());
    }
    if (model.placeId != null) {
      contentValues.put(PersistableTourDestination_Table.placeId.getNameAlias().getQuery(), model.placeId);
    } else {
      contentValues.putNull(PersistableTourDestination_Table.placeId.getNameAlias().getQuery());
    }
  }

  @Override
  public final void updateAutoIncrement(Model model, Number id) {
    ((PersistableTourDestination) model).id = id.intValue();
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Model model) {
    return getPrimaryConditionClause((PersistableTourDestination) model);
  }

  /**
   * Matches a row by id alone; a model still at id 0 matches no stored row, since AUTOINCREMENT
   * ids start at 1.
   */
  private static ConditionGroup getPrimaryConditionClause(PersistableTourDestination model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(PersistableTourDestination_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final boolean exists(Model modelObject, DatabaseWrapper wrapper) {
    PersistableTourDestination model = (PersistableTourDestination) modelObject;
    // The id > 0 test short-circuits, so an unsaved model is reported absent without running the
    // COUNT query.
    return model.id > 0 && new Select(Method.count()).from(PersistableTourDestination.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final Model newInstance() {
    return new PersistableTourDestination();
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Model modelObject) {
    PersistableTourDestination model = (PersistableTourDestination) modelObject;
    // Columns are looked up by name, so the cursor's column order does not matter. getColumnIndex
    // returns -1 when the column is absent, and that case and SQL NULL both fall back to 0, 0.0 or
    // null.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    } else {
      model.id = 0;
    }
    int index_tour_id = cursor.getColumnIndex("tour_id");
    if (index_tour_id != -1 && !cursor.isNull(index_tour_id)) {
      // Resolves the tour with a separate select per row, so loading n destinations with tours
      // costs n extra queries.
      model.tour = new Select().from(PersistableTour.class).where().and(PersistableTour_Table.id.eq(cursor.getInt(index_tour_id))).querySingle();
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
    int index_lat = cursor.getColumnIndex("lat");
    if (index_lat != -1 && !cursor.isNull(index_lat)) {
      model.lat = cursor.getDouble(index_lat);
    } else {
      model.lat = 0.0;
    }
    int index_lng = cursor.getColumnIndex("lng");
    if (index_lng != -1 && !cursor.isNull(index_lng)) {
      model.lng = cursor.getDouble(index_lng);
    } else {
      model.lng = 0.0;
    }
    int index_reverse_order = cursor.getColumnIndex("reverse_order");
    if (index_reverse_order != -1 && !cursor.isNull(index_reverse_order)) {
      model.reverse_order = cursor.getInt(index_reverse_order);
    } else {
      model.reverse_order = 0;
    }
    int index_travelType = cursor.getColumnIndex("travelType");
    if (index_travelType != -1 && !cursor.isNull(index_travelType)) {
      // valueOf throws IllegalArgumentException for stored text that matches no TravelType
      // constant.
      model.travelType = TravelType.valueOf(cursor.getString(index_travelType));
    } else {
      model.travelType = null;
    }
    int index_placeId = cursor.getColumnIndex("placeId");
    if (index_placeId != -1 && !cursor.isNull(index_placeId)) {
      model.placeId = cursor.getString(index_placeId);
    } else {
      model.placeId = null;
    }
  }
}
