/*
 * Maps PersistentVehicleImageData objects to and from rows of the PersistentVehicleImageData table
 * for DBFlow. The image type enum is stored as its name() text and rebuilt with valueOf. The
 * parent metadata is stored only as its id in vehicleMetadata_id. Unlike the user adapter, writing
 * does not save the parent, so the parent must already be stored for the link to point at a real
 * row. The generated id flows back through updateAutoIncrement and drives both exists and the
 * primary condition clause.
 */
package de.tellero.carnet.app.state.model;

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

import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;

public final class PersistentVehicleImageData_Adapter
  extends ModelAdapter
{
  /**
   * Includes id, unlike the insert binding. A null parent, URL or type each becomes SQL NULL.
   */
  @Override
  public final void bindToContentValues(ContentValues values, Model model)
  {
    PersistentVehicleImageData data = (PersistentVehicleImageData) model;
    values.put(PersistentVehicleImageData_Table.id.getNameAlias().getQuery(), Integer.valueOf(data.id));
    if (data.vehicleMetadata != null) {
      // Only the parent's id is written, and the parent itself is not saved here, so the column
      // gets whatever id the parent object currently holds.
      values.put(PersistentVehicleImageData_Table.vehicleMetadata_id.getNameAlias().getQuery(), Integer.valueOf(data.vehicleMetadata.id));
    } else {
      values.putNull("`vehicleMetadata_id`");
    }
    if (data.url != null) {
      values.put(PersistentVehicleImageData_Table.url.getNameAlias().getQuery(), data.url);
    } else {
      values.putNull(PersistentVehicleImageData_Table.url.getNameAlias().getQuery());
    }
    // The enum is stored by its constant name, so renaming a constant changes which stored values
    // valueOf in loadFromCursor can read back.
    String imageTypeName;
    if (data.imageType != null) {
      imageTypeName = data.imageType.name();
    } else {
      imageTypeName = null;
    }
    if (imageTypeName != null) {
      values.put(PersistentVehicleImageData_Table.imageType.getNameAlias().getQuery(), imageTypeName);
    } else {
      values.putNull(PersistentVehicleImageData_Table.imageType.getNameAlias().getQuery());
    }
  }
  
  /**
   * Binds the three placeholders of getInsertStatementQuery: index 1 is the parent id, index 2 the
   * URL and index 3 the type name. The id is left to AUTOINCREMENT.
   */
  @Override
  public final void bindToInsertStatement$1b50047(DatabaseStatement statement, Model model)
  {
    PersistentVehicleImageData data = (PersistentVehicleImageData) model;
    if (data.vehicleMetadata != null) {
      statement.bindLong(1, data.vehicleMetadata.id);
    } else {
      statement.bindNull(1);
    }
    if (data.url != null) {
      statement.bindString(2, data.url);
    } else {
      statement.bindNull(2);
    }
    String imageTypeName;
    if (data.imageType != null) {
      imageTypeName = data.imageType.name();
    } else {
      imageTypeName = null;
    }
    if (imageTypeName != null) {
      statement.bindString(3, imageTypeName);
    } else {
      statement.bindNull(3);
    }
  }
  
  /**
   * Follows the same rule as the user adapter: an id of 0 or below answers false without running a
   * query.
   */
  @Override
  public final boolean exists(Model model, DatabaseWrapper wrapper)
  {
    PersistentVehicleImageData data = (PersistentVehicleImageData) model;
    boolean result;
    if ((data.id > 0) && (new Select(Method.count()).from(PersistentVehicleImageData.class).where(getPrimaryConditionClause(data)).count(wrapper) > 0L)) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  @Override
  public final ConditionGroup getPrimaryConditionClause(Model model)
  {
    return getPrimaryConditionClause((PersistentVehicleImageData) model);
  }
  
  /**
   * A missing or NULL column resets id, url or imageType, but in that case vehicleMetadata keeps
   * whatever value the object already had.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Model model)
  {
    PersistentVehicleImageData data = (PersistentVehicleImageData) model;
    int columnIndex = cursor.getColumnIndex("id");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      data.id = cursor.getInt(columnIndex);
    } else {
      data.id = 0;
    }
    columnIndex = cursor.getColumnIndex("vehicleMetadata_id");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      // Each row with a parent id costs one extra query, and querySingle yields null if no
      // metadata row has that id.
      data.vehicleMetadata = new Select().from(PersistentVehicleMetadata.class).where().and(PersistentVehicleMetadata_Table.id.eq(cursor.getInt(columnIndex))).querySingle();
    }
    columnIndex = cursor.getColumnIndex("url");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      data.url = cursor.getString(columnIndex);
    } else {
      data.url = null;
    }
    columnIndex = cursor.getColumnIndex("imageType");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      // valueOf throws IllegalArgumentException when the stored text matches no VehicleImageType
      // constant.
      data.imageType = VehicleImageType.valueOf(cursor.getString(columnIndex));
    } else {
      data.imageType = null;
    }
  }
  
  @Override
  public final void updateAutoIncrement(Model model, Number id)
  {
    ((PersistentVehicleImageData) model).id = id.intValue();
  }
  
  public PersistentVehicleImageData_Adapter(DatabaseDefinition holder)
  {
    super(holder);
  }
  
  @Override
  public final Class<PersistentVehicleImageData> getModelClass()
  {
    return PersistentVehicleImageData.class;
  }
  
  @Override
  public final String getCreationQuery()
  {
    // ON DELETE CASCADE declares that deleting a metadata row also deletes the image rows that
    // reference it.
    return "CREATE TABLE IF NOT EXISTS `PersistentVehicleImageData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`vehicleMetadata_id` INTEGER,`url` TEXT,`imageType` null, FOREIGN KEY(`vehicleMetadata_id`) REFERENCES "
        + FlowManager.getTableName(PersistentVehicleMetadata.class)
        + "(`id`) ON UPDATE NO ACTION ON DELETE CASCADE);";
  }
  
  private static ConditionGroup getPrimaryConditionClause(PersistentVehicleImageData data)
  {
    ConditionGroup group = ConditionGroup.clause();
    group.and(PersistentVehicleImageData_Table.id.eq(data.id));
    return group;
  }
  
  @Override
  public final Model newInstance()
  {
    return new PersistentVehicleImageData();
  }
  
  @Override
  public final String getInsertStatementQuery()
  {
    // The column order here sets the indexes bound in bindToInsertStatement$1b50047.
    return "INSERT INTO `PersistentVehicleImageData`(`vehicleMetadata_id`,`url`,`imageType`) VALUES (?,?,?)";
  }
  
  @Override
  public final String getTableName()
  {
    return "`PersistentVehicleImageData`";
  }
}
