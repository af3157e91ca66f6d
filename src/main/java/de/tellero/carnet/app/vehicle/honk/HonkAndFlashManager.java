/*
 * Requests a remote honk-and-flash or flash-only action for the current vehicle and passes the
 * resulting configuration to the vehicle updater. Each request logs a new action and reads the
 * vehicle's configuration from the data sync manager. If the configured maximum distance to the
 * vehicle is not positive, the request is rejected with an event and an in-app notification.
 * Otherwise a smartwatch update event is posted and an Action is sent through the service. Both
 * paths record the log outcome, clear the running flag and hand a configuration to vehicleUpdater.
 * The no-argument overloads use the location manager's current location and the SERVER interface.
 */
package de.tellero.carnet.app.vehicle.honk;

import android.content.Context;
import android.location.Location;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.smartwatch.event.SmartwatchTriggeredActionEvent;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.vehicle.honk.events.MaxDistanceToVehicleInvalidEvent;
import de.tellero.carnet.app.vehicle.honk.model.Action;
import de.tellero.carnet.app.vehicle.honk.model.HonkAndFlashConfiguration;
import de.tellero.carnet.app.vehicle.honk.service.HonkAndFlashService;

import org.greenrobot.eventbus.EventBus;

public class HonkAndFlashManager {

  HonkAndFlashService honkAndFlashService;

  DebugLogManager debugLogManager;

  public SessionContext sessionContext;

  VehicleUpdater vehicleUpdater;

  public Context context;

  public DataSyncManager dataSyncManager;

  public LocationManager locationManager;

  UnitSpec unitSpec;

  /**
   * Volatile so other threads see the flags, which are true only while the matching request method
   * runs.
   */
  public volatile boolean honkAndFlashIsRunning;
  public volatile boolean flashIsRunning;

  public void startHonkAndFlash() {
    startHonkAndFlash(locationManager.getCurrentLocation(), LogObjectData.Interface.SERVER);
  }

  public void startFlash() {
    startFlash(locationManager.getCurrentLocation(), LogObjectData.Interface.SERVER);
  }

  @SuppressWarnings("boxing")
  public final boolean startHonkAndFlash(Location location, LogObjectData.Interface smartwatch) {

    honkAndFlashIsRunning = true;
    RequestOriginator originator = sessionContext.currentVinAndUser();
    debugLogManager.logNewAction("REQUEST_START_HONK_AND_FLASH", smartwatch);
    boolean requestSuccess;
    HonkAndFlashConfiguration honkAndFlashConfiguration = getHonkAndFlashConfiguration();
    int duration = honkAndFlashConfiguration.getDefaultServiceDuration();
    // A default of 0 counts as unset, so default 0 and maximum 30 give a duration of 30; if both
    // are 0 the duration stays 0.
    if (duration == 0) {
      duration = honkAndFlashConfiguration.getMaximumServiceDuration(); // if default is not defined use the maximum value
    }
    // Zero or negative counts as invalid, so nothing is sent to the vehicle.
    if (honkAndFlashConfiguration.getMaximumDistanceToVehicle() <= 0) {
      EventBus.getDefault().post(new MaxDistanceToVehicleInvalidEvent());
      InAppNotification
          .create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
          .addHeadlineParameterResourceId(R.string.Task_HonkAndFlash)
          .post();
      requestSuccess = false;
      debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
    } else {
      EventBus.getDefault().post(new SmartwatchTriggeredActionEvent.UpdateHonkAndFlash());

      Action action = new Action(duration, HonkAndFlashConfiguration.HonkAndFlashRequestType.HONK_AND_FLASH, location);
      // The service's returned configuration replaces the local one, so vehicleUpdater receives
      // what the service produced rather than the value read at the start.
      honkAndFlashConfiguration = honkAndFlashService.sendAction(originator, action, R.string.Task_HonkAndFlash, getHonkAndFlashConfiguration(), unitSpec.isKilometerMetrics());
      requestSuccess = true;
      debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
    }
    honkAndFlashIsRunning = false;
    // On rejection this passes back the unchanged configuration read at the start of the call.
    vehicleUpdater.updateHonkAndFlashConfiguration(honkAndFlashConfiguration, originator, true);
    return requestSuccess;
  }

  @SuppressWarnings("boxing")
  public final boolean startFlash(Location location, LogObjectData.Interface smartwatch) {

    flashIsRunning = true;
    RequestOriginator originator = sessionContext.currentVinAndUser();
    debugLogManager.logNewAction("REQUEST_START_FLASH_REQUEST", smartwatch);
    boolean requestSuccess;
    HonkAndFlashConfiguration honkAndFlashConfiguration = getHonkAndFlashConfiguration();
    int duration = honkAndFlashConfiguration.getDefaultServiceDuration();
    if (duration == 0) {
      duration = honkAndFlashConfiguration.getMaximumServiceDuration(); // if default is not defined use the maximum value
    }
    if (honkAndFlashConfiguration.getMaximumDistanceToVehicle() <= 0) {
      EventBus.getDefault().post(new MaxDistanceToVehicleInvalidEvent());
      InAppNotification
          .create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
          .addHeadlineParameterResourceId(R.string.Task_Flash)
          .post();
      requestSuccess = false;
      debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
    } else {
      EventBus.getDefault().post(new SmartwatchTriggeredActionEvent.UpdateFlash());

      Action action = new Action(duration, HonkAndFlashConfiguration.HonkAndFlashRequestType.FLASH_ONLY, location);
      honkAndFlashConfiguration = honkAndFlashService.sendAction(originator, action, R.string.Task_Flash, getHonkAndFlashConfiguration(), unitSpec.isKilometerMetrics());
      requestSuccess = true;
      debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
    }
    flashIsRunning = false;

    vehicleUpdater.updateHonkAndFlashConfiguration(honkAndFlashConfiguration, originator, true);
    return requestSuccess;
  }

  /**
   * Reads through the current vehicle on every call, so a vehicle switch between two reads is
   * picked up.
   */
  public final HonkAndFlashConfiguration getHonkAndFlashConfiguration() {
    return dataSyncManager.getCurrentVehicle().getHonkAndFlashConfiguration();
  }

  /**
   * Delegates to the current vehicle's remote honk/flash feature metadata.
   */
  public final boolean isDisabled() {
    return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureRemoteHonkFlash().isDisabledAndAvailable();
  }

}
