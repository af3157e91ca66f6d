/*
 * Static helpers that decide from a vehicle's metadata whether it can be reached and why its last
 * parking position may be missing. Both methods check flight mode before garage mode, so a vehicle
 * in both modes is treated as being in flight mode.
 */
package de.tellero.carnet.app.vehicle;

import androidx.annotation.NonNull;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.Preconditions;

public final class VehicleUtil {

   /**
    * Returns the headline and text keys for the first reason that applies: flight mode, garage
    * mode, or the parking position feature being disabled but available.
    */
   public static Feature.DisabledTextKeys getLastParkingPositionNotFoundReason(@NonNull VehicleMetadata metadata) {
      if(metadata.isInFlightMode()) {
         return new Feature.DisabledTextKeys(R.string.Disabled_Headline_Flightmode, R.string.Disabled_Text_Flightmode);
      } else if(metadata.isInGarageMode()) {
         return new Feature.DisabledTextKeys(R.string.Disabled_Headline_Garagemode, R.string.Disabled_Text_Garagemode);
      } else {
         Feature featureLastParkingPosition = metadata.getFeatureLastParkingPosition();
         // Example: no flight or garage mode and the feature enabled or missing gives null, so
         // callers must handle a null result.
         return featureLastParkingPosition != null && featureLastParkingPosition.isDisabledAndAvailable()?featureLastParkingPosition.createDisabledTextKeys():null;
      }
   }

   /**
    * True only for non-null, valid metadata that is in neither flight nor garage mode.
    */
   public static boolean isAccessible(@NonNull Vehicle vehicle) {
      Preconditions.checkArgumentNotNull(vehicle, "Argument >vehicle< must not be null");
      VehicleMetadata metadata = vehicle.getMetadata();
      // Missing metadata yields false instead of an exception.
      if(metadata == null) {
         return false;
      } else if(!metadata.isValid()) {
         return false;
      } else if(metadata.isInFlightMode()) {
         return false;
      } else {
         return !metadata.isInGarageMode();
      }
   }
}
