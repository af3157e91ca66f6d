/*
 * Holds one DBFlow property per PersistableTour column, each tied to the model class and its
 * column name. PersistableTour_Adapter uses their name aliases as ContentValues keys and id for
 * its primary-key condition.
 */
package de.tellero.carnet.app.account.storage.pso.persistence.legacy;

import com.raizlabs.android.dbflow.data.Blob;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersistableTour_Table {
  public static final IntProperty id = new IntProperty( PersistableTour.class, "id");

  /**
   * Holds the referenced personalization's id as an int, not the object itself.
   */
  public static final IntProperty personalization_id = new IntProperty( PersistableTour.class, "personalization_id");

  public static final Property<String> name = new Property<String>( PersistableTour.class, "name");

  public static final IntProperty syncState = new IntProperty( PersistableTour.class, "syncState");

  public static final IntProperty backendId = new IntProperty( PersistableTour.class, "backendId");

  /**
   * Typed as DBFlow's Blob wrapper, while the column stores raw bytes.
   */
  public static final Property<Blob> protobuf = new Property<Blob>( PersistableTour.class, "protobuf");

  /**
   * A LongProperty, matching the long fields the adapter reads with getLong.
   */
  public static final LongProperty createdOn = new LongProperty( PersistableTour.class, "createdOn");

  public static final LongProperty modifiedOn = new LongProperty( PersistableTour.class, "modifiedOn");

  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};
}
