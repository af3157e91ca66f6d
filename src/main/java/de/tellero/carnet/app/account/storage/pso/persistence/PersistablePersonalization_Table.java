/*
 * Declares typed column references for the personalization table so query code can build
 * conditions without raw strings. PersistablePoi_Adapter uses id here to reload a point's linked
 * personalization.
 */
package de.tellero.carnet.app.account.storage.pso.persistence;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersistablePersonalization_Table {
  /**
   * An anonymous subclass that overrides nothing, so the converter keeps its default behaviour.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};

  public static final IntProperty id = new IntProperty(PersistablePersonalization.class, "id");

  /**
   * The column is named user_id while the model field is user, so conditions on the link must use
   * this name.
   */
  public static final IntProperty user_id = new IntProperty(PersistablePersonalization.class, "user_id");

  public static final Property<Boolean> avoidFerries = new Property<>(PersistablePersonalization.class, "avoidFerries");

  public static final Property<Boolean> avoidTollRoads = new Property<>(PersistablePersonalization.class, "avoidTollRoads");

  public static final Property<Boolean> avoidHighways = new Property<>(PersistablePersonalization.class, "avoidHighways");
}
