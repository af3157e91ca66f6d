/*
 * Typed column handles for the PersistablePoiLocationModel table. The adapter takes each handle's
 * quoted name to key ContentValues and uses id to build the primary-key condition. The property
 * class chosen per column sets which value types its query conditions accept, such as int for type
 * or double for lat.
 */
package de.tellero.carnet.app.account.storage.pso.persistence.legacy;

import com.raizlabs.android.dbflow.data.Blob;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersistablePoiLocationModel_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
  };

  public static final IntProperty id = new IntProperty(PersistablePoiLocationModel.class, "id");

  /**
   * Holds the referenced personalization's id rather than the object; loadFromCursor reads this
   * column by the same plain name.
   */
  public static final IntProperty personalization_id = new IntProperty(PersistablePoiLocationModel.class, "personalization_id");

  public static final Property<String> name = new Property<String>(PersistablePoiLocationModel.class, "name");

  public static final DoubleProperty lat = new DoubleProperty(PersistablePoiLocationModel.class, "lat");

  public static final DoubleProperty lng = new DoubleProperty(PersistablePoiLocationModel.class, "lng");

  public static final IntProperty type = new IntProperty(PersistablePoiLocationModel.class, "type");

  public static final IntProperty syncState = new IntProperty(PersistablePoiLocationModel.class, "syncState");

  public static final IntProperty backendId = new IntProperty(PersistablePoiLocationModel.class, "backendId");

  /**
   * Typed as Blob, while the adapter writes and reads the raw byte array held inside it.
   */
  public static final Property<Blob> protobuf = new Property<Blob>(PersistablePoiLocationModel.class, "protobuf");

  public static final Property<String> placeId = new Property<String>(PersistablePoiLocationModel.class, "placeId");

  /**
   * createdOn and modifiedOn are LongProperty to match the long fields the adapter binds with
   * bindLong.
   */
  public static final LongProperty createdOn = new LongProperty(PersistablePoiLocationModel.class, "createdOn");

  public static final LongProperty modifiedOn = new LongProperty(PersistablePoiLocationModel.class, "modifiedOn");
}
