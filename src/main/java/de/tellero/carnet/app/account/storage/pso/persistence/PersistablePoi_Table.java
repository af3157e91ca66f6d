/*
 * Declares typed column references for the PersistablePoi table. The adapter takes each column's
 * quoted name from them when filling ContentValues, and uses id to match rows. Property types
 * mirror the storage: int for id, the foreign key and type, double for the coordinates, long for
 * createdOn and modifiedOn.
 */
package de.tellero.carnet.app.account.storage.pso.persistence;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;

public final class PersistablePoi_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};

  public static final IntProperty id = new IntProperty(PersistablePoi.class, "id");

  /**
   * Holds the referenced personalization's id rather than the object, which the adapter resolves
   * with a second query.
   */
  public static final IntProperty personalization_id = new IntProperty(PersistablePoi.class, "personalization_id");

  public static final DoubleProperty lat = new DoubleProperty(PersistablePoi.class, "lat");

  public static final DoubleProperty lng = new DoubleProperty(PersistablePoi.class, "lng");

  public static final IntProperty type = new IntProperty(PersistablePoi.class, "type");

  public static final LongProperty createdOn = new LongProperty(PersistablePoi.class, "createdOn");

  public static final LongProperty modifiedOn = new LongProperty(PersistablePoi.class, "modifiedOn");
}
