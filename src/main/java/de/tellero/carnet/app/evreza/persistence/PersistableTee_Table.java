/*
 * Holds the DBFlow column Property for teeID, used by the Tee adapter for ContentValues keys and
 * its primary-key condition.
 */
package de.tellero.carnet.app.evreza.persistence;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersistableTee_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};

  public static final Property<String> teeID = new Property<String>(PersistableTee.class, "teeID");
}
