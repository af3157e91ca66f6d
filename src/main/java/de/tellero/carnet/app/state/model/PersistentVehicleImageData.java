/*
 * Holds one vehicle image, its type and URL, as a DBFlow row linked to a PersistentVehicleMetadata
 * parent; an instance can be built from a VehicleImageData or copied.
 */
package de.tellero.carnet.app.state.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageData;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.utils.L;

public class PersistentVehicleImageData
  extends BaseModel
  implements Cloneable
{
  int id;
  VehicleImageType imageType;
  String url;
  public PersistentVehicleMetadata vehicleMetadata;
  
  /**
   * Copies only the URL and image type. The id stays 0 and vehicleMetadata stays null, so the
   * adapter's exists check treats the result as unsaved.
   */
  public static PersistentVehicleImageData from(VehicleImageData vehicleImageData)
  {
    PersistentVehicleImageData data = new PersistentVehicleImageData();
    data.url = vehicleImageData.getUrl();
    data.imageType = vehicleImageData.getImageType();
    return data;
  }
  
  @Override
  public final PersistentVehicleImageData clone()
  {
    PersistentVehicleImageData copy;
    try
    {
      // This is a shallow copy, so the clone shares the same vehicleMetadata object.
      copy = (PersistentVehicleImageData)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // fall back to a manual copy of the persisted fields
      copy = new PersistentVehicleImageData();
      // The fallback copies id, url and imageType but leaves vehicleMetadata null.
      copy.id = id;
      copy.url = url;
      copy.imageType = imageType;
      L.e(e);
    }
    return copy;
  }
}
