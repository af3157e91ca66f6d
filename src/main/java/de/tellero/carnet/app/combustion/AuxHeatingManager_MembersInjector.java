/*
 * Dagger members injector for the manager: injectMembers takes one object from each of four
 * providers and writes it straight into the package-private fields, which is why this class is in
 * the same package. Each static inject method sets a single field from a given value and does not
 * use a provider.
 */
package de.tellero.carnet.app.combustion;

import dagger.MembersInjector;

import de.tellero.carnet.app.combustion.service.AuxHeatingService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;

import javax.inject.Provider;

/**
 * Fills the four injected fields of the manager, calling each provider once per injection.
 */
public final class AuxHeatingManager_MembersInjector implements MembersInjector<AuxHeatingManager> {
  private Provider<AuxHeatingService> auxHeatingServiceProvider;

  private Provider<VehicleUpdater> vehicleUpdaterProvider;

  private Provider<SessionContext> sessionContextProvider;

  private Provider<DebugLogManager> debugLogManagerProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs.
   */
  public AuxHeatingManager_MembersInjector(Provider<AuxHeatingService> auxHeatingServiceProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.auxHeatingServiceProvider = auxHeatingServiceProvider;
    this.vehicleUpdaterProvider = vehicleUpdaterProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  /**
   * Same as the constructor, returned as the interface type.
   */
  public static MembersInjector<AuxHeatingManager> create(Provider<AuxHeatingService> auxHeatingServiceProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new AuxHeatingManager_MembersInjector(auxHeatingServiceProvider, vehicleUpdaterProvider,
        sessionContextProvider, debugLogManagerProvider);
  }

  @Override
  public final void injectMembers(AuxHeatingManager instance) {
    // get is called on every injection, so whether managers share an object or each get their own
    // depends on the provider's scope.
    instance.auxHeatingService = auxHeatingServiceProvider.get();
    instance.vehicleUpdater = vehicleUpdaterProvider.get();
    instance.sessionContext = sessionContextProvider.get();
    instance.debugLogManager = debugLogManagerProvider.get();
  }

  /**
   * Sets the field directly and bypasses the provider.
   */
  public static void injectAuxHeatingService(AuxHeatingManager instance, AuxHeatingService auxHeatingService) {
    instance.auxHeatingService = auxHeatingService;
  }

  public static void injectVehicleUpdater(AuxHeatingManager instance, VehicleUpdater vehicleUpdater) {
    instance.vehicleUpdater = vehicleUpdater;
  }

  public static void injectSessionContext(AuxHeatingManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectDebugLogManager(AuxHeatingManager instance, DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }
}
