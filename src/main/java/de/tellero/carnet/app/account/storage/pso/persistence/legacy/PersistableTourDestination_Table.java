/*
 * Holds one DBFlow property per column of the PersistableTourDestination table, each tied to the
 * model class and its column name. The adapter uses their name aliases as ContentValues keys and
 * builds its id condition from id.
 */
package de.tellero.carnet.app.account.storage.pso.persistence.legacy;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import de.tellero.carnet.app.main.splitview.map.model.TravelType;

public final class PersistableTourDestination_Table {
  public static final IntProperty id = new IntProperty( PersistableTourDestination.class, "id");

  /**
   * Holds the referenced tour's id as an int, not a PersistableTour object.
   */
  public static final IntProperty tour_id = new IntProperty( PersistableTourDestination.class, "tour_id");

  public static final Property<String> name = new Property<String>( PersistableTourDestination.class, "name");

  public static final DoubleProperty lat = new DoubleProperty( PersistableTourDestination.class, "lat");

  public static final DoubleProperty lng = new DoubleProperty( PersistableTourDestination.class, "lng");

  public static final IntProperty reverse_order = new IntProperty( PersistableTourDestination.class, "reverse_order");

  /**
   * Typed as the enum, while the column itself holds the constant's name as text.
   */
  public static final Property<TravelType> travelType = new Property<TravelType>( PersistableTourDestination.class, "travelType");

  public static final Property<String> placeId = new Property<String>( PersistableTourDestination.class, "placeId");

  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};
}
