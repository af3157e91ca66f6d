/*
 * Dagger members injector that assigns DestinationManager's service, debug logger, session context
 * and vehicle updater from providers. The sync, geocoder and tour import managers are set by
 * DestinationManager_ instead.
 */
package de.tellero.carnet.app.vehicle.poi;

import backend.remote.services.vehicle.destination.DestinationService;

import dagger.MembersInjector;

import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;

import javax.inject.Provider;

public final class DestinationManager_MembersInjector implements MembersInjector {
  private Provider<DestinationService> destinationServiceProvider;

  private Provider<DebugLogManager> debugLogManagerProvider;

  private Provider<SessionContext> sessionContextProvider;

  private Provider<VehicleUpdater> vehicleUpdaterProvider;

  public DestinationManager_MembersInjector(Provider<DestinationService> destinationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    this.destinationServiceProvider = destinationServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.vehicleUpdaterProvider = vehicleUpdaterProvider;
  }

  /**
   * Factory equivalent to the constructor, returning the instance as a raw MembersInjector.
   */
  public static MembersInjector create(Provider<DestinationService> destinationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    return new DestinationManager_MembersInjector(destinationServiceProvider,
        debugLogManagerProvider, sessionContextProvider, vehicleUpdaterProvider);
  }

  /**
   * Calls each provider's get() once per injectee. The argument is cast to DestinationManager, so
   * an instance of another type throws ClassCastException.
   */
  @Override
  public final void injectMembers(Object instance) {
    final DestinationManager injectee = (DestinationManager) instance;
    injectee.destinationService = destinationServiceProvider.get();
    injectee.debugLogManager = debugLogManagerProvider.get();
    injectee.sessionContext = sessionContextProvider.get();
    injectee.vehicleUpdater = vehicleUpdaterProvider.get();
  }

  /**
   * Static setters assign one field directly, without going through a provider.
   */
  public static void injectDestinationService(DestinationManager instance, DestinationService destinationService) {
    instance.destinationService = destinationService;
  }

  public static void injectDebugLogManager(DestinationManager instance, DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }

  public static void injectSessionContext(DestinationManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectVehicleUpdater(DestinationManager instance, VehicleUpdater vehicleUpdater) {
    instance.vehicleUpdater = vehicleUpdater;
  }
}
