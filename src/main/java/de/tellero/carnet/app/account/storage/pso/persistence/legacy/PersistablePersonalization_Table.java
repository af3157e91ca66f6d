/*
 * Typed column handles for the PersistablePersonalization table, used to build DBFlow queries
 * against it. PersistablePoiLocationModel_Adapter uses the id handle in loadFromCursor to fetch
 * the personalization row that a location references.
 */
package de.tellero.carnet.app.account.storage.pso.persistence.legacy;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;

public final class PersistablePersonalization_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
  };

  public static final IntProperty id = new IntProperty(PersistablePersonalization.class, "id");

  public static final IntProperty routeOptionsMask = new IntProperty(PersistablePersonalization.class, "routeOptionsMask");
}
