/*
 * Declares the DBFlow column Properties that the adapter uses for ContentValues keys and for the
 * primary-key condition; the property converter overrides nothing.
 */
package de.tellero.carnet.app.evreza.persistence;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersistableSecureElement_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};

  public static final Property<String> secureElementID = new Property<String>(PersistableSecureElement.class, "secureElementID");

  public static final Property<String> requestID = new Property<String>(PersistableSecureElement.class, "requestID");
}
