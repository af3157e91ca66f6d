/*
 * Injects five dependencies into an ElectricVehicleManager by assigning its fields directly from
 * Dagger providers. The five providers are stored once at construction. Each injectMembers call
 * then pulls one value from each provider and writes it to the matching field. The static inject
 * methods set a single field from a ready value, with no provider involved, so a caller can fill
 * or replace one dependency on its own.
 */
package de.tellero.carnet.app.electric;

import dagger.MembersInjector;

import de.tellero.carnet.app.electric.charger.service.ChargerService;
import de.tellero.carnet.app.electric.climatisation.service.ClimatisationService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;

import javax.inject.Provider;

public final class ElectricVehicleManager_MembersInjector implements MembersInjector<ElectricVehicleManager> {
  private Provider<ChargerService> chargerServiceProvider;

  private Provider<ClimatisationService> climatisationServiceProvider;

  private Provider<DebugLogManager> debugLogManagerProvider;

  private Provider<SessionContext> sessionContextProvider;

  private Provider<VehicleUpdater> vehicleUpdaterProvider;

  /**
   * Parameters come in a different order from the field declarations (debug log, climatisation,
   * charger, session, updater); callers of this constructor and of create must follow this order.
   */
  public ElectricVehicleManager_MembersInjector(Provider<DebugLogManager> debugLogManagerProvider,
      Provider<ClimatisationService> climatisationServiceProvider,
      Provider<ChargerService> chargerServiceProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.climatisationServiceProvider = climatisationServiceProvider;
    this.chargerServiceProvider = chargerServiceProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.vehicleUpdaterProvider = vehicleUpdaterProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it returns the injector typed
   * as the MembersInjector interface.
   */
  public static MembersInjector<ElectricVehicleManager> create(Provider<DebugLogManager> debugLogManagerProvider,
      Provider<ClimatisationService> climatisationServiceProvider,
      Provider<ChargerService> chargerServiceProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    return new ElectricVehicleManager_MembersInjector(debugLogManagerProvider,
        climatisationServiceProvider, chargerServiceProvider, sessionContextProvider,
        vehicleUpdaterProvider);
  }

  @Override
  public final void injectMembers(ElectricVehicleManager instance) {
    // Each call invokes get() on every provider, so whether the manager receives a shared or a new
    // object depends on how that provider is bound.
    instance.debugLogManager = debugLogManagerProvider.get();
    instance.climatisationService = climatisationServiceProvider.get();
    instance.chargerService = chargerServiceProvider.get();
    instance.sessionContext = sessionContextProvider.get();
    instance.vehicleUpdater = vehicleUpdaterProvider.get();
  }

  /**
   * These static setters write one field directly, which is how a single dependency is injected
   * without building the full injector.
   */
  public static void injectDebugLogManager(ElectricVehicleManager instance, DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }

  public static void injectClimatisationService(ElectricVehicleManager instance, ClimatisationService climatisationService) {
    instance.climatisationService = climatisationService;
  }

  public static void injectChargerService(ElectricVehicleManager instance, ChargerService chargerService) {
    instance.chargerService = chargerService;
  }

  public static void injectSessionContext(ElectricVehicleManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectVehicleUpdater(ElectricVehicleManager instance, VehicleUpdater vehicleUpdater) {
    instance.vehicleUpdater = vehicleUpdater;
  }
}
