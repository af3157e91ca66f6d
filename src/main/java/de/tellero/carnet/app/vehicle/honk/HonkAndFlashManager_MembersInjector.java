/*
 * Dagger members injector for HonkAndFlashManager that fills its service, debug log manager,
 * session context and vehicle updater fields. injectMembers takes one value from each provider per
 * call and assigns it directly to the field. This works because the fields are package-private or
 * public in the same package. The static inject methods each set one field from a value the caller
 * already has, without going through a provider.
 */
package de.tellero.carnet.app.vehicle.honk;

import dagger.MembersInjector;

import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.vehicle.honk.service.HonkAndFlashService;

import javax.inject.Provider;

public final class HonkAndFlashManager_MembersInjector implements MembersInjector<HonkAndFlashManager> {
  private Provider<HonkAndFlashService> honkAndFlashServiceProvider;

  private Provider<DebugLogManager> debugLogManagerProvider;

  private Provider<SessionContext> sessionContextProvider;

  private Provider<VehicleUpdater> vehicleUpdaterProvider;

  public HonkAndFlashManager_MembersInjector(Provider<HonkAndFlashService> honkAndFlashServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    this.honkAndFlashServiceProvider = honkAndFlashServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.vehicleUpdaterProvider = vehicleUpdaterProvider;
  }

  /**
   * Factory equivalent of the constructor; it keeps the four providers for later injectMembers
   * calls.
   */
  public static MembersInjector<HonkAndFlashManager> create(Provider<HonkAndFlashService> honkAndFlashServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    return new HonkAndFlashManager_MembersInjector(honkAndFlashServiceProvider,
        debugLogManagerProvider, sessionContextProvider, vehicleUpdaterProvider);
  }

    @Override
  public final void injectMembers(HonkAndFlashManager instance) {
    instance.honkAndFlashService = honkAndFlashServiceProvider.get();
    instance.debugLogManager = debugLogManagerProvider.get();
    instance.sessionContext = sessionContextProvider.get();
    instance.vehicleUpdater = vehicleUpdaterProvider.get();
  }

  /**
   * The static setters set only their one field and leave the others untouched.
   */
  public static void injectHonkAndFlashService(HonkAndFlashManager instance, HonkAndFlashService honkAndFlashService) {
    instance.honkAndFlashService = honkAndFlashService;
  }

  public static void injectDebugLogManager(HonkAndFlashManager instance, DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }

  public static void injectSessionContext(HonkAndFlashManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectVehicleUpdater(HonkAndFlashManager instance, VehicleUpdater vehicleUpdater) {
    instance.vehicleUpdater = vehicleUpdater;
  }
}
