/*
 * Copies six provider-supplied dependencies into the fields of an existing AlertsManager. A caller
 * builds the injector through create or the constructor, then calls injectMembers on the target.
 * injectMembers takes one value from each provider and hands it to a static setter that assigns
 * the matching field. The setters write the fields directly, so those AlertsManager fields must be
 * visible within this package.
 */
package de.tellero.carnet.app.alerts.base;

import dagger.MembersInjector;

import de.tellero.carnet.app.alerts.geofence.service.GeofencingService;
import de.tellero.carnet.app.alerts.speedalert.service.SpeedAlertsService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;

import de.tellero.carnet.app.antitheft.AntiTheftService;

import javax.inject.Provider;

public final class AlertsManager_MembersInjector implements MembersInjector {
  private Provider<AntiTheftService> antiTheftServiceProvider;

  private Provider<GeofencingService> geofencingServiceProvider;

  private Provider<SpeedAlertsService> speedAlertsServiceProvider;

  private Provider<SessionContext> sessionContextProvider;

  private Provider<DebugLogManager> debugLogManagerProvider;

  /**
   * One provider feeds both the updater and the vehicleUpdater fields of the target.
   */
  private Provider<VehicleUpdater> updaterAndVehicleUpdaterProvider;

  /**
   * Providers are stored as given and none is called until injectMembers runs, so building the
   * injector creates no dependency.
   */
  public AlertsManager_MembersInjector(Provider<VehicleUpdater> updaterAndVehicleUpdaterProvider,
      Provider<DebugLogManager> debugLogManagerProvider, Provider<SessionContext> sessionContextProvider,
      Provider<SpeedAlertsService> speedAlertsServiceProvider,
      Provider<GeofencingService> geofencingServiceProvider,
      Provider<AntiTheftService> antiTheftServiceProvider) {
    this.updaterAndVehicleUpdaterProvider = updaterAndVehicleUpdaterProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.speedAlertsServiceProvider = speedAlertsServiceProvider;
    this.geofencingServiceProvider = geofencingServiceProvider;
    this.antiTheftServiceProvider = antiTheftServiceProvider;
  }

  public static MembersInjector create(Provider<VehicleUpdater> updaterAndVehicleUpdaterProvider,
      Provider<DebugLogManager> debugLogManagerProvider, Provider<SessionContext> sessionContextProvider,
      Provider<SpeedAlertsService> speedAlertsServiceProvider,
      Provider<GeofencingService> geofencingServiceProvider,
      Provider<AntiTheftService> antiTheftServiceProvider) {
    return new AlertsManager_MembersInjector(updaterAndVehicleUpdaterProvider, debugLogManagerProvider,
        sessionContextProvider, speedAlertsServiceProvider, geofencingServiceProvider,
        antiTheftServiceProvider);
  }
  
  @Override
  public final void injectMembers(Object target) {
      // The cast throws ClassCastException for any target that is not an AlertsManager, before any
      // field is written.
      AlertsManager rootObject = (AlertsManager)target;
      // The get() calls happen in this order, so a provider that throws stops injection and leaves
      // the later fields unset.
      AlertsManager_MembersInjector.injectUpdater(rootObject, updaterAndVehicleUpdaterProvider.get());
      AlertsManager_MembersInjector.injectDebugLogManager(rootObject, debugLogManagerProvider.get());
      AlertsManager_MembersInjector.injectSessionContext(rootObject, sessionContextProvider.get());
      AlertsManager_MembersInjector.injectSpeedAlertsService(rootObject, speedAlertsServiceProvider.get());
      AlertsManager_MembersInjector.injectGeofencingService(rootObject, geofencingServiceProvider.get());
      AlertsManager_MembersInjector.injectAntiTheftService(rootObject, antiTheftServiceProvider.get());
      // get() is called a second time on the same provider, so updater and vehicleUpdater hold one
      // shared object only if that provider returns the same instance on each call.
      AlertsManager_MembersInjector.injectVehicleUpdater(rootObject, updaterAndVehicleUpdaterProvider.get());
  }
  
  /**
   * Plain assignment with no null check; passing null simply clears the field.
   */
  public static void injectUpdater(AlertsManager instance, VehicleUpdater updater) {
    instance.updater = updater;
  }
  
  public static void injectDebugLogManager(AlertsManager instance, DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }
  
  public static void injectSessionContext(AlertsManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }
  
  public static void injectSpeedAlertsService(AlertsManager instance, SpeedAlertsService speedAlertsService) {
    instance.speedAlertsService = speedAlertsService;
  }
  
  public static void injectGeofencingService(AlertsManager instance,
      GeofencingService geofencingService) {
    instance.geofencingService = geofencingService;
  }
  
  public static void injectAntiTheftService(AlertsManager instance,
      AntiTheftService antiTheftService) {
    instance.antiTheftService = antiTheftService;
  }
  
  public static void injectVehicleUpdater(AlertsManager instance,
      VehicleUpdater vehicleUpdater) {
    instance.vehicleUpdater = vehicleUpdater;
  }
}
