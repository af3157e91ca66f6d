/*
 * Copies four dependencies from their providers into a manager's package-visible fields.
 * injectMembers asks each provider for a value at the moment it is called, so the provider's scope
 * decides whether managers share an instance. The static setters let a single field be set on its
 * own. The data sync field is not among these four; VehicleHealthReportManager_ assigns it before
 * calling init.
 */
package de.tellero.carnet.app.vehicle.healthReport;

import dagger.MembersInjector;

import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.vehicle.healthReport.service.VehicleHealthReportService;

import javax.inject.Provider;

public final class VehicleHealthReportManager_MembersInjector implements MembersInjector<VehicleHealthReportManager> {
  private Provider<VehicleHealthReportService> vehicleHealthReportServiceProvider;
  private Provider<DebugLogManager> debugLogManagerProvider;
  private Provider<SessionContext> sessionContextProvider;
  private Provider<VehicleUpdater> vehicleUpdaterProvider;

  /**
   * The providers are kept rather than resolved here, so no dependency is created until
   * injectMembers runs.
   */
  public VehicleHealthReportManager_MembersInjector(Provider<VehicleHealthReportService> vehicleHealthReportServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    this.vehicleHealthReportServiceProvider = vehicleHealthReportServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.vehicleUpdaterProvider = vehicleUpdaterProvider;
  }

  public static MembersInjector<VehicleHealthReportManager> create(Provider<VehicleHealthReportService> vehicleHealthReportServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VehicleUpdater> vehicleUpdaterProvider) {
    return new VehicleHealthReportManager_MembersInjector(vehicleHealthReportServiceProvider,
        debugLogManagerProvider, sessionContextProvider, vehicleUpdaterProvider);
  }

  @Override
  public void injectMembers(VehicleHealthReportManager instance) {
    // Each of the four fields is set independently of the others, so the order of these calls does
    // not matter.
    injectVehicleHealthReportService(instance, vehicleHealthReportServiceProvider.get());
    injectDebugLogManager(instance, debugLogManagerProvider.get());
    injectSessionContext(instance, sessionContextProvider.get());
    injectVehicleUpdater(instance, vehicleUpdaterProvider.get());
  }

  /**
   * Static and public so that a single field can be set without a full injector instance; it
   * overwrites any value already in the field.
   */
  public static void injectVehicleHealthReportService(VehicleHealthReportManager instance, VehicleHealthReportService vehicleHealthReportService) {
    instance.vehicleHealthReportService = vehicleHealthReportService;
  }

  public static void injectDebugLogManager(VehicleHealthReportManager instance, DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }

  public static void injectSessionContext(VehicleHealthReportManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectVehicleUpdater(VehicleHealthReportManager instance, VehicleUpdater vehicleUpdater) {
    instance.vehicleUpdater = vehicleUpdater;
  }
}
