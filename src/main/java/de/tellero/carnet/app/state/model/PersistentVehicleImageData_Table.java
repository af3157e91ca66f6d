/*
 * Declares one static column descriptor per PersistentVehicleImageData column. The adapter uses
 * them for column names and for the id condition in its primary key clause.
 */
package de.tellero.carnet.app.state.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;

public final class PersistentVehicleImageData_Table
{
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER;
  public static final IntProperty id;
  public static final IntProperty vehicleMetadata_id;
  public static final Property<String> url;
  /**
   * Typed by the enum, although the table holds the constant's name as text.
   */
  public static final Property<VehicleImageType> imageType;
  
  static
  {
    PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};
    id = new IntProperty(PersistentVehicleImageData.class, "id");
    // Holds the parent metadata's id, not the object.
    vehicleMetadata_id = new IntProperty(PersistentVehicleImageData.class, "vehicleMetadata_id");
    url = new Property<>(PersistentVehicleImageData.class, "url");
    imageType = new Property<>(PersistentVehicleImageData.class, "imageType");
  }
}
