/*
 * Dagger members injector for DepartureTimerManager: it holds four providers and, for each
 * instance passed in, takes one value from each provider and writes it into the matching
 * package-private field. These are exactly the four fields that DepartureTimerManager_.init_ does
 * not set itself, so dataSyncManager and context stay untouched.
 */
package de.tellero.carnet.app.electric.timer;

import dagger.MembersInjector;

import de.tellero.carnet.app.electric.timer.service.DepartureTimerService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;

import javax.inject.Provider;

public final class DepartureTimerManager_MembersInjector implements MembersInjector<DepartureTimerManager> {
  /**
   * Providers are kept rather than values, so each injectMembers call asks them again; whether the
   * same object comes back depends on the provider.
   */
  private Provider<DebugLogManager> debugLogManagerProvider;

  private Provider<DepartureTimerService> departureTimerServiceProvider;

  private Provider<SessionContext> sessionContextProvider;

  private Provider<VehicleUpdater> vehicleUpdaterProvider;

  public DepartureTimerManager_MembersInjector(Provider<DebugLogManager> debugLogManagerProvider,
      Provider<DepartureTimerService> departureTimerServiceProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.departureTimerServiceProvider = departureTimerServiceProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.vehicleUpdaterProvider = vehicleUpdaterProvider;
  }

  public static MembersInjector<DepartureTimerManager> create(Provider<DebugLogManager> debugLogManagerProvider,
      Provider<DepartureTimerService> departureTimerServiceProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    return new DepartureTimerManager_MembersInjector(debugLogManagerProvider,
        departureTimerServiceProvider, sessionContextProvider, vehicleUpdaterProvider);
  }

  @Override
  public void injectMembers(DepartureTimerManager instance) {
    // Each provider is called once per injected instance, in this order; an exception from one
    // provider leaves the fields after it unset.
    injectDebugLogManager(instance, debugLogManagerProvider.get());
    injectDepartureTimerService(instance, departureTimerServiceProvider.get());
    injectSessionContext(instance, sessionContextProvider.get());
    injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
  }

  /**
   * The static setters let a single field be written without calling the other providers.
   */
  public static void injectDebugLogManager(DepartureTimerManager instance,
      DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }

  public static void injectDepartureTimerService(DepartureTimerManager instance,
      DepartureTimerService departureTimerService) {
    instance.departureTimerService = departureTimerService;
  }

  public static void injectSessionContext(DepartureTimerManager instance,
      SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectVehicleUpdater(DepartureTimerManager instance,
      VehicleUpdater vehicleUpdater) {
    instance.vehicleUpdater = vehicleUpdater;
  }
}
